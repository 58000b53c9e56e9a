/*
 * Holds one shared Handler on the main looper, for posting to the UI thread.
 */
package com.valdevik.app.core.extension

import android.os.Handler
import android.os.Looper

object VALUE {
    val handler = Handler(Looper.getMainLooper())
}
