/*
 * Immutable response holder pairing an Int code and message with a list of LDGLData rows and an
 * Int total.
 */
package com.sydedex.gfqy.bean

data class LDGLListBean(
    val code: Int,
    val rows: List<LDGLData>,
    val msg: String,
    val total: Int
)
