// Stand-in for the circular progress view library behind fragment_home's internalStorageProgress,
// which no registry here serves: only setProgress(Float, Boolean), drawing the progress as an arc.
package com.github.guilhe.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CircularProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 16f
        color = Color.rgb(46, 125, 50)
    }

    private var progress = 0f

    fun setProgress(progress: Float, animate: Boolean) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val inset = paint.strokeWidth / 2
        canvas.drawArc(inset, inset, width - inset, height - inset, -90f, progress * 3.6f, false, paint)
    }
}
