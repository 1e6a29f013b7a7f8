/*
 * Empty Serializable type for WXListData.params, which keeps that record serializable.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

class WXListParams : Serializable
