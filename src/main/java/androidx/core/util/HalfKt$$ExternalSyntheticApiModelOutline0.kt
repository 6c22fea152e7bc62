/*
 * Gathers factory functions that each call one platform constructor directly, for adaptive icon
 * drawables, fingerprint crypto objects, locale lists, precomputed text parameter builders and
 * display cutouts. These functions hold no state and do not depend on one another, so they can be
 * called in any order, and each returns a new object built only from its arguments.
 */
package androidx.core.util

import android.graphics.Rect
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import android.hardware.fingerprint.FingerprintManager
import android.os.LocaleList
import android.text.PrecomputedText
import android.text.TextPaint
import android.view.DisplayCutout
import java.security.Signature
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.Mac

/**
 * Every function is marked JvmStatic, so Java callers reach it as a static method on the class
 * instead of going through the object instance.
 */
object `HalfKt$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun newAdaptiveIconDrawable(background: Drawable?, foreground: Drawable?): AdaptiveIconDrawable {
        return AdaptiveIconDrawable(background, foreground)
    }

    /**
     * The three overloads differ only in the crypto primitive they wrap, and the compiler picks
     * one by the argument's static type.
     */
    @JvmStatic
    fun newCryptoObject(signature: Signature): FingerprintManager.CryptoObject {
        return FingerprintManager.CryptoObject(signature)
    }

    @JvmStatic
    fun newCryptoObject(cipher: Cipher): FingerprintManager.CryptoObject {
        return FingerprintManager.CryptoObject(cipher)
    }

    @JvmStatic
    fun newCryptoObject(mac: Mac): FingerprintManager.CryptoObject {
        return FingerprintManager.CryptoObject(mac)
    }

    @JvmStatic
    fun newLocaleList(localeArr: Array<Locale>): LocaleList {
        // The array is spread into the vararg constructor, so element order becomes list order,
        // and an empty array gives an empty list.
        return LocaleList(*localeArr)
    }

    @JvmStatic
    fun newPrecomputedTextParamsBuilder(textPaint: TextPaint): PrecomputedText.Params.Builder {
        return PrecomputedText.Params.Builder(textPaint)
    }

    @JvmStatic
    fun newDisplayCutout(rect: Rect, list: List<Rect>?): DisplayCutout {
        // The first rect gives the safe insets, and the nullable list of bounding rectangles is
        // passed through unchanged.
        return DisplayCutout(rect, list)
    }

    @JvmStatic
    fun m() {
    }

    @JvmStatic
    fun `m$1`() {
    }
}
