/*
 * Holds one car's id and number, and is Serializable so instances can go through Java object
 * serialization.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

data class ZczCarInfo(
    val carId: String,
    val carNum: String
) : Serializable
