/*
 * Pairs an integer id with a name; unlike the other id-name pairs here, it is not Serializable.
 */
package com.sydedex.gfqy.bean

data class YSDWData(
    val id: Int,
    val name: String
)
