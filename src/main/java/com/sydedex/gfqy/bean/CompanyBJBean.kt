/*
 * Holds eleven non-null String values as one immutable record; equality and hashing compare every
 * field.
 */
package com.sydedex.gfqy.bean

data class CompanyBJBean(
    val ldid: String,
    val jszclyj: String,
    val jsmd: String,
    val jsl: String,
    val sfczzdcy: String,
    val cyms: String,
    val ssid: String,
    val sslx: String,
    val bjbzlx: String,
    val bjbzsl: String,
    val zdyfwmc: String
)
