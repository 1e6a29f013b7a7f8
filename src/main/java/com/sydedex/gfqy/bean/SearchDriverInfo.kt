/*
 * Holds one driver record of a search reply, as listed in SearchInfoBean's driverInfoList.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

/**
 * Serializing an instance also serializes params, so SearchParamsX must stay Serializable; fields
 * typed Any take any value.
 */
data class SearchDriverInfo(
    val area: Any,
    val bdstatus: String,
    val beginTime: Any,
    val corpid: String,
    val createBy: Any,
    val createTime: String,
    val dwmc: String,
    val endTime: Any,
    val id: String,
    val params: SearchParamsX,
    val remark: Any,
    val rybh: String,
    val ryname: String,
    val searchValue: Any,
    val sfzh: String,
    val sjhm: String,
    val sjstatus: String,
    val type: String,
    val updateBy: Any,
    val updateTime: String,
    val yyystatus: Any
): Serializable
