/*
 * Builds one shared Retrofit instance on an OkHttp client whose two interceptors rewrite each
 * request: the first replaces User-Agent, the second adds Authorization and z-user-agent headers.
 * The base URL, token and z-user-agent value are held in StringDataWithSp wrappers. Token and
 * z-user-agent are read on every request, so their setters affect the next call. The base URL is
 * read only once, when the lazy retrofit is first built by create, so setBaseUrl must run before
 * the first create.
 */
package com.alrirex.common

import android.util.Log
import android.webkit.WebSettings
import com.alrirex.common.sp.StringDataWithSp
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.fastjson.FastJsonConverterFactory

object NetworkManager {

  private const val TAG = "NetworkManager-Native"
  private val zUserAgent = StringDataWithSp("app-z-user-agent", "")

  private val baseUrl = StringDataWithSp("app-base-url", "https://app.service-host.example")
  private val zToken = StringDataWithSp("app-z-token", "")

  private fun getUserAgent(): String {
    val value = try {
      val ret = WebSettings.getDefaultUserAgent(AppContextCommon.application)
      Log.i(TAG, "getUserAgentFrom WebView")
      ret
    } catch (e: Exception) {
      logError(TAG, "getUserAgentFromWebError", e)
      Log.i(TAG, "getUserAgentFrom http.agent")
      System.getProperty("http.agent") ?: ""
    }
    val b = StringBuffer()
    b.append("flavor/${PackageUtils.getMarket().value} ")
    for (element in value) {
      if (element.code in 32..126) {
        b.append(element)
      } else {
        b.append(String.format("\\u%04x", element.code))
      }
    }
    Log.i(TAG, "use agent: $b")
    return b.toString()
  }

  /**
   * Runs for every request, so the user agent is rebuilt on each call.
   */
  private val userAgentIntercept = Interceptor {
    val request = it.request()
      .newBuilder()
      .removeHeader("User-Agent")
      .header("User-Agent", getUserAgent())
      .build()
    it.proceed(request)
  }

  private val headerIntercept = Interceptor {
    val request = it.request()
    val token = zToken.getValueWithDefault()
    val newBuilder =
      request.newBuilder().header("Authorization", "Bearer $token")
    val newRequest = newBuilder.header("z-user-agent", zUserAgent.getValueWithDefault()).build()
    it.proceed(newRequest)
  }

  private val client: OkHttpClient by lazy {
    OkHttpClient.Builder().addInterceptor(userAgentIntercept).addInterceptor(headerIntercept)
      .build()
  }

  /**
   * The base URL is captured here once; later setBaseUrl calls do not change this already-built
   * instance.
   */
  private val retrofit: Retrofit by lazy {
    val baseUrl = this.baseUrl.getValueWithDefault()
    Log.i(TAG, "use base url $baseUrl")

    Retrofit.Builder().baseUrl(baseUrl).client(client).addConverterFactory(
      FastJsonConverterFactory.create()
    ).build()
  }

  fun <T : ApiService> create(service: Class<T>): T = retrofit.create(service)

  /**
   * Stores the value sent in the z-user-agent header
   */
  fun setZUserAgent(zUserAgent: String) {
    this.zUserAgent.value = zUserAgent
  }

  fun setBaseUrl(url: String) {
    this.baseUrl.value = url
  }

  fun setToken(authorization: String) {
    this.zToken.value = authorization
  }

}
