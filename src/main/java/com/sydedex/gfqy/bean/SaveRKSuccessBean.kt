package com.sydedex.gfqy.bean

/**
 * ｛"code":"200","msg":"rk操作成功","vo":false｝
 */
data class SaveRKSuccessBean(
    val code: Int,
    val msg: String,
    val vo: Boolean,

    )
