/*
 * Empty Serializable class whose instances hold no fields, so any two differ only by identity.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

class LDParams : Serializable
