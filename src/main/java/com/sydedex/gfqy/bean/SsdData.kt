/*
 * Serializable id and name pair, with equality that compares both fields.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

data class SsdData(
    val id: String,
    val name: String
):Serializable
