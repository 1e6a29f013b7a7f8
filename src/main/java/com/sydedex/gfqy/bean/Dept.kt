/*
 * Holds one department's record as immutable values, with numeric and string identifiers and many
 * loosely typed fields.
 */
package com.sydedex.gfqy.bean

/**
 * No property is nullable, even those typed Any, so Kotlin callers must pass a value for each;
 * equals and copy use every property.
 */
data class Dept(
    val address: Any,
    val ancestors: Any,
    val areaName: Any,
    val areacode: String,
    val beginTime: Any,
    val createBy: Any,
    val createTime: Any,
    val delFlag: Any,
    val deptId: Int,
    val deptList: Any,
    val deptName: String,
    val duty: Any,
    val email: Any,
    val endTime: Any,
    val leader: Any,
    val leaderId: Any,
    val orderNum: String,
    val params: Params,
    val parentId: Int,
    val parentName: Any,
    val phone: Any,
    val remark: Any,
    val searchValue: Any,
    val status: String,
    val updateBy: Any,
    val updateTime: Any,
    val userList: Any
)
