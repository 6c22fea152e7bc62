/*
 * Holds the texts, callbacks and cancel flag that CustomDialog.showDialog reads to build its
 * dialog.
 */
package com.alrirex.common.ui

data class DialogData(
    val title: String = "",
    val message: String = "",
    val confirmTitle: String = "",
    val cancelTitle: String? = "",
    val onConfirm: () -> Boolean = { true},
    val onCancel: (() -> Unit)? = null,
    val cancelableOutset: Boolean = true,
)
