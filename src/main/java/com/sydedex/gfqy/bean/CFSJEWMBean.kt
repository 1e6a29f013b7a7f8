/*
 * Immutable holder of an integer code and four strings: cphm, ldbm, msg and ysdwmc.
 */
package com.sydedex.gfqy.bean

data class CFSJEWMBean(
    val code: Int,
    val cphm: String,
    val ldbm: String,
    val msg: String,
    val ysdwmc: String
)
