/*
 * Declares an empty class with no properties or members.
 */
package com.sydedex.gfqy.bean

/**
 * Instances compare by identity because it defines no equals.
 */
class DriveParamsX
