/*
 * Wraps a WXListData list with code, msg and corpid; total is stored as given, not computed from
 * data.
 */
package com.sydedex.gfqy.bean

data class WXFWListBean(
    val code: Int,
    val corpid: Int,
    val data: List<WXListData>,
    val msg: String,
    val total: Int
)
