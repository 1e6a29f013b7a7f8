/*
 * Empty type with no properties that can still be passed through Java serialization.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

class ZCListParams :Serializable
