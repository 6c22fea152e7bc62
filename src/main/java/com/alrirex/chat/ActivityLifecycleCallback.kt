/*
 * Logs every activity lifecycle event, runs AlipayUtils.init once when the first activity is
 * created, and keeps AppContextCommon.activityList holding the activities that are currently
 * started. onActivityStarted moves an activity to the end of that list and onActivityStopped takes
 * it out. None of this runs until the callback is registered with the Application.
 */
package com.alrirex.chat

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import com.alrirex.common.AlipayUtils
import com.alrirex.common.AppContextCommon

class ActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {
    private val TAG = "ActivityLifecycle"
    /**
     * Per-instance flag that is never cleared, so AlipayUtils.init runs at most once for this
     * callback object, even after every activity has been destroyed and a new one is created.
     */
    private var hasFirstActivityCreate = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Log.i(TAG, "onActivityCreated: ${activity.localClassName}")
        if(hasFirstActivityCreate){
            return
        }
        hasFirstActivityCreate = true


        AlipayUtils.init()

    }

    override fun onActivityStarted(activity: Activity) {
        Log.i(TAG, "onActivityStarted: ${activity.localClassName}")

        // Removing before adding keeps a single entry per activity and moves a restarted activity
        // to the end, so the last element is the most recently started activity.
        if(AppContextCommon.activityList.contains(activity)){
            AppContextCommon.activityList.remove(activity)
        }

        //add the activity to activity list
        AppContextCommon.activityList.add(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        Log.i(TAG, "onActivityResumed: ${activity.localClassName}")
    }

    override fun onActivityPaused(activity: Activity) {
        Log.i(TAG, "onActivityPaused: ${activity.localClassName}")
    }

    override fun onActivityStopped(activity: Activity) {
        Log.i(TAG, "onActivityStopped: ${activity.localClassName}")
        //remove activity from activity list
        if(AppContextCommon.activityList.contains(activity)){
            AppContextCommon.activityList.remove(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Log.i(TAG, "onActivitySaveInstanceState: ${activity.localClassName}")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Log.i(TAG, "onActivityDestroyed: ${activity.localClassName}")
    }
}
