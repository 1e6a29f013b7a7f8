/*
 * Bundles one search reply: its code and msg plus carInfoList, driverInfoList and yyyList.
 */
package com.sydedex.gfqy.bean

data class SearchInfoBean(
    val carInfoList: List<SearchCarInfo>,
    val code: Int,
    val driverInfoList: List<SearchDriverInfo>,
    val msg: String,
    val yyyList: List<SearchYyy>
)
