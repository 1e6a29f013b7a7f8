/*
 * Declares an empty class that carries no state.
 */
package com.sydedex.gfqy.bean

/**
 * Without a data modifier, equality between instances is reference equality.
 */
class DriveParamsXX
