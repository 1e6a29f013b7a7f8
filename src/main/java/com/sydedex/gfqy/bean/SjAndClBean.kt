/*
 * Groups a response code and message with lists of YsCarInfo and YsDriverInfo.
 */
package com.sydedex.gfqy.bean

data class SjAndClBean(
    val carInfoList: List<YsCarInfo>,
    val code: Int,
    val driverInfoList: List<YsDriverInfo>,
    val msg: String
)
