/*
 * Holds nineteen immutable values, with equality and copy from the data class; because it
 * implements Serializable, it can be written whole with Java serialization.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

data class CFLDTLData(
    val bndjhl: Double,
    val bndyzcl: Double,
    val cfcorpid: String,
    val cfdwdz: String,
    val cfdwmc: String,
    val cflxdh: String,
    val cflxr: String,
    val corpid: Any,
    val jhbh: String,
    val jhid: String,
    val jycorpid: String,
    val jydwcorpid: String,
    val jydwdz: String,
    val jydwmc: String,
    val jylxdh: String,
    val jylxr: String,
    val xkzbh: String,
    val year: Int,
    val zyjhbh: String
): Serializable
