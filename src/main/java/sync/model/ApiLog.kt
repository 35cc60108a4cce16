/*
 * One API call record; method and URL stay private, the rest readable.
 */
package sync.model

class ApiLog(private val method: String, private val url: String, val param: String, val code: Int, val response: String, val message: String)
