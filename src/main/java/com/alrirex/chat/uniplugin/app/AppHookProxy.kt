/*
 * Sets up the plug-in's shared state from the host Application before any JS call arrives. It
 * stores the Application, opens the key-value store and records version, package id, debug flag
 * and the manifest's market value. It then registers activity tracking and starts pay handling.
 */
package com.alrirex.chat.uniplugin.app

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.alrirex.chat.ActivityLifecycleCallback
import com.alrirex.chat.uniplugin.pay.PayUtils
import com.alrirex.common.AppContextCommon
import com.alrirex.common.PackageUtils
import com.alrirex.common.initMMKV
import io.dcloud.feature.uniapp.UniAppHookProxy

/**
 * The plug-in's app hook: the uni-app runtime calls onCreate once with the host's Application,
 * before any JS call reaches NativeBridgeModel.
 */
class AppHookProxy : UniAppHookProxy {

    override fun onCreate(application: Application) {
        // Set first so every later step and handler can reach the Application; JsApiTest checks it
        // is the very object passed in.
        AppContextCommon.application = application
        initMMKV(application)
        val packageInfo = application.packageManager.getPackageInfo(application.packageName, 0)
        // GET_META_DATA is needed: without it metaData is null and market falls back to "".
        val appInfo = application.packageManager
            .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
        // A null versionName becomes "" and fills both version-name fields.
        val versionName = packageInfo.versionName ?: ""
        PackageUtils.init(
            appVersionName = versionName,
            appVersionCode = packageInfo.versionCode,
            versionName = versionName,
            appId = application.packageName,
            isDebug = appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0,
            market = appInfo.metaData?.getString("market") ?: "",
        )
        // Registered before the host opens its Activity, which is how that Activity becomes
        // AppContextCommon.topActivity in JsApiTest.
        application.registerActivityLifecycleCallbacks(ActivityLifecycleCallback())
        PayUtils.init()
    }
}
