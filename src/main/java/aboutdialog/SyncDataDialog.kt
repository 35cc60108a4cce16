/*
 * Shows how many local records are waiting to be synced and when the last sync ran, and starts a
 * full sync through SynchronizeController with this dialog as its ISyncDataResult callback.
 * Results can arrive through onSuccess and onError or as an EventSyncDataCompleted on RxBus; the
 * bus registration made in initView is undone in onDestroyView. isSyncing marks a sync started
 * from this dialog, so bus events only refresh the status unless this dialog started the sync. The
 * progress dialog and toasts are posted to the main looper so callbacks from other threads can
 * drive them.
 */
package aboutdialog

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.api.ReportScope
import app.ui.base.BaseDialogFragment
import app.util.formatDate
import app.util.getScreenWidth
import app.util.parseDate
import app.util.setHtmlText
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.thread.EventThread
import app.dialog.CustomProgressDialog
import kotlin.math.roundToInt
import org.jetbrains.anko.imageResource
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLSynchronizeData
import vn.com.cyretro.qlnh.kdsbarcom.model.EventSyncDataCompleted
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeController
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.ISyncDataResult
import vn.com.cyretro.qlnh.kdsbarcom.util.DateFormats
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast
import androidx.core.content.ContextCompat

class SyncDataDialog : BaseDialogFragment(), ISyncDataResult {

    companion object {
        fun newInstance(): SyncDataDialog = SyncDataDialog()
    }

    /**
     * Set true just before synchronize is called and cleared by every result path, including the
     * finally blocks.
     */
    private var isSyncing = false
    /**
     * Created in initView; showProgressDialog, dismissProgressDialog and onEvent all need initView
     * to have got that far.
     */
    private lateinit var mCustomProgressDialog: CustomProgressDialog

    override fun getLayoutId(): Int = R.layout.dialog_synchronize

    override fun getDialogWidth(): Int {
        val outValue = TypedValue()
        resources.getValue(R.dimen.width_sync_dialog, outValue, true)
        val screenWidth = activity?.getScreenWidth() ?: 400
        // The dimension resource is read as a float fraction of the screen width, e.g. 0.6 on a
        // 1000-pixel screen gives 600. With no activity, 400 is used as the screen width, so the
        // result is still scaled by the fraction.
        return (screenWidth * outValue.float).roundToInt()
    }

    override fun initView() {
        try {
            // Each button disables itself for one second to drop repeated taps, and is re-enabled
            // on that delay even if its action threw.
            view?.findViewById<Button>(R.id.btnCancelSync)?.setOnClickListener { v ->
                v.isEnabled = false
                try {
                    this.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                v.postDelayed({ v.isEnabled = true }, 1000)
            }
            view?.findViewById<Button>(R.id.btnSync)?.setOnClickListener { v ->
                v.isEnabled = false
                try {
                    this.startSync()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                v.postDelayed({ v.isEnabled = true }, 1000)
            }
            mCustomProgressDialog =
                CustomProgressDialog(getContext(), getString(R.string.login_msg_sync_data))
            mCustomProgressDialog.setCanceledOnTouchOutside(false)
            updateSyncStatus()
            // The dialog ignores back presses and outside taps, so Cancel and the sync results are
            // the ways to close it.
            isCancelable = false
            RxBus.get().register(this)
        } catch (e: Exception) {
            SystemUtils.helper.handleException(e)
        }
    }

    override fun initData() {
        // No-op
    }

    override fun bindViews(rootView: View) {
        // No-op
    }

    private fun showLoading() {
        Handler(Looper.getMainLooper()).post { this.showProgressDialog() }
    }

    private fun hideLoading() {
        Handler(Looper.getMainLooper()).post { this.dismissProgressDialog() }
    }

    /**
     * A count of zero shows the normal icon and the description text. Any other count shows the
     * error icon and the pending message with the count in red and bold.
     */
    fun updateSyncStatus() {
        val syncDataCount = DLSynchronizeData.getInstance().getSyncDataCount()
        if (syncDataCount == 0) {
            val iv = requireView().findViewById<AppCompatImageView>(R.id.ivSyncIcon)
            iv.imageResource = R.drawable.ic_sync
            view?.findViewById<TextView>(R.id.tvSyncMessage)?.let { tv ->
                tv.setHtmlText(getString(R.string.sync_msg_trade_description))
            }
        } else {
            val message = getString(R.string.sync_msg_trade_pending, syncDataCount.toString())
            val ss = android.text.SpannableString(message)
            // The span covers the first place the count's digits occur in the formatted message;
            // e.g. count 12 starting at index 8 colours characters 8 to 9 (end index 10,
            // exclusive).
            ss.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(App.getAppContext(), R.color.color_red)),
                message.indexOf(syncDataCount.toString()),
                message.indexOf(syncDataCount.toString()) + syncDataCount.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(
                StyleSpan(Typeface.BOLD),
                message.indexOf(syncDataCount.toString()),
                message.indexOf(syncDataCount.toString()) + syncDataCount.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view?.findViewById<TextView>(R.id.tvSyncMessage)?.let { tv ->
                tv.text = ss
            }
            val iv = requireView().findViewById<AppCompatImageView>(R.id.ivSyncIcon)
            iv.imageResource = R.drawable.ic_sync_error
        }
        updateLastSyncDate()
    }

    fun updateLastSyncDate() {
        // The cached text is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown again in the
        // app's am/pm date-time format.
        val lastSyncDate = AppCache.getDefault().getString("Cache_Sync_LastSyncDate")
        val date = lastSyncDate.parseDate("yyyy-MM-dd HH:mm:ss")
        view?.findViewById<TextView>(R.id.tvTimeLastSyncDate)?.let { tv ->
            tv.text = String.format(
                getString(R.string.sync_msg_last_date),
                date.formatDate(DateFormats.dateTimeAmPmFormat)
            )
        }
    }

    /**
     * On failure the dialog stays open with the error toast, so the user can tap Sync again.
     */
    override fun onError(errorCode: Int, errorMsg: String?) {
        try {
            this.hideLoading()
            this.showSyncError()
        } catch (e: Exception) {
            SystemUtils.helper.handleException(e)
        } finally {
            this.isSyncing = false
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: EventSyncDataCompleted) {
        try {
            this.updateSyncStatus()
            if (!isSyncing) return
            if (mCustomProgressDialog.isShowing) {
                this.hideLoading()
                if (event.success) {
                    this.showSyncSuccess()
                    this.dismissAllowingStateLoss()
                } else {
                    this.showSyncError()
                }
            }
        } catch (e: Exception) {
            // If handling the event fails, the error toast is shown and the dialog is closed
            // without saving its state.
            SystemUtils.helper.handleException(e)
            this.showSyncError()
            this.dismissAllowingStateLoss()
        } finally {
            this.isSyncing = false
        }
    }

    /**
     * On success the last-sync time is refreshed before closing. The pending count is refreshed
     * only by onEvent.
     */
    override fun onSuccess(tabletChangedList: List<String>) {
        try {
            this.hideLoading()
            this.updateLastSyncDate()
            this.showSyncSuccess()
            this.dismiss()
        } catch (e: Exception) {
            SystemUtils.helper.handleException(e)
        } finally {
            this.isSyncing = false
        }
    }

    fun startSync() {
        // The flag is set before synchronize runs, so a result that arrives during that call sees
        // it set. The catch clears it again when the call itself throws.
        this.isSyncing = true
        try {
            this.showLoading()
            SynchronizeController.getInstance().synchronize(ReportScope.ALL.value, this)
        } catch (e: Exception) {
            this.isSyncing = false
            SystemUtils.helper.handleException(e)
            this.hideLoading()
            this.showSyncError()
        }
    }

    fun showSyncError() {
        // Both result toasts are posted to the main looper, so they can be requested from a
        // background callback.
        Handler(Looper.getMainLooper()).post { this.showSyncErrorToast() }
    }

    fun showSyncSuccess() {
        Handler(Looper.getMainLooper()).post { this.showSyncSuccessToast() }
    }

    /**
     * getString needs the fragment to still be attached. If it was dismissed before this posted
     * call runs, the exception goes to handleException and no toast shows.
     */
    private fun showSyncErrorToast() {
        try {
            InfoToast(App.getAppContext(), getString(R.string.login_msg_sync_error)).show()
        } catch (e: Exception) {
            SystemUtils.helper.handleException(e)
        }
    }

    private fun showSyncSuccessToast() {
        try {
            InfoToast(App.getAppContext(), getString(R.string.sync_label_success)).show()
        } catch (e: Exception) {
            SystemUtils.helper.handleException(e)
        }
    }

    private fun showProgressDialog() {
        try {
            mCustomProgressDialog.show()
        } catch (e: Exception) {
            SystemUtils.helper.handleException(e)
        }
    }

    private fun dismissProgressDialog() {
        try {
            mCustomProgressDialog.dismiss()
        } catch (e: Exception) {
            SystemUtils.helper.handleException(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops RxBus from delivering events to this dialog after its view is
        // gone.
        RxBus.get().unregister(this)
    }
}
