/*
 * Converts a Location speed to km/h, rounding half-up through BigDecimal.
 */
package com.evvevio.tracker

import android.location.Location
import java.math.BigDecimal

/**
 * Metres per second times 3.6, e.g. 5.0 gives 18.0.
 */
fun Location.getSpeedInKM(): Double {
    return round(round(this.speed.toDouble(), 3) * 3.6, 3)
}

fun round(unRounded: Double, precision: Int, roundingMode: Int = BigDecimal.ROUND_HALF_UP): Double {
    return BigDecimal(unRounded).setScale(precision, roundingMode).toDouble()
}
