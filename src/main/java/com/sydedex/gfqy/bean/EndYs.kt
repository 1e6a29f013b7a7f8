/*
 * Holds five String fields, with value equality, copy and toString from the data class.
 */
package com.sydedex.gfqy.bean

data class EndYs(val status: String,val jsfzr: String,val fzrdh:String,val xssl:String,val id:String)
