/*
 * An immutable data class holding one driver record, with equality, hashing, copy and toString
 * generated over all nineteen constructor fields.
 */
package com.sydedex.gfqy.bean

/**
 * Fields typed Any take any non-null value, so a reader must cast them before use.
 */
data class DriverInfo(
    val bdstatus: String,
    val beginTime: Any,
    val corpid: String,
    val createBy: Any,
    val createTime: String,
    val endTime: Any,
    val id: String,
    val params: DriveParamsX,
    val remark: Any,
    val rybh: String,
    val ryname: String,
    val searchValue: Any,
    val sfzh: String,
    val sjhm: String,
    val sjstatus: String,
    val type: String,
    val updateBy: Any,
    val updateTime: Any,
    val yyystatus: Any
)
