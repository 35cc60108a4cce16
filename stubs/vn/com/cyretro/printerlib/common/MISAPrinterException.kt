// Stand-in for the maker's printer library exception (vn.com.cyretro.printerlib.common): thrown by
// the printer drivers when a connection cannot be closed.
package vn.com.cyretro.printerlib.common

class MISAPrinterException(message: String?) : Exception(message)
