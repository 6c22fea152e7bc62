/*
 * Binds one price option's view to a PriceItemModel. Construction fills in the name, both prices
 * and the hints from the model. It hides the top hint box and its text when that hint is empty.
 * Afterwards, select and unselect switch the background, the text colors and whether the bottom
 * hint is shown.
 */
package com.alrirex.chat.uniplugin.pay

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import uni.dcloud.io.uniplugin_module.R

class PayPriceItem(private val priceRootView: View, val priceModel: PriceItemModel) {
    /**
     * Each lookup runs once, at construction, so priceRootView must already contain every id used
     * here.
     */
    private val backgroundBox: ImageView = priceRootView.findViewById(R.id.backgroundBox)
    private val textViewName: TextView = priceRootView.findViewById(R.id.textViewName)
    private val textMainPrice: TextView = priceRootView.findViewById(R.id.textMainPrice)
    private val textSubPrice: TextView = priceRootView.findViewById(R.id.textSubPrice)
    private val bottomHintBox: TextView = priceRootView.findViewById(R.id.bottomHintBox)
    private val topHintBox: View = priceRootView.findViewById(R.id.topHintBox)
    private val textViewTopHint: TextView = priceRootView.findViewById(R.id.textViewTopHint)

    init {
        textMainPrice.text = priceModel.priceMain.getText()
        textSubPrice.text = priceModel.priceSub.getText()

        val topHintStr = priceModel.topHint.getText()
        // An empty top hint hides both the box and its text. A non-empty hint only sets the text
        // and leaves visibility as the layout has it.
        if (topHintStr.isEmpty()) {
            topHintBox.visibility = View.GONE
            textViewTopHint.visibility = View.GONE
        } else {
            textViewTopHint.text = topHintStr
        }
        // The text is filled in now, but the hint is shown only by select and hidden again by
        // unselect.
        bottomHintBox.text = priceModel.bottomHint.getText()
        textViewName.text = priceModel.itemName
    }

    /**
     * select and unselect set the same four properties, so whichever is called last fully decides
     * the look.
     */
    fun select() {
        backgroundBox.setBackgroundResource(R.drawable.pay_item_selected_bg)
        textMainPrice.setTextColor(Color.parseColor("#A45C17"))
        textViewName.setTextColor(Color.parseColor("#965A1D"))
        bottomHintBox.visibility = View.VISIBLE
    }

    fun unselect() {
        backgroundBox.setBackgroundResource(R.drawable.pay_item_unselected_bg)
        textMainPrice.setTextColor(Color.parseColor("#333333"))
        textViewName.setTextColor(Color.parseColor("#333333"))
        bottomHintBox.visibility = View.GONE
    }

    /**
     * Read from the model on each call; this view never displays it.
     */
    fun getSelectedHint() = priceModel.selectedHint.getText()

    /**
     * This is the left edge relative to the parent, and it is 0 until the view has been laid out.
     */
    fun getLeft() = priceRootView.left
}
