package kds.cachesync

import android.os.Looper
import android.util.Log
import app.core.PermissionManager
import k2.b_2
import org.json.JSONObject
import vn.com.cyretro.qlnh.kdsbarcom.event.OnClientDataChanged
import vn.com.cyretro.qlnh.kdsbarcom.event.OnRemindKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.ChangedTablesResponse
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import w2.e_2
import x2.a_2

class CacheSyncSocketClient {
  val tag = "PosSocket"
  val httpUrlFormat = "http://push%s"
  val httpsUrlFormat = "https://push%s"

  lateinit var mSocket: e_2
  var authenticated: Boolean = false
  var httpMode: Boolean = false

  private var clientDataChangedListener = a_2.a_3 { args ->
    this.onChangedTablesReceived(
      *args
    )
  }
  private var connectListener = a_2.a_3 { args ->
    this.onSocketConnected(
      *args
    )
  }
  private var errorListener = a_2.a_3 { args ->
    this.onSocketDisconnected(
      *args
    )
  }

  private fun onAuthenticated(vararg args: Any?) {
    try {
      this.authenticated = true
      mSocket.e("ClientDataChanged", clientDataChangedListener)
      Log.d(tag, "Authentication success!!! Ready to receive data")

    } catch (e: Exception) {
      SystemUtils.handleException(e)
    }
  }

  private fun onChangedTablesReceived(vararg args: Any?) {
    try {
      val responseObject = args[0] as JSONObject
      val changedObject: ChangedTablesResponse = GsonHelper.getInstance().fromJson(
        responseObject.toString(),
        ChangedTablesResponse::class.java
      )

      val currentDeviceUid =
        MISACache.getCache().getString("Cache_Sync_DeviceID")

      // Changes sent by this device itself are not reported again
      if (changedObject.deviceID != null && changedObject.deviceID != currentDeviceUid) {
        android.os.Handler(Looper.getMainLooper())
          .post {
            this.postClientDataChanged(changedObject)
          }
      }
      if (changedObject.eventType == 14 || changedObject.eventType == 21) {
        b_2.a().g(OnRemindKitchen(changedObject.data))
      }
    } catch (e: Exception) {
      SystemUtils.handleException(e)
    }
  }

  private fun postClientDataChanged(changedObject: ChangedTablesResponse) {
    val shouldFetchReservationData =
      changedObject.changedTables?.find { it == "KEYACTIONCHANGEDOMAIN" }?.let {
        true
      } ?: false

    b_2.a().g(OnClientDataChanged(shouldFetchReservationData))
  }

  private fun onSocketConnected(vararg args: Any?) {
    Log.d(tag, "Socket connected!!!")
    if (!this.authenticated) {
      try {
        val companyCode: String? =
          MISACache.getCache().getString("Cache_Sync_CompanyCode")
        val branchID: String? =
          MISACache.getCache().getString("Cache_Sync_BranchID")
        val clientData = JSONObject()
        clientData.put("Token", "")
        clientData.put(
          "Room",
          "${companyCode}_$branchID"
        )
        mSocket.a("AuthentRequest", clientData)
      } catch (e: Exception) {
        SystemUtils.handleException(e)
      }
    }
  }

  private fun onSocketDisconnected(vararg args: Any?) {

    try {
      this.authenticated = false
      // A dropped HTTP connection is retried over HTTPS
      if (this.httpMode) {
        this.disconnect()
        this.connect(false)
      }
    } catch (e: Exception) {
      SystemUtils.handleException(e)
    }
  }


  fun isAuthenticated(): Boolean {
    return this.authenticated
  }

  fun getSocketURL(isHttp: Boolean): String {
    return String.format(
      if (isHttp) this.httpUrlFormat else this.httpsUrlFormat,
      MISACache.getCache().getString("CACHED_LOGIN_SUB_DOMAIN", ".pos.example")

    )
  }


  fun connect(isHttp: Boolean) {
    this.httpMode = isHttp
    if (PermissionManager.getInstance().isVietnameseLanguage) {
      mSocket = w2.b_2.a(this.getSocketURL(isHttp))
    } else {
      val options = w2.b_2.a_2()
      options.o = arrayOf("websocket")
      mSocket = w2.b_2.b(this.getSocketURL(isHttp), options)
    }
    mSocket.e("connect", connectListener)
    mSocket.e("connect_error", errorListener)
    mSocket.e("connect_timeout", errorListener)
    mSocket.e("disconnect", errorListener)
    mSocket.e("ClientAuthenticated") { args: Array<Any?> ->
      this.onAuthenticated(
        *args
      )
    }
    mSocket.z()
  }

  fun disconnect() {
    try {

      this.authenticated = false
      mSocket.B()
      mSocket.d("connect", connectListener)
      mSocket.d("connect_error", errorListener)
      mSocket.d("connect_timeout", errorListener)
      mSocket.d("disconnect", errorListener)
      mSocket.d("ClientAuthenticated", this.clientDataChangedListener)
      mSocket.d("ClientDataChanged", this.clientDataChangedListener)
    } catch (e: Exception) {
      SystemUtils.handleException(e)
    }

  }
}
