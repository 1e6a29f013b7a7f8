/*
 * Groups a code, one XsdCorp, XsdData and Wslx lists, a message and a total; nothing here ties
 * total to data's size.
 */
package com.sydedex.gfqy.bean

data class XXDListBean(
    val code: Int,
    val corp: XsdCorp,
    val data: List<XsdData>,
    val msg: String,
    val total: Int,
    val wslx: List<Wslx>
)
