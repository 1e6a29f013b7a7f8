/*
 * Holds one search record as an immutable data class, so equals, hashCode, toString and copy cover
 * every constructor field below.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

data class SearchYyy(
    val area: Any,
    val bdstatus: Any,
    val beginTime: Any,
    val corpid: String,
    val createBy: Any,
    val createTime: String,
    val dwmc: String,
    val endTime: Any,
    val id: String,
    val params:SearchParamsXX,
    val remark: Any,
    val rybh: String,
    val ryname: String,
    val searchValue: Any,
    val sfzh: String,
    val sjhm: String,
    val sjstatus: Any,
    val type: String,
    val updateBy: Any,
    val updateTime: Any,
    val yyystatus: String
):Serializable
