/*
 * Groups a list of ZCSSData records with a numeric code, a message string and a total count.
 */
package com.sydedex.gfqy.bean

data class ZCSSListBean(
    val code: Int,
    val data: List<ZCSSData>,
    val msg: String,
    val total: Int
)
