/*
 * Empty Serializable class with no fields, so instances carry no data.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

class SearchParams : Serializable
