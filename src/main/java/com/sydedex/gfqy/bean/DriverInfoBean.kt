/*
 * Groups a response code and message with lists of CarInfo, DriverInfo and Yyy records.
 */
package com.sydedex.gfqy.bean

data class DriverInfoBean(
    val carInfoList: List<CarInfo>,
    val code: Int,
    val driverInfoList: List<DriverInfo>,
    val msg: String,
    val yyyList: List<Yyy>
)
