/*
 * Pairs an integer id with a name and is Serializable, so instances can pass through Java
 * serialization.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

data class Wslx(
    val id: Int,
    val name: String
) : Serializable
