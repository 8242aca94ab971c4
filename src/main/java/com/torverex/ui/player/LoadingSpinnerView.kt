/*
 * Draws a looping loading indicator made of three expanding, fading rings, a central glow and a
 * rotating 300-degree arc. A ValueAnimator writes a 0..1 progress value and invalidates the view,
 * and onDraw derives every radius, alpha and angle from that one value. The animator runs only
 * while the view is attached and visible.
 */
package com.torverex.ui.player

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.min

/**
 * Spinning loading indicator.
 */
class LoadingSpinnerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val accentColor = Color.parseColor("#00D4FF")
    private val accentRed = Color.red(accentColor)
    private val accentGreen = Color.green(accentColor)
    private val accentBlue = Color.blue(accentColor)

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val arcBounds = RectF()

    private var progress = 0f
    private val segmentCount = 3

    /**
     * Alpha is clamped to 0..255, then combined with the accent's red, green and blue channels.
     */
    private fun withAlpha(alpha: Int): Int =
        Color.argb(alpha.coerceIn(0, 255), accentRed, accentGreen, accentBlue)

    /**
     * Linear 1150 ms cycles that repeat forever keep the rotation speed constant, and every frame
     * triggers a redraw.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1150L
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            progress = it.animatedValue as Float
            invalidate()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view that is hidden when attached stays idle until onVisibilityChanged starts it.
        if (visibility == VISIBLE) animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The change may be an ancestor's: the spinner runs only when it and its ancestors are all
        // visible and it is attached.
        if (isShown && isAttachedToWindow) {
            // The isStarted check keeps a cycle that is already running from restarting at 0.
            if (!animator.isStarted) animator.start()
        } else {
            animator.cancel()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // Using the shorter side keeps all drawing inside a centred square.
        val radius = min(width, height) / 2f
        val outerRadius = radius * 0.86f
        val innerRadius = radius * 0.26f

        repeat(segmentCount) { index ->
            val phase = (progress + index.toFloat() / segmentCount) % 1f
            trackPaint.color = withAlpha(((1f - phase) * 95f).toInt())
            trackPaint.strokeWidth = radius * 0.028f
            val segmentRadius = (outerRadius - innerRadius) * phase + innerRadius
            canvas.drawCircle(cx, cy, segmentRadius, trackPaint)
        }

        // The gradient is rebuilt each frame because its centre and size follow the view. Alpha
        // 115 at the centre fades to 0 at 1.55 × innerRadius.
        glowPaint.shader = RadialGradient(
            cx, cy, innerRadius * 1.55f,
            intArrayOf(withAlpha(115), withAlpha(0)),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
        canvas.drawCircle(cx, cy, innerRadius * 1.55f, glowPaint)

        val sweepRadius = innerRadius * 1.05f
        arcBounds.set(cx - sweepRadius, cy - sweepRadius, cx + sweepRadius, cy + sweepRadius)
        arcPaint.strokeWidth = radius * 0.085f
        val sweep = SweepGradient(
            cx, cy,
            intArrayOf(withAlpha(0), withAlpha(60), accentColor, accentColor),
            floatArrayOf(0f, 0.45f, 0.85f, 1f)
        )
        // The gradient is rotated by the arc's start angle, so its transparent end stays on the
        // arc's tail and the full accent stays at its leading end.
        val matrix = Matrix().apply { setRotate(progress * 360f, cx, cy) }
        sweep.setLocalMatrix(matrix)
        arcPaint.shader = sweep
        canvas.drawArc(arcBounds, progress * 360f, 300f, false, arcPaint)
    }
}
