/*
 * Declares a streaming GET whose full URL is passed per call through @Url, so the base URL is not
 * applied.
 */
package com.alrirex.common

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ResDownloadApi : ApiService {

  @GET
  @Streaming
  suspend fun downloadFile(@Url fileUrl: String): ResponseBody // 下载文件
}
