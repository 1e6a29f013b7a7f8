/*
 * Immutable holder of five string fields, including a user id, that gets value equality and copy
 * from being a data class.
 */
package com.sydedex.gfqy.bean

data class ZYCKSaveBean(
    val userId: String,
    val ycsj: String,
    val ckbzlx: String,
    val ckbzsl: String,
    val ldid: String
)
