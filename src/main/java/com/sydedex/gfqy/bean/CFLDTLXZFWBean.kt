/*
 * Holds an integer code, msg and total alongside a list of LDData entries.
 */
package com.sydedex.gfqy.bean

data class CFLDTLXZFWBean(
    val code: Int,
    val data: List<LDData>,
    val msg: String,
    val total: Int
)
