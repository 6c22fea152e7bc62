/*
 * A loading overlay that inflates its layout into itself, paints a translucent black background
 * behind a white-tinted spinner, and starts hidden. Callers switch it with show, which also sets
 * an optional label, and hide. A label that comes out empty collapses the text view, so only the
 * spinner appears.
 */
package com.alrirex.chat.uniplugin.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import uni.dcloud.io.uniplugin_module.R

class CustomLoadingView : FrameLayout {

    private lateinit var progressBar: ProgressBar
    private lateinit var loadingTextView: TextView

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs) {
        init(context)
    }
    private fun init(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_loading, this, true)
        progressBar = view.findViewById(R.id.progressBar)
        // Because the view is clickable it consumes taps, so views underneath get no touches while
        // the overlay is visible.
        isClickable = true
        loadingTextView = view.findViewById(R.id.loadingTextView)
        setBackgroundColor(Color.parseColor("#80000000"))
        progressBar.indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
        hide()
    }

    fun show(text: String = "") {
        setText(text)
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    private fun setText(text: String) {
        loadingTextView.text = text
        // The check reads back the text that was just assigned, so the empty default from show
        // also hides the label.
        if (loadingTextView.text.isNullOrEmpty()) {
            loadingTextView.visibility = View.GONE
        } else {
            loadingTextView.visibility = View.VISIBLE
        }
    }
}
