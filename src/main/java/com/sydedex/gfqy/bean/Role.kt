/*
 * Holds one role record: numeric id, key, name, sort value, status, data-scope code, flag and
 * nested params. Most other fields are typed Any, so they accept whatever value arrives.
 */
package com.sydedex.gfqy.bean

data class Role(
    val ancestors: Any,
    val beginTime: Any,
    val createBy: Any,
    val createTime: Any,
    val dataScope: String,
    val delFlag: Any,
    val deptIds: Any,
    val endTime: Any,
    val flag: Boolean,
    val menuIds: Any,
    val params: ParamsXX,
    val parentId: Any,
    val remark: Any,
    val roleId: Int,
    val roleKey: String,
    val roleName: String,
    val roleSort: String,
    val searchValue: Any,
    val status: String,
    val updateBy: Any,
    val updateTime: Any
)
