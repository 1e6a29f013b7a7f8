/*
 * Class with no members, used as the type of ZCSSData.params, so its instances carry no data.
 */
package com.sydedex.gfqy.bean

class ZCSSParams
