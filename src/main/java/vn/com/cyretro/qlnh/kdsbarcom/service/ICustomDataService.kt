package vn.com.cyretro.qlnh.kdsbarcom.service

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.MappingOrderLedgerData
import vn.com.cyretro.qlnh.kdsbarcom.model.sync.MappingOrderLedgerParam

/**
 * Interace cua custom service
 */
interface ICustomDataService {

    //mapping order-ledger
    @POST("MappingOrderLedger")
    fun mappingOrderLedger(@Body mappingOrderLedgerParam: MappingOrderLedgerParam): Single<MappingOrderLedgerData>
}
