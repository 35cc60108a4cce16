package vn.com.cyretro.qlnh.kdsbarcom.business

import com.google.gson.reflect.TypeToken
import app.api.PrintDestination
import app.api.ProductType
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLBookingDetail
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLOrderDetail
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemSimple
import vn.com.cyretro.qlnh.kdsbarcom.model.SendKitchenWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.convertToSimpleObject
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import app.util.nullToEmpty
import app.util.orDefault

object GetKitchenBusiness {
    /**
     * lay danh sach bep (ALL / KITCHEN / BAR) tu cache cho cac bep cua order
     *
     * @param kitchenSentListOfOrderList ds bep cua order
     */
    fun getKitchenPairsForOrders(kitchenSentListOfOrderList: List<SendKitchenWrapper>): Set<Pair<String, String>> {
        // sử dụng Set để đảm bảo tính kitchenID, areaId không có trùng nhau
        val kitchenIDList = mutableSetOf<Pair<String, String>>()
        var isExistPush = false
        var isExistForBar = false

        // phuong tich TH cac bep
        val listKitchen = getKitchenListCache()

        // Without a cached kitchen list for this branch, the result is an empty set.
        if (listKitchen != null) {
            kitchenSentListOfOrderList.forEach {
                val isKitchenAllCache = listKitchen.firstOrNull { kitchen ->
                    kitchen.kitchenID == it.kitchenID
                            && kitchen.kitchenType == PrintDestination.ALL.type
                }
                // An ALL kitchen ends the search at once and returns both the kitchen and bar
                // pairs. A pair already added earlier is not duplicated, because the result is a
                // set.
                if (isKitchenAllCache != null) {
                    //Truyen TH dac biet, coi ALL la bep chinh
                    if (!isExistPush) {
                        kitchenIDList.add(Pair("6db0a98a-d34d-4ec8-0000-2215bce00eff", "00000000-0000-0000-0000-000000000000"))
                    }
                    if (!isExistForBar) {
                        kitchenIDList.add(Pair("72d03c4c-a0fd-48f2-0000-2d701d3b0afe", "00000000-0000-0000-0000-000000000000"))
                    }
                    return kitchenIDList
                }

                // phuong tich TH order la cua Bep
                val isKitchen = listKitchen.firstOrNull { kitchen ->
                    kitchen.kitchenID == it.kitchenID
                            && kitchen.kitchenType == PrintDestination.KITCHEN.type
                }
                if (isKitchen != null) {
                    kitchenIDList.add(Pair("6db0a98a-d34d-4ec8-0000-2215bce00eff", "00000000-0000-0000-0000-000000000000"))
                    isExistPush = true
                }

                // phuong tich TH item bep cho detail
                val isBar = listKitchen.firstOrNull { kitchen ->
                    kitchen.kitchenID == it.kitchenID
                            && kitchen.kitchenType == PrintDestination.BAR.type
                }
                // co ton tai bep bar cho item
                if (isBar != null) {
                    kitchenIDList.add(Pair("72d03c4c-a0fd-48f2-0000-2d701d3b0afe", "00000000-0000-0000-0000-000000000000"))
                    isExistForBar = true
                }
                // da co ca bep va bar thi dung
                if (isExistPush && isExistForBar) {
                    return kitchenIDList
                }
            }
        }

        return kitchenIDList
    }

    /**
     * lay danh sach cap (bep, KV) cua mot mon
     *
     * @param simple mon can lay bep
     */
    fun getKitchenPairsForItem(simple: OrderDetailItemSimple): Set<Pair<String, String>> {
        // This is a booking only when it has a booking detail ID and no order detail ID. Otherwise
        // the order detail path is used.
        val isBooking = !simple.bookingDetailID.isNullOrEmpty() && simple.orderDetailID.isNullOrEmpty()
        // sử dụng Set để đảm bảo tính kitchenID, areaId không có trùng nhau
        val kitchenIDList = mutableSetOf<Pair<String, String>>()
        //b1/ lay ra ds bep tu item

        val areaService = if(simple.areaServiceID.isNullOrEmpty()) "00000000-0000-0000-0000-000000000000" else simple.areaServiceID!!
        if (!simple.printKitchenBarID.isNullOrEmpty()) {
            kitchenIDList.add(Pair(simple.printKitchenBarID.nullToEmpty(), areaService))
        }
        //or TH mon ko co bar nhung co trong otherbar
        if(!simple.otherPrintKitchenBarID.isNullOrEmpty()) {
            kitchenIDList.add(Pair(simple.otherPrintKitchenBarID.nullToEmpty(), areaService))
        }
        // The stored kitchen lists are read only when the item has neither print ID of its own.
        if (kitchenIDList.isEmpty()) {
            //b2/ chua co ket qua thi lay tiep tu ds bep da luu
            val kitchenSentListOfOrderList: List<SendKitchenWrapper>? =
                if (isBooking) {
                    DLBookingDetail.getInstance().getKitchenListByBookingDetailId(simple.bookingDetailID.nullToEmpty())
                } else {
                    DLOrderDetail.getInstance().getKitchenListByOrderDetailId(simple.orderDetailID.nullToEmpty())
                }
            if (!kitchenSentListOfOrderList.isNullOrEmpty()) {

                // Duyet & them bep chuan bi
                kitchenSentListOfOrderList.forEach {
                    val kitchenID = it.kitchenID
                    var mappingAreaServiceID = it.areaServiceID
                    // co KV nhung bep khong chon KV -> dung ZERO_ID
                    if (!mappingAreaServiceID.isNullOrEmpty() && it.areaServiceIDByKitchen.isNullOrEmpty()) {
                        mappingAreaServiceID = "00000000-0000-0000-0000-000000000000"
                    }
                    if (!mappingAreaServiceID.isNullOrEmpty()) {
                        mappingAreaServiceID = if (!mappingAreaServiceID.isNullOrEmpty()) {
                            mappingAreaServiceID
                        } else {
                            "00000000-0000-0000-0000-000000000000"
                        }
                    }
                    // A null kitchen ID becomes an empty string rather than being skipped.
                    kitchenIDList.add(Pair(kitchenID.nullToEmpty(), mappingAreaServiceID.orDefault("00000000-0000-0000-0000-000000000000")))
                }
                // The generic kitchen and bar pairs are added on top of the per-kitchen pairs
                // found above.
                val listSet = getKitchenPairsForOrders(kitchenSentListOfOrderList)
                if(listSet.isNotEmpty()) kitchenIDList.addAll(listSet)
            }
        }
        return kitchenIDList
    }

    fun getKitchenPairsForBooking(newBookingDetail: OrderDetailItemSimple, bookingDetailList : List<OrderDetailItem>): Set<Pair<String, String>> {

        val kitchenIDList = mutableSetOf<Pair<String, String>>()
        val inventoryItemType = ProductType.fromValue(newBookingDetail.inventoryItemType)
        // mon cha (mon theo nguyen lieu / combo): lay bep tu cac mon con
        if (newBookingDetail.parentID.isNullOrEmpty() && (inventoryItemType == ProductType.DISH_BY_MATERIAL
                        || inventoryItemType == ProductType.COMBO)) {
            if(bookingDetailList.isNotEmpty()) {
                bookingDetailList.forEach {
                    if(it.parentID.equals(newBookingDetail.bookingDetailID, ignoreCase = false)) {
                        kitchenIDList.addAll(getKitchenPairsForItem(it.convertToSimpleObject()))
                    }
                }
            }
        } else {
            kitchenIDList.addAll(getKitchenPairsForItem(newBookingDetail))
        }
        // The zero/zero pair is added only when some other pair was found, so an item with no
        // kitchen still returns an empty set.
        if (kitchenIDList.isNotEmpty())
            kitchenIDList.add(Pair("00000000-0000-0000-0000-000000000000", "00000000-0000-0000-0000-000000000000"))
        return kitchenIDList
    }


    /**
     * lay bep theo mon an
     */
    fun getKitchenPairsForOrder(newOrderDetail: OrderDetailItemSimple, orderDetailList : List<OrderDetailItem>)
            : Set<Pair<String, String>> {
        val kitchenIDList = mutableSetOf<Pair<String, String>>()
        val inventoryItemType = ProductType.fromValue(newOrderDetail.inventoryItemType)
        // mon cha (mon theo nguyen lieu / combo): lay bep tu cac mon con
        if (newOrderDetail.parentID.isNullOrEmpty() && (inventoryItemType == ProductType.DISH_BY_MATERIAL
                || inventoryItemType == ProductType.COMBO)) {
            if(orderDetailList.isNotEmpty()) {
                orderDetailList.forEach {
                    if(it.parentID.equals(newOrderDetail.orderDetailID, ignoreCase = false)) {
                        kitchenIDList.addAll(getKitchenPairsForItem(it.convertToSimpleObject()))
                    }
                }
            }
        } else {
            kitchenIDList.addAll(getKitchenPairsForItem(newOrderDetail))
        }
        if (kitchenIDList.isNotEmpty())
            kitchenIDList.add(Pair("00000000-0000-0000-0000-000000000000", "00000000-0000-0000-0000-000000000000"))
        return kitchenIDList
    }

    /**
     * Returns null when the cached map is missing or empty. It also returns null when the current
     * branch ID has no entry.
     */
    fun getKitchenListCache(): List<Kitchen>? {
        val dataKitchen = MISACache.getDefault().getString("Cache_Sync_Branch_Map_Kitchen")
        val kitchenByBranchMap = GsonHelper.getGson().fromJson<Map<String, List<Kitchen>>>(dataKitchen, object : TypeToken<Map<String, List<Kitchen>>>() {}.type)
        var mDataKitchen : List<Kitchen>? = null
        //CHECK TẬP KEY CÒN DATA KHÔNG
        if(!kitchenByBranchMap.isNullOrEmpty()){
            //KEY LÀ ID CHI NHÁNH
            val idBranch : String = MISACache.getDefault().getString("Cache_Sync_BranchID", "")
            //BraId - kitchen List
            val items = kitchenByBranchMap[idBranch]

            mDataKitchen = items
        }
        return mDataKitchen
    }

}
