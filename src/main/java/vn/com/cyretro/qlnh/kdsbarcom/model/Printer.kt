/*
 * Holds one printer's IP address, given at construction and reassignable afterwards.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

class Printer {

    var ipAddress: String

    constructor(ipAddress: String) {
        this.ipAddress = ipAddress
    }
}
