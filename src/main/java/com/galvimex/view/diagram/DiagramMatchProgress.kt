/*
 * Draws a circle diagram whose number uses a smaller font as mProgressStr gets longer.
 * mDefaultTextSize is read after the base constructor has applied mTextSize, so it holds that
 * configured size.
 */
package com.galvimex.view.diagram

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

class DiagramMatchProgress :BaseCircleDiagram {
    var mProgressStr: String? = ""
    private var mDefaultTextSize = paint.textSize


    @Suppress("unused")
    constructor(context: Context) : this(context, null)

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun drawTextProgress(canvas: Canvas) {
        // Reset first so a smaller size from an earlier draw does not stick.
        paint.textSize = mDefaultTextSize
        // More than 3 characters gives 0.8 times the default size and more than 6 gives 0.6 times;
        // a 5-character string draws at 0.8 and an 8-character one at 0.6.
        if (mProgressStr!!.length > 3) {
            paint.textSize = 0.8f * mDefaultTextSize
        }
        if (mProgressStr!!.length > 6) {
            paint.textSize = 0.6f * mDefaultTextSize
        }
        super.drawTextProgress(canvas)
    }
}
