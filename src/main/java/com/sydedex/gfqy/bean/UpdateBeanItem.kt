/*
 * Immutable record with integer versionCode, versionName, URL, notes and time strings; equality
 * compares every field.
 */
package com.sydedex.gfqy.bean

data class UpdateBeanItem(
    val appanme: String,
    val appurl: String,
    val updatesm: String,
    val updatetime: String,
    val versionCode: Int,
    val versionName: String
)
