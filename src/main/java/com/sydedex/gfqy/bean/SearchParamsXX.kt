/*
 * Empty Serializable class; having no fields, every instance serializes with no state.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

class SearchParamsXX : Serializable
