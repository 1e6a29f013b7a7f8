/*
 * Declares an empty class that holds no data.
 */
package com.sydedex.gfqy.bean

/**
 * It is not a data class, so its instances compare by identity.
 */
class DriveParams
