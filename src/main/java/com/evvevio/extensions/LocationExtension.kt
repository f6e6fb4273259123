/*
 * Turns a Location's speed in metres per second into km/h or mph text, rounding half-up through
 * BigDecimal.
 */
package com.evvevio.extensions

import android.location.Location
import java.math.BigDecimal

/*calculating the speed in your dfferent formats*/
fun Location.getSpeedInKM(): String {
    // Rounds 10.0 m/s to 10.0, multiplies by 3.6 to get 36.0, and rounds again to 36.0.
    val speedInKm: Double = round((round(this.speed.toDouble(), 3, BigDecimal.ROUND_HALF_UP) * 3.6), 3, BigDecimal.ROUND_HALF_UP)
    return speedInKm.toString();
}

fun Location.getSpeedInMiles(): String {
    val speedInMiles = convertSpeedInMiles(speed)
    return speedInMiles.round(2).toString()
}
fun Double.round(precision: Int, roundingMode: Int = BigDecimal.ROUND_HALF_UP): Double {
    // BigDecimal(Double) keeps the exact binary value, so 2.675 rounds to 2.67.
    return BigDecimal(this).setScale(precision, roundingMode).toDouble()
}
private fun convertSpeedInKm(speed: Float): Double {
    return (speed) * 3600 * 0.001
}

private fun convertSpeedInMiles(speed: Float): Double {
    return (speed) * 3600 * 0.000621371192
}

/**
 * Called as a plain function by the speed conversions; forwards to Double.round.
 */
@JvmName("roundOf")
fun round(value: Double, precision: Int, roundingMode: Int): Double = value.round(precision, roundingMode)
