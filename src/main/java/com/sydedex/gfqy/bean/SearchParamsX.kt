/*
 * Empty Serializable type of SearchDriverInfo.params, which needs it to stay Serializable.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

class SearchParamsX : Serializable
