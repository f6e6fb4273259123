/*
 * A TimelineView that paints a text string over the centre of its marker after the base drawing is
 * done. The text size and colour come from styled attributes and are copied into a single Paint in
 * init, and drawText places the string using the marker's bounds.
 */
package com.evvevio.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import com.evvevio.R
import com.github.vipulasri.timelineview.TimelineView

class FLTimeLineView @JvmOverloads constructor(
    context: Context, attr: AttributeSet
) : TimelineView(context, attr) {


    var text: String = ""
    var textSize: Float = 30F
    var textColor: Int = Color.WHITE
    private var paint: Paint = Paint()


    init {
        val array = context.obtainStyledAttributes(attr, R.styleable.FLTimeLineView)

        // Indices 1 and 0 are positions in R.styleable.FLTimeLineView, and an attribute that is
        // absent keeps the default above. The paint copies these values only here, so later
        // assignments to textSize or textColor don't change the drawing.
        textSize = array.getFloat(1, textSize)
        textColor = array.getColor(0, textColor)
        array.recycle()

        paint.color = textColor
        paint.textSize = textSize
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawText(canvas)
    }


    // Draws the text centred on the marker
    private fun drawText(canvas: Canvas?) {

        val rect = Rect()
        paint.getTextBounds(text, 0, text.length, rect)
        val textHeight = rect.height()
        // Paint.Align.CENTER centres the text on x. The baseline drops half the text height below
        // the marker's middle: with top 10, height 40 and textHeight 21, integer division gives y
        // = 10 + 20 + 10 = 40.
        val x = (marker.bounds.left.toFloat() + marker.bounds.width().toFloat() / 2.0f)
        val y =
            (marker.bounds.top.toFloat() + marker.bounds.height().toFloat() / 2.0f + (textHeight / 2))

        canvas?.drawText(text, x, y, paint)
    }
}
