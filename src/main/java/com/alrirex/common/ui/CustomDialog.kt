/*
 * Builds a dialog from a DialogData and shows it, doing all view setup inside
 * ThreadUtils.runOnUiThread.
 */
package com.alrirex.common.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.alrirex.app_common.R
import com.alrirex.common.ThreadUtils

object CustomDialog {
    fun showDialog(context: Context, dialogData: DialogData) {
        ThreadUtils.runOnUiThread {
            val dialog = Dialog(context)
            dialog.setContentView(R.layout.dialog_my_custom) // Set the layout XML

            // An empty confirmTitle falls back to the string resource confirm.
            val confirm = dialogData.confirmTitle.let { if(it.isEmpty()) context.getString(R.string.confirm) else it }
            dialog.findViewById<TextView>(R.id.dialog_title).text = dialogData.title
            dialog.findViewById<TextView>(R.id.dialog_message).apply {
                // An empty message hides the message view rather than leaving a blank line.
                if (dialogData.message.isEmpty())
                    visibility = View.GONE
                else text = dialogData.message
            }
            dialog.findViewById<TextView>(R.id.cancel_button).apply {
                val divider = dialog.findViewById<View>(R.id.dividerBtn)
               // Null hides the cancel button and its divider; an empty string shows the default
               // cancel label instead.
               if (dialogData.cancelTitle == null) {
                   visibility = View.GONE
                   divider.visibility = View.GONE
               }else {
                   text = dialogData.cancelTitle.let { if (it.isEmpty()) context.getString(R.string.cancel) else it }
                   setOnClickListener {
                       dialogData.onCancel?.invoke()
                       dialog.dismiss()
                   }
               }
            }

            dialog.findViewById<TextView>(R.id.confirm_button).apply {
                text = confirm
                setOnClickListener {
                    // The dialog stays open when onConfirm returns false, for example to keep it
                    // up after invalid input.
                    if (dialogData.onConfirm()) dialog.dismiss()
                }
            }
            // Dismissing through cancellation never calls onCancel; only the cancel button does.
            dialog.setCancelable(dialogData.cancelableOutset)
            dialog.show()
        }
    }
}
