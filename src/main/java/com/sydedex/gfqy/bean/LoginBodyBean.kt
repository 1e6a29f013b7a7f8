/*
 * Immutable user name and password pair; data class equality compares both strings.
 */
package com.sydedex.gfqy.bean

data class LoginBodyBean(
    val userName: String,
    val password: String
)
