package vn.com.cyretro.qlnh.kdsbarcom.model

class PrintLabelParam(
    val ListOrderDetail: List<SimpleOrderDetail>,
    val OrderMaster: SimpleOrder
)
