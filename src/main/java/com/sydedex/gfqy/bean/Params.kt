/*
 * Empty class without fields or Serializable marker, so equality falls back to identity.
 */
package com.sydedex.gfqy.bean

class Params
