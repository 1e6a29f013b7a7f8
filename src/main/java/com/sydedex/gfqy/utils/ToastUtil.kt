package com.sydedex.gfqy.utils

import android.content.Context

// The call form toast(context, message) of Context.toast; kept out of Toast.kt, whose JVM class would clash.
fun toast(context: Context, message: String) = context.toast(message)
