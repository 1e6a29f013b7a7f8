/*
 * Holds one record as fixed, read-only fields plus a mutable isCheck flag, and can be written with
 * Java serialization.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

/**
 * Because isCheck is declared in the constructor, it is part of equals, hashCode and copy, so
 * flipping it changes equality. Serializing fails at runtime unless params and every non-null Any
 * value can also be serialized.
 */
data class ZCListData(
    val beginTime: Any,
    val bzgs: Double,
    val bzlx: String,
    val cjfzr: String,
    val corpid: String,
    val createBy: Any,
    val createTime: String,
    val csl: Double,
    val cssj: String,
    val endTime: Any,
    val fwdm: String,
    val fwid: String,
    val fwlb: Any,
    val fwmc: String,
    val id: String,
    val jldw: Any,
    val jsr: String,
    val kcl: Double,
    val lrr: String,
    val lycj: Any,
    val params: ZCListParams,
    val remark: Any,
    val rkl: Double,
    val rkpc: String,
    val rksj: String,
    val searchValue: Any,
    val sfcz: String,
    val sslx: Any,
    val status: Int,
    val updateBy: Any,
    val updateTime: String,
    val userid: Any,
    val wlxz: Any,
    val wxfw: Any,
    val wxtx: Any,
    val yhwzmc: Any,
    val zckw: Any,
    val zcrktzid: String,
    val zcss: Any,
    val zcssid: String,
    var isCheck:Boolean=false
):Serializable
