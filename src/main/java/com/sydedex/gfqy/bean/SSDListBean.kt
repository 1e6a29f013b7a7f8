/*
 * Groups a code, message and total with one Corp and SsdData and WslxData lists.
 */
package com.sydedex.gfqy.bean

data class SSDListBean(
    val code: Int,
    val corp: Corp,
    val data: List<SsdData>,
    val wslx: List<WslxData>,
    val msg: String,
    val total: Int
)
