/*
 * Holds a response's code, message, total count and list of ChooseYSData items.
 */
package com.sydedex.gfqy.bean

data class ChooseYSDWBean(
    val code: Int,
    val `data`: List<ChooseYSData>,
    val msg: String,
    val total: Int
)
