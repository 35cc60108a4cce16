/*
 * Names the device kinds, each paired with an integer value starting at one.
 */
package app.api

enum class DeviceType(val value: Int) {
    PC_POS(1),
    MOBILE_SALE(2),
    MOBILE_KDS(3),
    MOBILE_KITCHEN_AND_BAR(4)
}
