/*
 * PackageUtils.getUniVersion returns ZOOK when the market string contains "zook", otherwise YOUWO.
 */
package com.alrirex.common

// 应用所属,区别不同的应用
enum class UniVersion(val value: String) {
  ZOOK("zook"),
  YOUWO("youwo")
}
