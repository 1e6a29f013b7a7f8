/*
 * Holds one car record, with a DriveParams value and both timestamps kept as strings.
 */
package com.sydedex.gfqy.bean

/**
 * Many fields are typed Any, so readers must check or cast them before use, while carid, corpid,
 * cphm and clbm are non-null strings.
 */
data class CarInfo(
    val beginTime: Any,
    val carid: String,
    val clbm: String,
    val clgp: Any,
    val cllx: Any,
    val clsbdm: Any,
    val clsyr: Any,
    val clsyyxq: Any,
    val corpid: String,
    val cphm: String,
    val createBy: Any,
    val createTime: String,
    val cxcc: Any,
    val dlyszh: Any,
    val endTime: Any,
    val fdjh: Any,
    val fzjg: Any,
    val params: DriveParams,
    val pplx: Any,
    val qzbfjz: Any,
    val remark: Any,
    val searchValue: Any,
    val updateBy: Any,
    val updateTime: String,
    val zz: Any
)
