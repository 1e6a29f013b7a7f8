/*
 * Holds a code, a list of YSDWData, a message and a total; total is stored separately from the
 * list's size.
 */
package com.sydedex.gfqy.bean

data class YSDWBean(
    val code: Int,
    val data: List<YSDWData>,
    val msg: String,
    val total: Int
)
