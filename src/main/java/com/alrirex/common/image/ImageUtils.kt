/*
 * Exposes the ImageUtilsImpl object to callers through the IImageUtils interface type.
 */
package com.alrirex.common.image

val ImageUtils: IImageUtils = ImageUtilsImpl
