/*
 * Wraps one non-null print payload string that cannot be reassigned.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

class CommonPrintParam(val data: String)
