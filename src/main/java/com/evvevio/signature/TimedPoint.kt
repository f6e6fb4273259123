package com.evvevio.signature

/**
 * A touch point with the time it was taken; SignaturePad reuses instances through set.
 */
class TimedPoint {
    var x = 0f
    var y = 0f
    var timestamp: Long = 0

    fun set(x: Float, y: Float): TimedPoint {
        this.x = x
        this.y = y
        timestamp = System.currentTimeMillis()
        return this
    }

    /**
     * Pixels per millisecond from start to this point; 0 when no time has passed.
     */
    fun velocityFrom(start: TimedPoint): Float {
        val diff = timestamp - start.timestamp
        return if (diff <= 0) 0f else distanceTo(start) / diff
    }

    fun distanceTo(point: TimedPoint): Float =
        Math.hypot((point.x - x).toDouble(), (point.y - y).toDouble()).toFloat()
}
