/*
 * Draws a circular progress ring, with an optional number in the middle, on top of a TextView
 * whose paint and baseline it reuses. The constructor takes dp defaults for size, stroke, colours
 * and text, and XML attributes override them. onMeasure picks the view size and centres the ring's
 * rectangle, and onDraw paints the ring and then the number. Setting mProgress or maxProgress
 * repaints at once, and the nested Animator moves mProgress through a ValueAnimator. Subclasses
 * can change the text through getProgressStr, progressStrPostfix and drawTextProgress.
 */
package com.galvimex.view.diagram

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.galvimex.andlnr.R

open class BaseCircleDiagram : AppCompatTextView {

    protected var mPaint: Paint = Paint()
    protected var mArcRect: RectF = RectF()
    protected var mTextRect: Rect = Rect()
    protected var mWidth: Int = 0
    protected var mRadius: Int = 0
    protected var mTextSize: Int = DEFAULT_TEXT_SIZE
    protected var mColorBackground: Int = 0
    protected var mColorProgress: Int = 0
    protected var mVisibleText: Boolean = false
    protected var isTextMaxProgress = false
    protected var valueAnimator: ValueAnimator? = null

    /**
     * Appended to the number in getProgressStr, so a percent sign turns 42 into "42%".
     */
    open var progressStrPostfix = ""
    var mProgress: Float = 0f
        set(progress) {
            field = progress
            invalidate()
        }
    var maxProgress = DEFAULT_MAX_PROGRESS
        set(maxProgress) {
            // Zero is ignored and the old value kept, because drawProgress divides by maxProgress.
            if (maxProgress != 0f) {
                field = maxProgress
            }
            invalidate()
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("Recycle")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        gravity = Gravity.CENTER

        // Defaults are in dp and converted to pixels: at density 2, width 2 becomes 4 px and
        // radius 30 becomes 60 px. The XML attributes below replace them.
        mWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_WIDTH.toFloat(), resources.displayMetrics).toInt()
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RADIUS.toFloat(), resources.displayMetrics).toInt()
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseCircleDiagram)
        try {
            mWidth = typedArray.getDimensionPixelSize(R.styleable.BaseCircleDiagram_circleDiagramWidth, mWidth)
            mRadius = typedArray.getDimensionPixelSize(R.styleable.BaseCircleDiagram_circleDiagramRadius, mRadius)
            mVisibleText = typedArray.getBoolean(R.styleable.BaseCircleDiagram_circleDiagramTextVisible, false)
            // The fallback mTextSize is read as pixels, so the default of 10 means 10 px, not 10
            // dp.
            mTextSize = typedArray.getDimensionPixelSize(R.styleable.BaseCircleDiagram_circleDiagramTextSize, mTextSize)
            mColorBackground = typedArray.getColor(R.styleable.BaseCircleDiagram_circleDiagramBackgroundColor, Color.GRAY)
            // Without attributes the progress arc uses the text colour and the rest of the ring is
            // gray.
            mColorProgress = typedArray.getColor(R.styleable.BaseCircleDiagram_circleDiagramProgressColor, currentTextColor)
            isTextMaxProgress =
                typedArray.getBoolean(R.styleable.BaseCircleDiagram_circleDiagramTextMaxProgress,
                    false)
        } finally {
            typedArray.recycle()
        }

        // paint is the TextView's own paint, which drawTextProgress uses, so the number gets this
        // colour and the size set next.
        paint.color = currentTextColor
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())

        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = mWidth.toFloat()
    }

    protected open fun getProgressStr(): String {
        // Zero progress shows "0". Other values are truncated, so 42.7 with postfix "%" gives
        // "42%". With isTextMaxProgress the number shown is maxProgress instead.
        return if (mProgress != 0f) {
            val progress = if (isTextMaxProgress) maxProgress else mProgress
            "${progress.toInt()}$progressStrPostfix"
        } else {
            "0$progressStrPostfix"
        }
    }

    /**
     * The ring's diameter plus one stroke width, since half the stroke lies outside the radius:
     * radius 60 and stroke 4 give (60 + 2) * 2 = 124 px.
     */
    protected fun getDesiredWidth(): Int = (mRadius + mWidth / 2) * 2

    protected fun getDesiredHeight(): Int = (mRadius + mWidth / 2) * 2

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Called so the TextView lays out its text, which supplies baseline for drawTextProgress;
        // the size it sets is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = getDesiredWidth()
        var height = getDesiredHeight()

        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)

        when (widthMode) {
            View.MeasureSpec.EXACTLY -> width = widthSize
            // EXACTLY takes the parent's size, AT_MOST caps the desired size, and UNSPECIFIED
            // keeps the desired size.
            View.MeasureSpec.AT_MOST -> width = Math.min(width, widthSize)
        }

        when (heightMode) {
            View.MeasureSpec.EXACTLY -> height = heightSize
            View.MeasureSpec.AT_MOST -> height = Math.min(height, heightSize)
        }

        setMeasuredDimension(width, height)

        // The ring keeps its radius whatever size was measured, so a smaller view cuts off its
        // edge.
        setBoundRect(width, height)
    }

    protected fun setBoundRect(width: Int, height: Int) {
        val xCenter = (width / 2).toFloat()
        val yCenter = (height / 2).toFloat()
        mArcRect.set(xCenter - mRadius,
                yCenter - mRadius,
                xCenter + mRadius,
                yCenter + mRadius)
    }

    protected override fun onDraw(canvas: Canvas) {
        // super.onDraw is not called, so the TextView's own text is never drawn; only the ring and
        // the progress string appear.
        drawProgress(canvas)
        if (!TextUtils.isEmpty(getProgressStr()) && mVisibleText) {
            drawTextProgress(canvas)
        }
    }

    protected open fun drawTextProgress(canvas: Canvas) {
        paint.getTextBounds(getProgressStr(), 0, getProgressStr().length, mTextRect)
        // The text is centred across by its measured bounds; its vertical place is the TextView
        // baseline, which gravity CENTER puts mid-view.
        val startXPos = width / 2 - mTextRect.width() / 2
        val startYPos = baseline
        canvas.drawText(getProgressStr(), startXPos.toFloat(), startYPos.toFloat(), paint)
    }

    protected fun drawProgress(canvas: Canvas) {
        // For progress 25 of 100 the sweep is 90. The progress arc runs clockwise 90 degrees from
        // the top (-90), and the background arc sweeps -270 counterclockwise from the top, so
        // together they close the circle.
        val angle = 360 * mProgress / maxProgress

        mPaint.color = mColorProgress
        canvas.drawArc(mArcRect, -90f, angle, false, mPaint)
        mPaint.color = mColorBackground
        canvas.drawArc(mArcRect, -90f, angle - 360, false, mPaint)
    }

    /**
     * Each access returns a new Animator, so all settings and start must be chained on one
     * instance.
     */
    val animator: BaseCircleDiagram.Animator get() {
        return Animator(this)
    }

    /**
     * Builds a one-shot fill animation; each setter returns the same Animator so calls can be
     * chained.
     */
    class Animator(private val view: BaseCircleDiagram) {

        private var from: Float = 0.toFloat()
        private var to: Float = 0.toFloat()
        private var interpolator: TimeInterpolator? = null
        /**
         * -1 means no duration was set; start replaces it with 500 ms.
         */
        private var duration: Long = -1
        private var startDelay: Long = 0

        fun from(from: Float): Animator {
            this.from = from
            return this
        }

        fun to(to: Float): Animator {
            this.to = to
            return this
        }

        fun withInterpolator(interpolator: TimeInterpolator): Animator {
            this.interpolator = interpolator
            return this
        }

        fun withDuration(duration: Long): Animator {
            this.duration = duration
            return this
        }

        fun withDelay(startDelay: Long): Animator {
            this.startDelay = startDelay
            return this
        }

        fun start() {
            if (duration == (-1).toLong())
                duration = 500
            // A target of zero or below starts no animation.
            if (to > 0f) {
                val valueAnimator = ValueAnimator.ofFloat(from, to)
                valueAnimator.duration = duration
                valueAnimator.startDelay = startDelay
                if (interpolator != null) {
                    valueAnimator.interpolator = interpolator
                }
                // Each frame writes mProgress, whose setter invalidates the view and redraws the
                // ring.
                valueAnimator.addUpdateListener { animation -> view.mProgress = animation.animatedValue as Float }
                valueAnimator.start()
            }
        }
    }

    companion object {
        private const val DEFAULT_MAX_PROGRESS = 100f

        private const val DEFAULT_WIDTH = 2
        private const val DEFAULT_RADIUS = 30
        private const val DEFAULT_TEXT_SIZE = 10
    }
}
