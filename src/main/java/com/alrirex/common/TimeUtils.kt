/*
 * Formats timestamps as text in the device's default time zone and locale, and defines duration
 * constants.
 */
package com.alrirex.common

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtils {
  /**
   * All durations are milliseconds. MONTH and YEAR are fixed at 30 and 365 days.
   */
  const val DAY = (1000 * 60 * 60 * 24).toLong()
  const val HOUR = (1000 * 60 * 60).toLong()
  const val MINUTE = (1000 * 60).toLong()
  const val MONTH = DAY * 30
  const val SECOND = 1000L
  const val YEAR = DAY * 365

  enum class TimeFormatter(val value: String) {
    Y_M_D_H_M_S("yyyy-MM-dd HH:mm:ss"),
    Y_M_D_H_M("yyyy-MM-dd HH:mm"),
    Y_M_D("yyyy-MM-dd")
  }

  fun getCurrentDateStr(
    timestamp: Long = System.currentTimeMillis(),
    timeFormatter: TimeFormatter = TimeFormatter.Y_M_D_H_M_S
  ): String {
    val zoneId = TimeZone.getDefault()
    // A new formatter is made per call because SimpleDateFormat is not thread-safe. For example,
    // timestamp 0 in UTC gives "1970-01-01 00:00:00".
    val formatter = SimpleDateFormat(timeFormatter.value, Locale.getDefault())
    formatter.timeZone = zoneId
    return formatter.format(Date(timestamp))
  }
}
