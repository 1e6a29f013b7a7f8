/*
 * Empty class declaring nothing, so it carries no data and compares by identity.
 */
package com.sydedex.gfqy.bean

class ParamsXX
