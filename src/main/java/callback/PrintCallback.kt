package callback

/**
 * Handed to the SUNMI printer calls (app.printer.SunmiPrinter) by the code that starts a print.
 * No caller reads a result through it yet, so it declares no members.
 */
interface PrintCallback
