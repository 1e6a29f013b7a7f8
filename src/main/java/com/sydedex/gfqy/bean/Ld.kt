/*
 * Immutable Serializable record of sixteen non-null String fields. Being a data class, it gets
 * value-based equals, hashCode, toString and copy over all of them, and every field must be given
 * at construction.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

data class Ld(
    val cphm: String,
    val dw: String,
    val dwmc: String,
    val id: String,
    val ldbm: String,
    val sjmc: String,
    val ssdname: String,
    val status: String,
    val xsdname: String,
    val zyl: String,
    val xssl: String,
    val tlsj: String,
    val yssj: String,
    val jssj: String,
    val ysdwmc: String,
    val fwmc: String): Serializable
