/*
 * Same shape as Wslx, but its id is a String, so the two types cannot be swapped for each other.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

data class WslxData(
    val id: String,
    val name: String
) : Serializable
