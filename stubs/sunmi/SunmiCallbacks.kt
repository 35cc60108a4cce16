// Stand-in for the result callback of the built-in (SUNMI) printer service, named
// sunmi.SunmiCallbacks.PrinterCallback by this app.
package sunmi

class SunmiCallbacks {
    /** Receives the outcome of one printer service call. */
    abstract class PrinterCallback {
        abstract fun handleString(actionID: String?)

        abstract fun handleResult(success: Boolean)

        abstract fun handlePrintResult(action: Int, msg: String?)
    }
}
