/*
 * Empty class with no members; instances compare only by reference identity.
 */
package com.sydedex.gfqy.bean

class ParamsX
