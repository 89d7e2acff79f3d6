/*
 * Draws a percentage ring whose value changes only through animateProgress. That method runs a
 * ValueAnimator from zero and stores each frame's value before redrawing. onDraw sizes everything
 * from the view's current width and height, so the ring scales with the view.
 */
package com.wi.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring in [circleColor] with an arc for the progress (0..100) and its percentage in the middle.
 */
class CircleProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var circleColor: Int = Color.GRAY
        set(value) {
            field = value
            invalidate()
        }

    var progress = 0f
        private set

    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val oval = RectF()
    private var animator: ValueAnimator? = null

    /** Runs the arc from 0 up to [progress] in [durationMs] milliseconds. */
    fun animateProgress(progress: Float, durationMs: Int) {
        val callback = object : Callback {
            override fun onProgress(progress: Float) {
                // The qualified name is needed because a plain progress inside this method is the
                // frame value being passed in.
                this@CircleProgressView.progress = progress
                invalidate()
            }

            // Here progress is animateProgress's own argument, so the end of the animation lands
            // exactly on the target. Because cancelling an animator also ends it, cancelling a
            // running one first snaps it to its own target.
            override fun onFinished() = onProgress(progress)
        }
        // Only one animation runs at a time; a new call restarts the arc from 0.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, progress).apply {
            duration = durationMs.toLong()
            addUpdateListener { callback.onProgress(it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = callback.onFinished()
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // For a 200 by 200 view, the stroke is 20 px and the oval runs from 20 to 180. The stroke
        // straddles the oval, so the ring spans 10 to 190 and stays inside the view.
        val stroke = Math.min(width, height) / 10f
        oval.set(stroke, stroke, width - stroke, height - stroke)
        ringPaint.strokeWidth = stroke
        ringPaint.color = circleColor
        // The alpha is set after the colour because setting the colour also sets the alpha. The
        // full ring becomes a faint track, and the arc over it is opaque.
        ringPaint.alpha = 60
        canvas.drawOval(oval, ringPaint)
        ringPaint.alpha = 255
        // The arc starts at the top and sweeps clockwise 3.6 degrees per percent, so a progress of
        // 25 sweeps 90 degrees.
        canvas.drawArc(oval, -90f, progress * 3.6f, false, ringPaint)
        textPaint.color = circleColor
        textPaint.textSize = height / 4f
        // Moving the baseline by half of ascent plus descent centres the digits vertically. toInt
        // truncates, so 99.9 shows as 99%.
        canvas.drawText("${progress.toInt()}%", width / 2f, height / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
    }
}
