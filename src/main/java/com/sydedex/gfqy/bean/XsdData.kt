/*
 * A Serializable pair of a String id and a name, compared by value through the data class.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

data class XsdData(
    val id: String,
    val name: String
) : Serializable
