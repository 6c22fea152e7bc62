/*
 * Holds the Application, which must be assigned before its first read, and an activity list whose
 * last entry is the top activity, or null when the list is empty.
 */
package com.alrirex.common

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application

@SuppressLint("StaticFieldLeak")
object AppContextCommon {
    lateinit var application: Application
    val activityList: MutableList<Activity> = mutableListOf()
    val topActivity:Activity?
        get() {
            if (activityList.isEmpty()) {
                return null
            }
            return activityList.last()
        }
}
