/*
 * Bundles one print job: the printer configuration, the whole order, how many units to print and
 * the wrapped detail item. The two constructors assign the same four fields and differ only in
 * countChild, which stays 0 through the four-argument one. Neither constructor sets
 * isSeparateForCustomers, so it is false until assigned.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

class PrintData {
    var isSeparateForCustomers = false
    /**
     * Cấu hình in
     */
    var printInfo: PrintInfo
    /**
     * Danh sách item trong toàn đơn hàng
     */
    var orderItem: OrderItem
    /**
     * Số lượng item cần được in ra
     */
    var separateQuantity: Double
    var orderDetailItemWrapper: OrderDetailItemWrapper
    var countChild = 0
    constructor(
        printInfo: PrintInfo,
        orderItem: OrderItem,
        separateQuantity: Double,
        orderDetailItemWrapper: OrderDetailItemWrapper
    ) {
        this.printInfo = printInfo
        this.orderItem = orderItem
        this.separateQuantity = separateQuantity
        this.orderDetailItemWrapper = orderDetailItemWrapper
    }

    /**
     * Same assignments as the four-argument constructor, plus countChild.
     */
    constructor(
        printInfo: PrintInfo,
        orderItem: OrderItem,
        separateQuantity: Double,
        orderDetailItemWrapper: OrderDetailItemWrapper,
        countChild: Int
    ) {
        this.printInfo = printInfo
        this.orderItem = orderItem
        this.separateQuantity = separateQuantity
        this.orderDetailItemWrapper = orderDetailItemWrapper
        this.countChild = countChild
    }
}
