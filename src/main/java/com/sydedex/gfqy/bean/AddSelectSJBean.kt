/*
 * Groups a code and msg with lists of car and driver entries.
 */
package com.sydedex.gfqy.bean

data class AddSelectSJBean(
    val carInfoList: List<AddCarInfo>,
    val code: Int,
    val driverInfoList: List<AddDriverInfo>,
    val msg: String
)
