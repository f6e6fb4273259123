package com.evvevio.signature

internal class Bezier
/**
 * Create a new instance of Bezier
 *
 * @param startPoint  control start point
 * @param control1    control first control point
 * @param control2    control second control point
 * @param endPoint    control end point
 */
(var startPoint: TimedPoint,
 var control1: TimedPoint,
 var control2: TimedPoint,
 var endPoint: TimedPoint) {

    // Overwrites this instance in place instead of allocating a new one, and returns it so calls
    // can chain.
    operator fun set(startPoint: TimedPoint, control1: TimedPoint, control2: TimedPoint, endPoint: TimedPoint): Bezier {

        this.startPoint = startPoint
        this.control1 = control1
        this.control2 = control2
        this.endPoint = endPoint

        return this

    }

    /**
     * Get length (appx.) of this curve as length of lines between some points
     *
     * @return length in pixels
     */
    fun length(): Float {

            // Samples 11 points (t = 0, 0.1 … 1) and sums the 10 chord lengths. This
            // underestimates curved segments, and fewer steps underestimate more.
            val STEP = 10
            var length = 0f
            var x: Double
            var y: Double
            var dx: Double
            var dy: Double
            var px = 0.0
            var py = 0.0

            for (i in 0..STEP) {
                val t = i.toFloat() / STEP
                x = point(t, startPoint.x, control1.x, control2.x, endPoint.x)
                y = point(t, startPoint.y, control1.y, control2.y, endPoint.y)

                // The first sample has no previous point, so it only seeds px and py.
                if (i > 0) {
                    dx = x - px
                    dy = y - py
                    length += Math.sqrt(dx * dx + dy * dy).toFloat()
                }

                px = x
                py = y
            }

            return length


        }

    /**
     * Get Bezier's point for specified curve and t
     *
     * @param t  value in range [0, 1]
     * @param p0 start point
     * @param p1 control point 1
     * @param p2 control point 2
     * @param p3 end point
     * @return point value
     */
    private fun point(t: Float, p0: Float, p1: Float, p2: Float, p3: Float): Double {
        // Cubic Bernstein form. At t = 0.5 the weights are 0.125, 0.375, 0.375 and 0.125, so p0=0,
        // p1=0, p2=10, p3=10 gives 5.
        return (p0 * (1.0 - t) * (1.0 - t) * (1.0 - t)
                + 3.0 * p1 * (1.0 - t) * (1.0 - t) * t
                + 3.0 * p2 * (1.0 - t) * t * t
                + p3 * t * t * t)
    }

}
