/*
 * Flat read-only record whose properties come straight from its constructor, with one nested
 * DriveParamsXX object.
 */
package com.sydedex.gfqy.bean

/**
 * Properties typed Any hold values of any type, so code reading them must check or cast them
 * first.
 */
data class Yyy(
        val bdstatus: Any,
        val beginTime: Any,
        val corpid: String,
        val createBy: Any,
        val createTime: String,
        val endTime: Any,
        val id: String,
        val params: DriveParamsXX,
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
)
