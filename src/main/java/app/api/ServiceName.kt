/*
 * Lists service names as plain constants that carry no value beyond their name and ordinal.
 */
package app.api

enum class ServiceName {
    APIUP,
    APIDOWN,
    COMPANY_AUTH,
    COMPANY_CUSTOM_DATA,
    COMPANY_MOBILE,
    VERSION_SERVICE,
    PUBLIC_SERVICE,
    MOBILE_SERVICE,
    LICENSE_SERVICE,
    FEED_BACK,
    PRINT_SERVICE,
    ELK
}
