/*
 * Holds one record whose fields are mostly typed Any, so callers must cast them, while seven
 * fields are non-null strings and params nests a YSParams.
 */
package com.sydedex.gfqy.bean

/**
 * Data class equality, hashing and copy cover every listed field.
 */
data class ChooseYSData(
    val beginTime: Any,
    val column1: Any,
    val column2: Any,
    val column3: Any,
    val column4: Any,
    val createBy: Any,
    val createTime: Any,
    val dwmc: String,
    val endTime: Any,
    val jhid: Any,
    val lxr: String,
    val params: YSParams,
    val remark: Any,
    val searchValue: Any,
    val sfflys: Any,
    val sfgdys: String,
    val sfwtys: Any,
    val sfzsglgd: Any,
    val sheng: Any,
    val shi: Any,
    val sj: String,
    val updateBy: Any,
    val updateId: Any,
    val updateTime: Any,
    val xian: Any,
    val yscorpid: String,
    val yscs: Any,
    val yscsbh: String,
    val ysdwbh: String
)
