/*
 * Puts the Alipay SDK into its sandbox environment when PackageUtils reports a debug build;
 * otherwise it only logs.
 */
package com.alrirex.common

import android.util.Log
import com.alipay.sdk.app.EnvUtils

object AlipayUtils {
    private const val TAG = "AlipayUtils"
    fun init() {
        if (PackageUtils.isDebug()) {
            Log.i(TAG, "setAlipaySandBox")
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX)
        } else{
            Log.i(TAG, "ini alipay release")
        }
    }
}
