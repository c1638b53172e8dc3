/*
 * Draws a light gray line along the bottom edge of each read log row.
 */
package com.evbetor.app.ui.bookshelf.readlog

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.RecyclerView

/**
 * A light gray line under each read log row.
 */
class ReadLogItemDecoration : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = Color.LTGRAY }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only the children currently laid out are visited, and each line runs from the left
        // padding to the width minus the right padding.
        for (i in 0 until parent.childCount) {
            val bottom = parent.getChildAt(i).bottom.toFloat()
            c.drawLine(parent.paddingLeft.toFloat(), bottom, (parent.width - parent.paddingRight).toFloat(), bottom, paint)
        }
    }
}
