/*
 * Carries three non-null String values; equality, hashCode and copy come from the data class.
 */
package com.sydedex.gfqy.bean

data class SaveFWInfoBean(
    val zcrktzid: String,
    val fwid: String,
    val ckl: String
)
