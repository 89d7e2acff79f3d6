/*
 * Keeps the position as a fraction and derives all geometry from the bar rectangle set in
 * onSizeChanged: the bubble's radius, how far it can travel and where its centre sits. Touches
 * turn pixel distances into fractions through that travel, and every change goes through
 * setPosition, which clamps, notifies the listener and redraws. Until the first size change the
 * bar is empty, so radius and travel are 0 and a touch leaves the position at 0.
 */
package com.wi.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A horizontal slider: a bar in the bar colour with a start and an end text, and a round bubble
 * at the position (0..1) that shows the bubble text. Dragging moves the bubble and reports the new
 * position to the listener.
 */
class FluidSlider(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var colorBar = Color.DKGRAY
    private var colorBarText = Color.WHITE
    private var startText = ""
    private var endText = ""
    private var bubbleText = ""
    private var positionListener: ((Float) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bar = RectF()

    var position = 0f
        private set

    fun setColorBar(color: Int) {
        colorBar = color
        invalidate()
    }

    fun setColorBarText(color: Int) {
        colorBarText = color
        invalidate()
    }

    fun setStartText(text: String) {
        startText = text
        invalidate()
    }

    fun setEndText(text: String) {
        endText = text
        invalidate()
    }

    fun setBubbleText(text: String) {
        bubbleText = text
        invalidate()
    }

    fun setPositionListener(listener: (Float) -> Unit) {
        positionListener = listener
    }

    /** Moves the bubble to [position], kept within 0..1, and tells the listener. */
    fun setPosition(position: Float) {
        this.position = Math.max(0f, Math.min(1f, position))
        // The listener hears every change, including those made from code, and always gets the
        // clamped value, so 1.3 arrives as 1.
        positionListener?.invoke(this.position)
        invalidate()
    }

    /**
     * The radius is 0.9 of the bar's height, which is half the view's height, so the bubble is 0.9
     * of the view's height across.
     */
    private val bubbleRadius get() = bar.height() * 0.9f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The bar fills the whole width and the middle half of the height; a view 100 px tall
        // gives a bar from 25 to 75.
        bar.set(0f, h / 4f, w.toFloat(), h * 3 / 4f)
    }

    // How far the bubble's centre can move: the bar less a radius at each end.
    private val travel get() = bar.width() - 2 * bubbleRadius

    /**
     * For a view 1000 by 100, the radius is 45 and the travel 910, so position 0.5 puts the
     * bubble's centre at 45 + 455 = 500.
     */
    private val bubbleX get() = bubbleRadius + position * travel

    private var downX = 0f
    private var downPosition = 0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A touch on the bubble grabs it where it is; a touch beside it puts its centre there.
                downX = event.x
                // With that geometry, a touch at x 300 away from the bubble gives (300 - 45) /
                // 910, about 0.28.
                downPosition = if (Math.abs(event.x - bubbleX) <= bubbleRadius) position else (event.x - bubbleRadius) / travel
                // The quotient is used only when travel is positive; otherwise the bubble stays at
                // 0.
                setPosition(if (travel > 0) downPosition else 0f)
            }
            // The drag is measured from where the touch began and added to the position at that
            // moment, so dragging 91 px over a travel of 910 adds 0.1.
            MotionEvent.ACTION_MOVE -> setPosition(if (travel > 0) downPosition + (event.x - downX) / travel else 0f)
            MotionEvent.ACTION_UP -> performClick()
        }
        // Claiming every event is what lets the move and up events of the same gesture reach this
        // view.
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    override fun onDraw(canvas: Canvas) {
        paint.color = colorBar
        canvas.drawRoundRect(bar, bar.height() / 2, bar.height() / 2, paint)
        paint.textSize = bar.height() / 2.5f
        paint.color = colorBarText
        // The end texts are inset by half a bar height, which is the radius of the bar's rounded
        // ends.
        drawText(canvas, startText, Paint.Align.LEFT, bar.left + bar.height() / 2)
        drawText(canvas, endText, Paint.Align.RIGHT, bar.right - bar.height() / 2)
        val x = bubbleX
        // The bubble is filled in the text colour and its text is drawn in the bar colour, the
        // reverse of the bar's pair.
        canvas.drawCircle(x, bar.centerY(), bubbleRadius, paint)
        paint.color = colorBar
        drawText(canvas, bubbleText, Paint.Align.CENTER, x)
    }

    // Lays the text out from x by its alignment: LEFT starts there, CENTER centres on it, RIGHT
    // ends there.
    private fun drawText(canvas: Canvas, text: String, align: Paint.Align, x: Float) {
        val textWidth = paint.measureText(text)
        val left = when (PaintAlignSwitchMap.ALIGN_CASES[align.ordinal]) {
            2 -> x - textWidth / 2
            3 -> x - textWidth
            else -> x
        }
        // The alignment is already worked into left above, so the paint is kept at LEFT to stop
        // the text from being shifted twice.
        paint.textAlign = Paint.Align.LEFT
        canvas.drawText(text, left, bar.centerY() - (paint.ascent() + paint.descent()) / 2, paint)
    }
}
