/*
 * Mutable pair of an Int type code and a String name.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

class SortItem(
    var type: Int,
    var name: String
)
