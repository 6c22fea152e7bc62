/*
 * Keeps build facts that init sets once and derives the market and app identity from the stored
 * market string. throwInDebug lets debug builds fail fast while release builds only log.
 */
package com.alrirex.common

object PackageUtils {
  private var APP_VERSION_NAME = ""
  private var APP_VERSION_CODE: Int = 0
  private var VERSION_NAME = ""
  private var appId: String = ""
  private var isDebug: Boolean = false
  private var market = ""

  fun isDebug() = isDebug

  fun init(
    appVersionName: String,
    appVersionCode: Int,
    versionName: String,
    appId: String,
    isDebug: Boolean,
    market: String
  ) {
    APP_VERSION_NAME = appVersionName
    APP_VERSION_CODE = appVersionCode
    VERSION_NAME = versionName
    this.appId = appId
    PackageUtils.isDebug = isDebug
    this.market = market
  }

  /**
   * Returns the first Market constant, in declaration order, whose value is a substring of market.
   * With no match it throws in debug builds and falls back to GENERIC otherwise.
   */
  fun getMarket(): Market {
    var m: Market? = null
    for (v in Market.values()) {
      if (market.contains(v.value)) {
        m = v
        break
      }

    }
    if (m == null) {
      if (isDebug) {
        throw UnknownError("market value not right: $market")
      }
      return Market.GENERIC
    }
    return m
  }

  fun getUniVersion(): UniVersion {
    if (market.contains(UniVersion.ZOOK.value)) {
      return UniVersion.ZOOK
    }
    return UniVersion.YOUWO
  }

  // throwInDebug will throw error in debug mode, otherwise log the err
  fun throwInDebug(e: Throwable, tag: String = "appRuntime", msg: String = "throwInDebug") {
    if (isDebug) {
      throw e
    }
    logError(tag, msg, e)
  }
}
