/*
 * Two read-only strings compared by value, with copy available for making changed instances.
 */
package com.sydedex.gfqy.bean

data class YsCarInfo(
    val carId: String,
    val carNum: String
)
