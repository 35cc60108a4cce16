/*
 * Keeps a Socket.IO connection to a push server and turns its change notices into RxBus events.
 * connect() builds a new socket, registers the listeners and starts it. On "connect" it sends an
 * AuthentRequest for the room built from the cached company code and branch ID. The
 * "ClientAuthenticated" reply sets authenticated and subscribes to "ClientDataChanged", whose
 * payloads become OnClientDataChanged and OnRemindKitchen events. A connect error, timeout or
 * disconnect clears authenticated, and in HTTP mode it reconnects once over HTTPS.
 */
package kds.cachesync

import android.os.Looper
import android.util.Log
import app.core.PermissionManager
import com.hwangjr.rxbus.RxBus
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONObject
import vn.com.cyretro.qlnh.kdsbarcom.event.OnClientDataChanged
import vn.com.cyretro.qlnh.kdsbarcom.event.OnRemindKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.ChangedTablesResponse
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class CacheSyncSocketClient {
  val tag = "PosSocket"
  /**
   * The %s is filled by getSocketURL with the cached sub-domain, appended directly after "push".
   */
  val httpUrlFormat = "http://push%s"
  val httpsUrlFormat = "https://push%s"

  /**
   * Replaced on every connect(), so reading it before the first connect() throws; disconnect()
   * catches that through its handler.
   */
  lateinit var mSocket: Socket
  /**
   * Set true only by onAuthenticated and cleared by disconnect() and every error event; while
   * true, a fresh "connect" does not resend AuthentRequest.
   */
  var authenticated: Boolean = false
  /**
   * Holds the scheme of the last connect() and decides whether a failure falls back to HTTPS.
   */
  var httpMode: Boolean = false

  /**
   * The listeners are held in fields so the same instances can later be passed to off().
   */
  private var clientDataChangedListener = Emitter.Listener { args ->
    this.onChangedTablesReceived(
      *args
    )
  }
  private var connectListener = Emitter.Listener { args ->
    this.onSocketConnected(
      *args
    )
  }
  private var errorListener = Emitter.Listener { args ->
    this.onSocketDisconnected(
      *args
    )
  }

  private fun onAuthenticated(vararg args: Any?) {
    try {
      this.authenticated = true
      // Removing before adding keeps a repeated "ClientAuthenticated" from registering the handler
      // twice and delivering each change twice.
      mSocket.off("ClientDataChanged", clientDataChangedListener)
      mSocket.on("ClientDataChanged", clientDataChangedListener)
      Log.d(tag, "Authentication success!!! Ready to receive data")

    } catch (e: Exception) {
      SystemUtils.handleException(e)
    }
  }

  private fun onChangedTablesReceived(vararg args: Any?) {
    try {
      // An empty argument list or a non-JSONObject payload throws here and is handed to the
      // exception handler below.
      val responseObject = args[0] as JSONObject
      val changedObject: ChangedTablesResponse = GsonHelper.getInstance().fromJson(
        responseObject.toString(),
        ChangedTablesResponse::class.java
      )

      val currentDeviceUid =
        MISACache.getCache().getString("Cache_Sync_DeviceID")

      // Changes sent by this device itself are not reported again
      if (changedObject.deviceID != null && changedObject.deviceID != currentDeviceUid) {
        // Also skipped when deviceID is null; the event is moved from the socket callback onto the
        // main thread for subscribers.
        android.os.Handler(Looper.getMainLooper())
          .post {
            this.postClientDataChanged(changedObject)
          }
      }
      // This check ignores the device ID, so kitchen reminders are posted even for this device's
      // own changes, and on the socket's callback thread.
      if (changedObject.eventType == 14 || changedObject.eventType == 21) {
        RxBus.get().post(OnRemindKitchen(changedObject.data))
      }
    } catch (e: Exception) {
      SystemUtils.handleException(e)
    }
  }

  private fun postClientDataChanged(changedObject: ChangedTablesResponse) {
    // True when any entry equals "KEYACTIONCHANGEDOMAIN", false when the list is null or lacks it;
    // ["Order", "KEYACTIONCHANGEDOMAIN"] gives true.
    val shouldFetchReservationData =
      changedObject.changedTables?.find { it == "KEYACTIONCHANGEDOMAIN" }?.let {
        true
      } ?: false

    RxBus.get().post(OnClientDataChanged(shouldFetchReservationData))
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
        // Company "ABC" and branch "01" give room "ABC_01"; a missing value appears as "null"
        // through the string template.
        clientData.put(
          "Room",
          "${companyCode}_$branchID"
        )
        mSocket.emit("AuthentRequest", clientData)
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
        // Disconnecting first unregisters the old socket's listeners; connect(false) clears
        // httpMode, so later HTTPS failures do not reconnect again.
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
    // This check picks between default Socket.IO transports and a websocket-only transport.
    if (PermissionManager.getInstance().isVietnameseLanguage()) {
      mSocket = IO.socket(this.getSocketURL(isHttp))
    } else {
      val options = IO.Options()
      options.transports = arrayOf("websocket")
      mSocket = IO.socket(this.getSocketURL(isHttp), options)
    }
    // Listeners are attached before mSocket.connect() so the first "connect" event is not missed.
    mSocket.on("connect", connectListener)
    mSocket.on("connect_error", errorListener)
    mSocket.on("connect_timeout", errorListener)
    mSocket.on("disconnect", errorListener)
    mSocket.on("ClientAuthenticated") { args: Array<Any?> ->
      this.onAuthenticated(
        *args
      )
    }
    mSocket.connect()
  }

  /**
   * Clears authenticated, closes the socket and detaches its listeners, so a following connect()
   * starts from an unauthenticated state.
   */
  fun disconnect() {
    try {

      this.authenticated = false
      mSocket.disconnect()
      mSocket.off("connect", connectListener)
      mSocket.off("connect_error", errorListener)
      mSocket.off("connect_timeout", errorListener)
      mSocket.off("disconnect", errorListener)
      mSocket.off("ClientAuthenticated", this.clientDataChangedListener)
      mSocket.off("ClientDataChanged", this.clientDataChangedListener)
    } catch (e: Exception) {
      SystemUtils.handleException(e)
    }

  }
}
