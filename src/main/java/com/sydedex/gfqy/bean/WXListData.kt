/*
 * Holds one list record as an immutable Kotlin data class, with value-based equals, hashCode, copy
 * and componentN functions. It implements Serializable and nests a WXListParams, which is also
 * Serializable.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

/**
 * Fields typed Any must hold serializable values at runtime, or Java serialization throws
 * NotSerializableException.
 */
data class WXListData (
    val beginTime: Any,
    val bndjhcsl: String,
    val bz: String,
    val column2: Any,
    val column3: Any,
    val column4: Any,
    val corpid: Any,
    val createBy: Any,
    val createTime: String,
    val endTime: Any,
    val fwdm: String,
    val fwlb: String,
    val fwname: String,
    val jhid: String,
    val jldw: String,
    val lyjcsgx: String,
    val ndljzcl: Float,
    val ndzcl: Float,
    val nzcl: Float,
    val params: WXListParams,
    val remark: Any,
    val searchValue: Any,
    val sndsjcsl: Float,
    val status: Any,
    val updateBy: Any,
    val updateId: Any,
    val updateTime: Any,
    val wfcsgkbh: String,
    val wlxz: String,
    val wxfw: String,
    val wxtx: String,
    val year: Int,
    val yhwzmc: String,
    val zcyy: String
):Serializable
