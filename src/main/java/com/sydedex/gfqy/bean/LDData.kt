/*
 * Holds one immutable record whose fields are all set through the constructor, and implements
 * Serializable so the whole record can be written out and read back.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

/**
 * Every property is non-nullable, even those typed Any, so a null value cannot be passed in.
 * Serializing succeeds only if the params value is serializable too.
 */
data class LDData(
    val beginTime: Any,
    val column2: Any,
    val column3: Any,
    val column4: Any,
    val createBy: Any,
    val createTime: Any,
    val dwmc: String,
    val endTime: Any,
    val fwbh: String,
    val fwdm: String,
    val fwlb: String,
    val fwname: String,
    val jhbh: String,
    val jhid: Any,
    val jhlyczl: Double,
    val jldw: Any,
    val lyczfs: String,
    val lyczfsname: String,
    val params: LDParams,
    val remark: Any,
    val searchValue: Any,
    val sjlyczl: Double,
    val type: String,
    val updateBy: Any,
    val updateId: Any,
    val updateTime: String,
    val wfcsgkbh: Any,
    val wlxz: Any,
    val wxfw: String,
    val wxtx: Any,
    val xkzbh: String,
    val yzcl: String,
    val zyfwid: String,
    val zyjhbh: String
):Serializable
