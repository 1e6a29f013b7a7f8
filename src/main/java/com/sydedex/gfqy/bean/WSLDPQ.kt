/*
 * Immutable holder of three string identifiers; data-class equality and hashCode compare all
 * three.
 */
package com.sydedex.gfqy.bean

data class WSLDPQ(
    val id: String,
    val sjid: String,
    val clid: String
)
