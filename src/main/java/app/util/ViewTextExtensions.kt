/*
 * Collects small helpers for text spans, compressed strings, accent stripping, keyboard and
 * visibility control, screen size, custom-tab links and HTML text. The span helpers set a span on
 * the receiver and return that same object, so calls can be chained. compress writes Base64 of a
 * 4-byte little-endian length followed by gzip bytes, and decompress and openCompressedReader skip
 * those 4 bytes before unzipping. The object and the short-named functions only forward to the
 * extensions. Several helpers catch exceptions and log them through SystemUtils.logW instead of
 * throwing.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Base64
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import app.resources.AnimRes
import app.resources.ColorRes2
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.util.regex.Pattern
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Bolds the characters from start up to end with span flags 0, then returns the same receiver so
 * calls can be chained.
 */
fun SpannableString.makeBold(start: Int, end: Int): SpannableString {
    setSpan(StyleSpan(Typeface.BOLD), start, end, 0)
    return this
}

fun SpannableString.setColorSpan(@ColorRes colorRes: Int, start: Int, end: Int): SpannableString {
    // The color is resolved through the application context, so callers need no view or activity.
    val color = ContextCompat.getColor(App.getAppContext(), colorRes)
    setSpan(ForegroundColorSpan(color), start, end, 0)
    return this
}

/**
 * Gzip String; the result is Base64 of a 4-byte little-endian length prefix followed by the gzip data.
 */
fun String.compress(): String {
    // The prefix holds the string's char count, not its UTF-8 byte count; for example, "hi" gives
    // the bytes 02 00 00 00.
    val lengthBytes: ByteArray = ByteBuffer.allocate(4)
        .order(ByteOrder.LITTLE_ENDIAN).putInt(length).array()
    val outRawString = ByteArrayOutputStream(length)
    val gunzip = GZIPOutputStream(outRawString)
    gunzip.write(toByteArray())
    // Closing the gzip stream writes its trailer, so the buffer is complete only after this call.
    gunzip.close()
    outRawString.close()
    val realGzipData = ByteArray(4 + outRawString.toByteArray().size)
    System.arraycopy(lengthBytes, 0, realGzipData, 0, 4)
    System.arraycopy(outRawString.toByteArray(), 0, realGzipData, 4, outRawString.toByteArray().size)
    // The DEFAULT flag wraps long output in line breaks; the readers decode with the same flag.
    return android.util.Base64.encodeToString(realGzipData, android.util.Base64.DEFAULT)
}

/**
 * Gunzip a String produced by [compress], skipping the 4-byte length prefix.
 */
fun String.decompress(): String {
    val data = android.util.Base64.decode(this, android.util.Base64.DEFAULT)
    // Input that decodes to 4 bytes or fewer (prefix only, or empty) returns "".
    if (data.size > 4) {
        // The length prefix is skipped, not checked; the output length comes from the gzip stream
        // alone.
        val gzipIn = GZIPInputStream(ByteArrayInputStream(data, 4, data.size - 4))
        val outRawString = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var len: Int
        // Reads in 1024-byte chunks until read returns -1 at the end of the stream.
        do {
            len = gzipIn.read(buffer, 0, buffer.size)
            if (len != -1)
                outRawString.write(buffer, 0, len)
        } while (len != -1)
        gzipIn.close()
        outRawString.close()
        // Decodes as UTF-8, matching toByteArray in compress, which uses UTF-8 by default.
        return outRawString.toByteArray().toString(Charset.forName("UTF-8"))
    }
    return ""
}

/**
 * Uses the same framing as decompress but returns a streaming reader that the caller must read and
 * close; returns null for data of 4 bytes or fewer.
 */
fun String.openCompressedReader(): InputStreamReader? {
    val data = android.util.Base64.decode(this, android.util.Base64.DEFAULT)
    if (data.size > 4) {
        val gzipIn = GZIPInputStream(ByteArrayInputStream(data, 4, data.size - 4))
        return InputStreamReader(gzipIn)
    }
    return null
}

/**
 * Maps each listed accented lowercase vowel and đ to its base letter, so "đường" becomes "duong";
 * uppercase letters pass through unchanged, and the result is never null.
 */
fun String.removeDiacritics(): String? {
    var p = Pattern.compile("[àáãạảăằắẵặẳâầấẫậẩ]")
    var m = p.matcher(this)
    var temp = m.replaceAll("a")
    p = Pattern.compile("[đ]")
    m = p.matcher(temp)
    temp = m.replaceAll("d")
    p = Pattern.compile("[èéẽẹẻêềếễệể]")
    m = p.matcher(temp)
    temp = m.replaceAll("e")
    p = Pattern.compile("[ùúũụủưừứữựử]")
    m = p.matcher(temp)
    temp = m.replaceAll("u")
    p = Pattern.compile("[òóõọỏôồốỗộổơờớỡợở]")
    m = p.matcher(temp)
    temp = m.replaceAll("o")
    p = Pattern.compile("[ìíĩịỉ]")
    m = p.matcher(temp)
    temp = m.replaceAll("i")
    p = Pattern.compile("[ỳýỹỵỷ]")
    m = p.matcher(temp)
    temp = m.replaceAll("y")
    return temp
}

/**
 * A null view is ignored; the keyboard is hidden through the view's window token.
 */
fun View?.hideKeyboard() {
    this?.let {
        val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

fun View?.showKeyboard() {
    this?.let {
        val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Focus moves to the view before the input method is asked to show.
        it.requestFocus()
        imm.showSoftInput(it, 0)
    }
}

/**
 * matches needs the whole string to fit the pattern, so surrounding spaces make it fail.
 */
fun String.isValidEmail(): Boolean =
    Regex("[a-zA-Z0-9._-]+@[a-z]+.+[a-z]+").matches(this)

/**
 * Accepts only 9 to 11 digits with no '+' or spaces; "0901234567" has 10 digits and passes.
 */
fun String.isValidPhone(): Boolean =
    Regex("[0-9]{9,11}").matches(this)

fun SpannableString.setRelativeSize(proportion: Float, start: Int, end: Int): SpannableString {
    // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the range does not take the size.
    setSpan(RelativeSizeSpan(proportion), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

fun View.setGone() {
    this.visibility = View.GONE
}

fun View.setVisible() {
    this.visibility = View.VISIBLE
}

fun View.setInvisible() {
    this.visibility = View.INVISIBLE
}

/**
 * The view is disabled for 1000 ms; postDelayed re-enables it on the UI thread.
 */
fun View.disableClickTemporarily() {
    isEnabled = false
    postDelayed({
        isEnabled = true
    }, 1000)
}

fun Activity.getScreenHeight(): Int {
    val displayMetrics = DisplayMetrics()
    // Reads the default display's metrics, in pixels.
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    val height = displayMetrics.heightPixels
    return height
}

fun Activity.getScreenWidth(): Int {
    val displayMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    val width = displayMetrics.widthPixels
    return width
}

fun Context.openUrlInCustomTab(url: String) {
    try {
        // An empty URL does nothing, and any failure while building or launching is logged rather
        // than thrown.
        if (url.isNotEmpty()) {
            val customTabsIntent = CustomTabsIntent.Builder()
                .setToolbarColor(resources.getColor(ColorRes2.colorPrimary))
                .setStartAnimations(this, AnimRes.fragment_in, AnimRes.fragment_out)
                .setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .build()
            customTabsIntent.launchUrl(this, Uri.parse(url))

        }

    } catch (e: Exception) {
        SystemUtils.logW(e)
    }

}

fun TextView.setHtmlText(text: String?) {
    try {
        // API 24 and above use FROM_HTML_MODE_COMPACT, older versions use the one-argument call,
        // and null text clears the view.
        this.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            if (text != null) Html.fromHtml(
                text,
                Html.FROM_HTML_MODE_COMPACT
            ) else ""
        else
            if (text != null) Html.fromHtml(text) else ""
    } catch (e: Exception) {
        SystemUtils.logW(e)
    }
}

/**
 * The same helpers in the ViewTextExtensions.x(receiver, ...) call form.
 */
object ViewTextExtensions {
    fun hideKeyboard(view: View?) = view.hideKeyboard()
    fun openUrlInCustomTab(context: Context, url: String) = context.openUrlInCustomTab(url)
    fun makeBold(text: SpannableString, start: Int, end: Int) = text.makeBold(start, end)
    fun getScreenWidth(activity: Activity) = activity.getScreenWidth()
    fun getScreenHeight(activity: Activity) = activity.getScreenHeight()
}

// Short names for the visibility helpers above.
fun View.gone() = setGone()
fun View.visible() = setVisible()
fun View.show() = setVisible()
fun View.hide() = setGone()

/** A click listener that ignores further taps for a second after each one. */
fun View.setOnSingleClickListener(onClick: (View) -> Unit) {
    // Each tap first disables the view, so a second tap within the next second is dropped, then
    // runs onClick; this replaces any earlier click listener.
    setOnClickListener {
        disableClickTemporarily()
        onClick(it)
    }
}
