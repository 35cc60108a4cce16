/*
 * Gson fills errorType from a hub error payload; if the field is absent, it stays 0.
 */
package app.signalr

class ErrorResponse {
    private var errorType: Int = 0
    fun getErrorType() : Int {
        return this.errorType;
    }
}
