/*
 * Bundles a code, message, total count and list of ZCListData entries.
 */
package com.sydedex.gfqy.bean

data class ChooseZCListBean(
    val code: Int,
    val data: List<ZCListData>,
    val msg: String,
    val total: Int
)
