/*
 * Holds a non-null status string and id; unlike SsdData, not Serializable.
 */
package com.sydedex.gfqy.bean

data class StartYs(
    val status: String,
    val id: String
)
