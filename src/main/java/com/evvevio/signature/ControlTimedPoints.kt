package com.evvevio.signature

internal class ControlTimedPoints
/**
 * Secondary control points
 *
 * @param c1 start control point
 * @param c2 end control point
 */
(var c1: TimedPoint, var c2: TimedPoint) {

    // Replaces both points in place and returns this, so one instance can be reused.
    operator fun set(c1: TimedPoint, c2: TimedPoint): ControlTimedPoints {
        this.c1 = c1
        this.c2 = c2
        return this
    }
}
