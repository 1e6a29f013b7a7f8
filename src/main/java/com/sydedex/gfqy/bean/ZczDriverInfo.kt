/*
 * Holds one driver's id and name, and is Serializable like the car entry.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

data class ZczDriverInfo(
    val id: String,
    val name: String
):Serializable
