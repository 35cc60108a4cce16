// Stand-in for the discontinued Anko library (org.jetbrains.anko, anko-sdk27 / anko-commons):
// only the view and context helpers this app calls, written from their call sites.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Anko's properties without a getter refuse reads at compile time; here a read compiles and throws
 * UnsupportedOperationException, and textColor returns currentTextColor.
 */
private fun writeOnly(name: String): Nothing =
    throw UnsupportedOperationException("$name is write-only")

/** Sets the view background from a drawable resource id (0 removes it). */
var View.backgroundResource: Int
    get() = writeOnly("backgroundResource")
    set(value) = setBackgroundResource(value)

/** Sets the image from a drawable resource id. */
var ImageView.imageResource: Int
    get() = writeOnly("imageResource")
    set(value) = setImageResource(value)

/** The text colour as a colour value. */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/** Sets the text colour from a colour resource id. */
var TextView.textColorResource: Int
    get() = writeOnly("textColorResource")
    set(value) = setTextColor(ContextCompat.getColor(context, value))

/** An explicit intent for the activity class T. */
inline fun <reified T : Activity> Context.intentFor(): Intent = Intent(this, T::class.java)

/** The window manager system service of this context. */
val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
