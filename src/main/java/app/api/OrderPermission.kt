/*
 * Marks whether ordering is allowed; the nonzero values are the two not-allowed cases.
 */
package app.api

enum class OrderPermission(val value: Int) {

    ALLOW(0),
    NOT_ALLOW_ONLINE(1),
    NOT_ALLOW_OFFLINE(2);

    companion object OrderPermissionFactory
}
