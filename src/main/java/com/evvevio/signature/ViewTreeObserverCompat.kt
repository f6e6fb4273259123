/*
 * Removes a global layout listener using removeOnGlobalLayoutListener on API 16 and later, and
 * falls back to the deprecated removeGlobalOnLayoutListener on older devices, where the newer
 * method does not exist.
 */
package com.evvevio.signature

import android.os.Build
import android.view.ViewTreeObserver

object ViewTreeObserverCompat {

    fun removeOnGlobalLayoutListener(observer: ViewTreeObserver, victim: ViewTreeObserver.OnGlobalLayoutListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(victim)
        } else {
            @Suppress("DEPRECATION")
            observer.removeGlobalOnLayoutListener(victim)
        }
    }
}
