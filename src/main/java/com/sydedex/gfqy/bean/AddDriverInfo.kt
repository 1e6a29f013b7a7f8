/*
 * Holds one driver entry made of an id and a name string.
 */
package com.sydedex.gfqy.bean

data class AddDriverInfo(
    val id: String,
    val name: String
)
