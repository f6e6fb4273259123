package com.evvevio.model

/**
 *  Theme mode constants
 */
object Theme {
    /**
     * Each mode needs its own distinct value so the three can be told apart.
     */
    const val MODE_DAY = 1
    const val MODE_NIGHT = 2
    const val MODE_AUTO = 3
}
