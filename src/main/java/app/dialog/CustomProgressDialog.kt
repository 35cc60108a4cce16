/*
 * Wraps the platform ProgressDialog so a message can be given at construction. The three setters
 * all call setMessage and differ only in name.
 */
package app.dialog

import android.app.ProgressDialog
import android.content.Context

/**
 * Spinner dialog shown while work runs; the message may be null.
 */
class CustomProgressDialog @JvmOverloads constructor(context: Context?, message: CharSequence? = null) :
    ProgressDialog(context) {

    init {
        setMessage(message)
    }

    fun setLoadingMessage(message: CharSequence?) = setMessage(message)
    fun setLoadingText(message: CharSequence?) = setMessage(message)
    fun setup(message: CharSequence?) = setMessage(message)
}
