/*
 * Carries an integer code with a message; equality compares both values.
 */
package com.sydedex.gfqy.bean

data class SuccessStart(
    val code: Int,
    val msg: String
)
