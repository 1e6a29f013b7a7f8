/*
 * Holds one car entry: an id string paired with a carNum string.
 */
package com.sydedex.gfqy.bean

data class AddCarInfo(
    val carId: String,
    val carNum: String
)
