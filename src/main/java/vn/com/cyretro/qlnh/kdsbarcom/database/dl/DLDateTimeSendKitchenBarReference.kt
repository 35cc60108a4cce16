/*
 * Stores and reads the times at which orders were sent to kitchen or bar. A single record is
 * fetched by order, kitchen and service area through a stored procedure on the shared DAL. Lists
 * are saved in one transaction on MSDBManager's database. Each item is mapped to a
 * DateTimeSendKitchenBarReferenceBase entity, and its EditMode decides whether the DAO inserts,
 * updates or deletes it.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.dl

import androidx.annotation.Keep
import app.api.EditMode
import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.DateTimeSendKitchenBarReferenceDB
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.DateTimeSendKitchenBarReferenceBase
import vn.com.cyretro.qlnh.kdsbarcom.model.DateTimeSendKitchenBarReference
import vn.com.cyretro.qlnh.kdsbarcom.util.OrderDetailMapper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class DLDateTimeSendKitchenBarReference(val dal: IDAL? = App.getInstance().getMainDal()) {

    companion object {

        var current: DLDateTimeSendKitchenBarReference? = null

        @JvmStatic
        @Keep
        fun getInstance(): DLDateTimeSendKitchenBarReference {
            if (current == null) current = DLDateTimeSendKitchenBarReference()
            return current!!
        }
    }

    /**
     * Tải thời gian gửi bếp bar theo order, bếp và khu vực phục vụ
     */
    fun loadByOrderID(
        orderID: String,
        kitchenID: String,
        areaService: String,
    ): DateTimeSendKitchenBarReference? {
        // The parameters are passed in the order orderID, kitchenID, areaService, and the
        // procedure reads them positionally.
        val list = dal?.excuteDataTable(
            "dbo.Proc_GetDateTimeSendKitchenBarRefByOrderID", arrayListOf(
                orderID,
                kitchenID,
                areaService

            ), DateTimeSendKitchenBarReference::class.java
        )
        // Only the first row is used; an empty result or a null dal gives null.
        return if (list == null || list.isEmpty()) return null else list[0]
    }

    /**
     * Lưu ds thời gian thông báo order xuống db
     */
    fun saveAll(dateTimeSendKitchenBarList: MutableList<DateTimeSendKitchenBarReference>): Boolean {
        // After the loop this holds only the last item's save result, so an earlier false is
        // overwritten.
        var result = false
        // An empty list returns false and opens no transaction.
        if (dateTimeSendKitchenBarList.isNotEmpty()) {
            // The transaction is opened before the loop so that all items are committed together.
            MSDBManager.getInstance().database.beginTransaction()
            try {
                dateTimeSendKitchenBarList.forEach {
                    result = save(it)
                }
                // transaction thành công
                MSDBManager.getInstance().database.setTransactionSuccessful()
            } catch (ex: Exception) {
                // If any save throws, the method reports false and the transaction is not marked
                // successful.
                result = false
                SystemUtils.handleException(ex)
            } finally {
                // kết thúc transaction
                MSDBManager.getInstance().endTransactionAndNotify()
            }
        }
        return result
    }

    /**
     * Lưu 1 thời gian thông báo order xuống db
     */
    @Throws(Exception::class)
    fun save(itemSendKitchenBar: DateTimeSendKitchenBarReference): Boolean {
        // khai báo entity
        val dtSendKitchenBarBase = DateTimeSendKitchenBarReferenceBase()

        // ánh xạ data
        OrderDetailMapper.map(dtSendKitchenBarBase, itemSendKitchenBar)

        // EditMode is taken from the mapped entity, not read again from the model; any other value
        // saves nothing and returns false.
        return when (dtSendKitchenBarBase.EditMode) {
            EditMode.ADD.value ->
                // insert
                DateTimeSendKitchenBarReferenceDB.getInstance().insertSync(dtSendKitchenBarBase)

            EditMode.EDIT.value ->
                // update
                DateTimeSendKitchenBarReferenceDB.getInstance().updateSync(dtSendKitchenBarBase)

            EditMode.DELETE.value -> {
                DateTimeSendKitchenBarReferenceDB.getInstance().deleteSync(dtSendKitchenBarBase)
            }

            else -> false
        }
    }
}
