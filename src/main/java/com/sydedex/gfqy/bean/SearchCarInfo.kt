/*
 * Holds one car record in read-only properties, with data-class equals, hashCode, copy and
 * toString, and supports Java serialization.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

/**
 * Fields typed Any take any non-null value, so readers must cast them; serializing fails unless
 * every runtime value, params included, is itself Serializable.
 */
data class SearchCarInfo(
    val beginTime: Any,
    val carid: String,
    val clbm: String,
    val clgp: Any,
    val cllx: String,
    val clsbdm: Any,
    val clsyr: Any,
    val clsyyxq: Any,
    val corpid: String,
    val cphm: String,
    val createBy: Any,
    val createTime: String,
    val cxcc: Any,
    val dlyszh: Any,
    val dwmc: Any,
    val endTime: Any,
    val fdjh: Any,
    val fzjg: Any,
    val params: SearchParams,
    val pplx: Any,
    val qzbfjz: Any,
    val remark: Any,
    val searchValue: Any,
    val sheng: Any,
    val shi: Any,
    val updateBy: Any,
    val updateTime: Any,
    val xian: Any,
    val zz: String
): Serializable
