package vn.com.cyretro.qlnh.kdsbarcom.model.response

class ListKitchen {
    /**
     * ID Bếp
     */
    var kitchenID: String? = null

    /**
     * Tên bếp
     */
    var kitchenName: String? = null
}
