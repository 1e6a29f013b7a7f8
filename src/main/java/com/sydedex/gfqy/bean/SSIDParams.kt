/*
 * An empty class used as the params type; instances compare by identity, not contents.
 */
package com.sydedex.gfqy.bean

class SSIDParams
