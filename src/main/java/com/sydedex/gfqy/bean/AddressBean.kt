/*
 * Pairs a name and an address with two Double values, jd and wd.
 */
package com.sydedex.gfqy.bean

data class AddressBean(
    val name: String,
    val address: String,
    val jd: Double,
    val wd: Double
)
