/*
 * Pairs car and driver lists with a result code and message; unlike its element types, it is not
 * Serializable.
 */
package com.sydedex.gfqy.bean

data class ZczSelectInfoBean(
    val carInfoList: List<ZczCarInfo>,
    val code: Int,
    val driverInfoList: List<ZczDriverInfo>,
    val msg: String
)
