// Stand-in for com.github.vipulasri:timelineview (not served by the registry): a view that draws a
// round marker with a line above and below it, leaving out the line past either end of the list.
package com.github.vipulasri.timelineview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.View

open class TimelineView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Sizes and colours are fixed here and attrs only reaches View, unlike the library's
     * TimelineView, which reads its marker, marker size, line colours and line width from XML
     * attributes.
     */
    private val density = resources.displayMetrics.density
    private val markerSize = (32 * density).toInt()
    private val linePaint = Paint().apply {
        color = Color.parseColor("#90A4AE")
        strokeWidth = 2 * density
    }
    private var drawStartLine = true
    private var drawEndLine = true

    var marker: Drawable = ShapeDrawable(OvalShape()).apply { paint.color = Color.parseColor("#1565C0") }

    /**
     * Leaves out the line above the first marker and below the last one.
     */
    fun initLine(viewType: Int) {
        drawStartLine = viewType == LineType.NORMAL || viewType == LineType.END
        drawEndLine = viewType == LineType.NORMAL || viewType == LineType.START
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(markerSize + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(markerSize + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas?) {
        val left = (width - markerSize) / 2
        val top = (height - markerSize) / 2
        marker.setBounds(left, top, left + markerSize, top + markerSize)
        val x = width / 2f
        if (drawStartLine) canvas?.drawLine(x, 0f, x, top.toFloat(), linePaint)
        if (drawEndLine) canvas?.drawLine(x, (top + markerSize).toFloat(), x, height.toFloat(), linePaint)
        canvas?.let { marker.draw(it) }
    }

    object LineType {
        const val NORMAL = 0
        const val START = 1
        const val END = 2
        const val ONLYONE = 3
    }

    companion object {
        @JvmStatic
        fun getTimeLineViewType(position: Int, totalSize: Int): Int = when {
            totalSize == 1 -> LineType.ONLYONE
            position == 0 -> LineType.START
            position == totalSize - 1 -> LineType.END
            else -> LineType.NORMAL
        }
    }
}
