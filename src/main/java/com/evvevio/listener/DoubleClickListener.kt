package com.evvevio.listener

import android.os.SystemClock
import android.view.View

/**
 * Tells a double tap from a single one: a second click within DOUBLE_CLICK_TIME is a double tap.
 */
abstract class DoubleClickListener : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val clickTime = SystemClock.uptimeMillis()
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME) {
            lastClickTime = 0
            onDoubleClick(v)
        } else {
            lastClickTime = clickTime
            onSingleClick(v)
        }
    }

    abstract fun onSingleClick(v: View)

    abstract fun onDoubleClick(v: View)

    companion object {
        const val DOUBLE_CLICK_TIME: Long = 300
    }
}
