/*
 * Holds one record as a data class, so equality, hashCode, toString and copy cover all 26
 * properties.
 */
package com.sydedex.gfqy.bean

/**
 * Only id, lyfsname, sslx and ssmc are typed String; the others take any non-null value as Any.
 */
data class SSIDData(
    val beginTime: Any,
    val corpid: Any,
    val createBy: Any,
    val createTime: Any,
    val delImgIds: Any,
    val endTime: Any,
    val gy: Any,
    val id: String,
    val jldw: Any,
    val jlwxfwczqkjlbqk: Any,
    val jsry: Any,
    val lct: Any,
    val lyfs: Any,
    val lyfsname: String,
    val lygm: Any,
    val params: SSIDParams,
    val remark: Any,
    val searchValue: Any,
    val sgfscs: Any,
    val sgyaqk: Any,
    val ssbh: Any,
    val sslx: String,
    val ssmc: String,
    val sssl: Any,
    val updateBy: Any,
    val updateTime: Any
)
