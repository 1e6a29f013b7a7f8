/*
 * Empty class marked Serializable, so instances can pass through Java serialization while carrying
 * no state.
 */
package com.sydedex.gfqy.bean

import java.io.Serializable

class LDGLParams : Serializable
