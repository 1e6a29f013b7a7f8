/*
 * Carries a result code, a message and an isLocus flag; data-class equality compares all three
 * fields.
 */
package com.sydedex.gfqy.bean

data class ZypdBean(
    val code: Int,
    val isLocus: Boolean,
    val msg: String
)
