/*
 * Holds one process-wide, mutable set of latitude, longitude and speed values.
 */
package com.evvevio.tracker

object UserLocation {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var speedInKm: Double = 0.0
}
