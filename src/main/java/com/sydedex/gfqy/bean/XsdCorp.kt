/*
 * Four read-only strings; unlike the list items beside it, this class is not Serializable.
 */
package com.sydedex.gfqy.bean

data class XsdCorp(
    val dwdz: String,
    val dwmc: String,
    val lxdh: String,
    val lxr: String
)
