/*
 * Declares an empty plain class, so two instances are equal only when they are the same object.
 */
package com.sydedex.gfqy.bean

class YSParams
