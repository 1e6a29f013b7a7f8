/*
 * Read-only pair of a driver's id and name, with value-based equality.
 */
package com.sydedex.gfqy.bean

data class YsDriverInfo(val id: String, val name: String)
