/*
 * Immutable record of four non-null String values, compared by value.
 */
package com.sydedex.gfqy.bean

data class Corp(
    val dwdz: String,
    val dwmc: String,
    val lxdh: String,
    val lxr: String
)
