/*
 * Adds a Context extension that shows a message as a short toast.
 */
package com.sydedex.gfqy.utils

import android.content.Context
import android.widget.Toast

fun Context.toast(message:String){
    Toast.makeText(this,message,Toast.LENGTH_SHORT).apply {
        setText(message)

    }.show()
}
