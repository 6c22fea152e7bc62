package com.alrirex.chat.uniplugin.pay

/**
 * Private to this file, so not visible elsewhere in the package.
 */
private const val SDK_PAY_FLAG = 1
