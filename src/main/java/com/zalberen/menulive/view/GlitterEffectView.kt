/*
 * Runs a small particle system on a transparent overlay. burstNearView and startGlitter seed
 * particles, and addParticle starts a TimeAnimator. Each frame, step advances age, position and
 * gravity and invalidates, and onDraw paints fading circles or four-pointed stars. A particle with
 * negative age waits unseen until its delay passes. The animator cancels itself once the list is
 * empty, and detaching clears everything.
 */
package com.zalberen.menulive.view

import android.animation.TimeAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * A see-through overlay that draws gold and white sparkles. The animator runs only while
 * particles are alive. Touches pass through to the views underneath.
 */
class GlitterEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** [ageMs] starts below 0 for a particle that appears later. */
    private class Particle(
        var x: Float, var y: Float, var vx: Float, var vy: Float,
        val radius: Float, val color: Int, val isStar: Boolean,
        val lifeMs: Float, var ageMs: Float
    )

    private val particles = mutableListOf<Particle>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val starPath = Path()
    private val density = resources.displayMetrics.density
    private val colors = intArrayOf(0xFFFFD700.toInt(), 0xFFFFC107.toInt(), 0xFFFFF3B0.toInt(), Color.WHITE)
    private var showerPending = false

    private val animator: ValueAnimator = TimeAnimator().apply {
        // Frame gaps over 50 ms are clamped, so a 300 ms stall moves particles as if only 50 ms
        // had passed instead of letting them jump.
        setTimeListener { _, _, deltaTime -> step(deltaTime.coerceAtMost(50L).toFloat()) }
    }

    init {
        isClickable = false
        isFocusable = false
    }

    /** Bursts [count] particles outwards from the centre of [target]. */
    fun burstNearView(target: View, count: Int) {
        // Subtracting the two views' window positions gives the target's centre in this view's
        // coordinates. With this view at (0,100) and a 100×40 target at (200,300), the centre is
        // (250,220).
        val own = IntArray(2).also { getLocationInWindow(it) }
        val other = IntArray(2).also { target.getLocationInWindow(it) }
        val cx = other[0] - own[0] + target.width / 2f
        val cy = other[1] - own[1] + target.height / 2f
        repeat(count) {
            val angle = Random.nextFloat() * 2f * PI.toFloat()
            // Speed is 60–240 dp/s in a random direction and life is 450–900 ms. Age starts at 0,
            // so a burst shows at once.
            val speed = (60f + Random.nextFloat() * 180f) * density
            addParticle(cx, cy, cos(angle) * speed, sin(angle) * speed, 450f + Random.nextFloat() * 450f, 0f)
        }
    }

    /** Showers sparkles over the whole view, waiting for the first layout if needed. */
    fun startGlitter() {
        // Before the first layout the size is 0, which would put every particle at x 0, so the
        // shower waits for onSizeChanged.
        if (width == 0 || height == 0) {
            showerPending = true
            return
        }
        showerPending = false
        repeat(SHOWER_COUNT) {
            // Particles start in the top 40% of the view, drift up to ±30 dp/s sideways and fall
            // at 40–160 dp/s. Each lives 900–1800 ms and is delayed up to 1200 ms through a
            // negative age, so the 80 appear over time.
            addParticle(
                Random.nextFloat() * width, Random.nextFloat() * height * 0.4f,
                (Random.nextFloat() - 0.5f) * 60f * density, (40f + Random.nextFloat() * 120f) * density,
                900f + Random.nextFloat() * 900f, -Random.nextFloat() * 1200f
            )
        }
    }

    private fun addParticle(x: Float, y: Float, vx: Float, vy: Float, lifeMs: Float, ageMs: Float) {
        val radius = (2f + Random.nextFloat() * 4f) * density
        particles += Particle(x, y, vx, vy, radius, colors[Random.nextInt(colors.size)], Random.nextBoolean(), lifeMs, ageMs)
        // Starting only when idle lets bursts and showers share one running animator.
        if (!animator.isStarted) animator.start()
    }

    private fun step(deltaMs: Float) {
        val dt = deltaMs / 1000f
        val iterator = particles.iterator()
        while (iterator.hasNext()) {
            val p = iterator.next()
            p.ageMs += deltaMs
            if (p.ageMs >= p.lifeMs) {
                iterator.remove()
            } else if (p.ageMs > 0f) {
                p.x += p.vx * dt
                p.y += p.vy * dt
                p.vy += GRAVITY_DP * density * dt
            }
        }
        // invalidate still runs after cancelling so that the last faded particles are drawn away.
        if (particles.isEmpty()) animator.cancel()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (p in particles) {
            if (p.ageMs < 0f) continue
            paint.color = p.color
            // Opacity falls linearly with age: a particle at half its life draws with alpha 127.
            paint.alpha = (255 * (1f - p.ageMs / p.lifeMs)).toInt().coerceIn(0, 255)
            if (p.isStar) drawSparkle(canvas, p.x, p.y, p.radius * 1.8f) else canvas.drawCircle(p.x, p.y, p.radius, paint)
        }
    }

    /** A four-pointed star. */
    private fun drawSparkle(canvas: Canvas, cx: Float, cy: Float, r: Float) {
        // The inner points sit on the diagonals at 28% of the tip radius, giving a slim
        // eight-vertex star.
        val inner = r * 0.28f
        starPath.reset()
        starPath.moveTo(cx, cy - r)
        starPath.lineTo(cx + inner, cy - inner)
        starPath.lineTo(cx + r, cy)
        starPath.lineTo(cx + inner, cy + inner)
        starPath.lineTo(cx, cy + r)
        starPath.lineTo(cx - inner, cy + inner)
        starPath.lineTo(cx - r, cy)
        starPath.lineTo(cx - inner, cy - inner)
        starPath.close()
        canvas.drawPath(starPath, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (showerPending && w > 0 && h > 0) startGlitter()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.cancel()
        particles.clear()
        showerPending = false
    }

    /**
     * Returning false, with clickable and focusable turned off, lets every touch fall through to
     * the views below.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = false

    companion object {
        private const val SHOWER_COUNT = 80
        private const val GRAVITY_DP = 220f
    }
}
