/*
 * Touch events feed a sliding window of timed points. Once it holds four, addPoint builds a cubic
 * Bezier between the middle two, smooths the speed into a target width and stamps the curve into
 * an offscreen bitmap. onDraw only copies that bitmap to the screen. A new touch-down resets width
 * and speed but keeps earlier strokes; clear also drops the bitmap.
 */
package com.evvevio.signature

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A pad that draws the finger's stroke as Bezier curves whose width narrows with speed, and hands
 * the signature back as a bitmap.
 */
class SignaturePad(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnSignedListener {
        fun onStartSigning()
        fun onSigned()
        fun onClear()
    }

    /**
     * Between events this holds at most three points, because addPoint drops the oldest as soon as
     * a fourth arrives.
     */
    private val points = ArrayList<TimedPoint>()
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.BLACK
    }
    /**
     * Widths are in pixels scaled by density; at density 2 the range is 6 to 14 px.
     */
    private val minWidth = 3f * resources.displayMetrics.density
    private val maxWidth = 7f * resources.displayMetrics.density
    private var lastVelocity = 0f
    private var lastWidth = (minWidth + maxWidth) / 2
    private var signatureBitmap: Bitmap? = null
    private var signatureCanvas: Canvas? = null
    private var listener: OnSignedListener? = null

    /**
     * Becomes false at the end of every stroke and true again only through clear.
     */
    var isEmpty = true
        private set

    fun setPenColor(color: Int) {
        paint.color = color
    }

    fun setOnSignedListener(listener: OnSignedListener?) {
        this.listener = listener
    }

    fun clear() {
        points.clear()
        lastVelocity = 0f
        lastWidth = (minWidth + maxWidth) / 2
        // With the bitmap gone, the next draw starts on a fresh blank one sized to the view at
        // that moment.
        signatureBitmap = null
        signatureCanvas = null
        isEmpty = true
        listener?.onClear()
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the gesture unconsumed, so a disabled pad draws nothing.
        if (!isEnabled) return false
        val point = TimedPoint().set(event.x, event.y)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over the gesture halfway through a stroke.
                parent?.requestDisallowInterceptTouchEvent(true)
                points.clear()
                lastVelocity = 0f
                lastWidth = (minWidth + maxWidth) / 2
                points.add(point)
                listener?.onStartSigning()
            }
            MotionEvent.ACTION_MOVE -> addPoint(point)
            MotionEvent.ACTION_UP -> {
                addPoint(point)
                // A tap or a stroke too short for a curve still leaves a mark.
                if (points.size in 1..3) drawDot(points[0])
                points.clear()
                isEmpty = false
                listener?.onSigned()
            }
            else -> return false
        }
        // Only handled actions reach this redraw; other actions returned false above.
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        signatureBitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    /**
     * The signature on a transparent background, cut to the drawn area when trimBlankSpace is set;
     * null while nothing has been drawn.
     */
    fun getTransparentSignatureBitmap(trimBlankSpace: Boolean): Bitmap? {
        val bitmap = signatureBitmap ?: return null
        if (!trimBlankSpace) return bitmap.copy(Bitmap.Config.ARGB_8888, false)
        // The bounds start inverted so the first opaque pixel sets all four; right stays -1 when
        // nothing is opaque.
        var left = bitmap.width
        var top = bitmap.height
        var right = -1
        var bottom = -1
        for (y in 0 until bitmap.height) {
            for (x in 0 until bitmap.width) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    if (x < left) left = x
                    if (x > right) right = x
                    if (y < top) top = y
                    if (y > bottom) bottom = y
                }
            }
        }
        if (right < 0) return bitmap.copy(Bitmap.Config.ARGB_8888, false)
        // Opaque pixels spanning x 10..19 and y 5..7 give a 10×3 bitmap cut from (10,5).
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1)
    }

    private fun addPoint(point: TimedPoint) {
        points.add(point)
        if (points.size > 3) {
            // The curve runs from the second point to the third, bent by their neighbours.
            val c2 = controlPoints(points[0], points[1], points[2]).c2
            val c3 = controlPoints(points[1], points[2], points[3]).c1
            val curve = Bezier(points[1], c2, c3, points[2])
            // With a raw speed of 2 px/ms and lastVelocity 1, the smoothed speed is 0.9·2 + 0.1·1
            // = 1.9.
            val velocity = VELOCITY_FILTER_WEIGHT * curve.endPoint.velocityFrom(curve.startPoint) +
                    (1 - VELOCITY_FILTER_WEIGHT) * lastVelocity
            // At density 1 and speed 1.9, 7 / 2.9 ≈ 2.41 is raised to the 3 px floor; at speed 0
            // the width is the full 7 px.
            val width = Math.max(maxWidth / (velocity + 1), minWidth)
            // The width ramps from the previous curve's end width, so joined segments do not jump
            // in thickness.
            drawCurve(curve, lastWidth, width)
            lastVelocity = velocity
            lastWidth = width
            points.removeAt(0)
        }
    }

    /**
     * Takes the midpoints of both segments and finds a point between them split by the segments'
     * length ratio. Both midpoints are then shifted so that point lands on s2. For (0,0), (10,0)
     * and (10,10), this gives c1 (7.5,-2.5) and c2 (12.5,2.5).
     */
    private fun controlPoints(s1: TimedPoint, s2: TimedPoint, s3: TimedPoint): ControlTimedPoints {
        val dx1 = s1.x - s2.x
        val dy1 = s1.y - s2.y
        val dx2 = s2.x - s3.x
        val dy2 = s2.y - s3.y
        val m1x = (s1.x + s2.x) / 2f
        val m1y = (s1.y + s2.y) / 2f
        val m2x = (s2.x + s3.x) / 2f
        val m2y = (s2.y + s3.y) / 2f
        val l1 = Math.hypot(dx1.toDouble(), dy1.toDouble()).toFloat()
        val l2 = Math.hypot(dx2.toDouble(), dy2.toDouble()).toFloat()
        // Avoids dividing by zero when all three points coincide.
        val k = if (l1 + l2 == 0f) 0f else l2 / (l1 + l2)
        val cmx = m2x + (m1x - m2x) * k
        val cmy = m2y + (m1y - m2y) * k
        val tx = s2.x - cmx
        val ty = s2.y - cmy
        return ControlTimedPoints(TimedPoint().set(m1x + tx, m1y + ty), TimedPoint().set(m2x + tx, m2y + ty))
    }

    private fun drawCurve(curve: Bezier, startWidth: Float, endWidth: Float) {
        val canvas = ensureCanvas() ?: return
        // About one stamp per unit of rounded-up length, and at least one. t stays below 1, so the
        // end point is left for the next curve.
        val steps = Math.max(1, Math.ceil(curve.length().toDouble()).toInt())
        for (i in 0 until steps) {
            val t = i.toFloat() / steps
            val u = 1 - t
            val x = u * u * u * curve.startPoint.x + 3 * u * u * t * curve.control1.x +
                    3 * u * t * t * curve.control2.x + t * t * t * curve.endPoint.x
            val y = u * u * u * curve.startPoint.y + 3 * u * u * t * curve.control1.y +
                    3 * u * t * t * curve.control2.y + t * t * t * curve.endPoint.y
            paint.strokeWidth = startWidth + t * (endWidth - startWidth)
            canvas.drawPoint(x, y, paint)
        }
    }

    private fun drawDot(point: TimedPoint) {
        val canvas = ensureCanvas() ?: return
        // A lone dot uses the widest stroke.
        paint.strokeWidth = maxWidth
        canvas.drawPoint(point.x, point.y, paint)
    }

    private fun ensureCanvas(): Canvas? {
        // The bitmap is created at the first draw and sized to the view then. While the view has
        // no size, this returns null and callers skip drawing.
        if (signatureBitmap == null && width > 0 && height > 0) {
            signatureBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            signatureCanvas = Canvas(signatureBitmap!!)
        }
        return signatureCanvas
    }

    companion object {
        /**
         * Share of the newest velocity in the smoothed one.
         */
        private const val VELOCITY_FILTER_WEIGHT = 0.9f
    }
}
