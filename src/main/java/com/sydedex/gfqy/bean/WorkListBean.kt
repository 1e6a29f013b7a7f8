/*
 * Holds an integer code, a list of WorkListData entries and a message string, with value-based
 * equality from the data class.
 */
package com.sydedex.gfqy.bean

data class WorkListBean(
    val code: Int,
    val data: List<WorkListData>,
    val msg: String
)
