/*
 * Immutable record for one entry, holding coordinates as strings, counts and measures as numbers,
 * and a nested params object; being a data class gives it value equality and copy.
 */
package com.sydedex.gfqy.bean

/**
 * Fields typed Any accept whatever value type the parser supplies, so readers must cast before
 * use.
 */
data class ZCSSData(
    val beginTime: Any,
    val column1: Any,
    val column2: Any,
    val column3: Any,
    val column4: Any,
    val corpid: Any,
    val count: Int,
    val createBy: Any,
    val createTime: String,
    val endTime: Any,
    val jhid: String,
    val jldw: String,
    val latitude: String,
    val longitude: String,
    val mj: Double,
    val othertype: String,
    val params: ZCSSParams,
    val remark: Any,
    val searchValue: Any,
    val ssname: String,
    val type: String,
    val updateBy: Any,
    val updateId: Any,
    val updateTime: Any,
    val year: Int,
    val zcnl: Double,
    val zcssxzbh: String
)
