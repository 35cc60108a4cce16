/*
 * Shows a popup list of notifications for the kitchen stored in the sync cache, anchored to a
 * given view. Construction builds the adapter, inflates the window, loads the list off the main
 * thread and registers on the RxBus, so a sync-completed event reloads the list while the popup is
 * alive. Tapping a row marks the stored record as viewed on an io thread. Then, on the main
 * thread, it updates the in-memory item, refreshes its row and hands it to the listener.
 * Dismissing the window cancels the current load and unregisters from the bus.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.popup.notification

import android.app.Activity
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hwangjr.rxbus.annotation.Subscribe

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

import com.hwangjr.rxbus.RxBus

import com.hwangjr.rxbus.thread.EventThread

import ui.popup.NotificationViewHolder

import app.api.EditMode
import app.api.NotificationStatus

import app.resources.DimenRes
import app.resources.DrawableRes2
import app.resources.LayoutRes2
import app.resources.ViewIds

import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder

import app.util.nullToEmpty
import app.util.setGone
import app.util.setVisible

import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.business.NotificationBusiness
import vn.com.cyretro.qlnh.kdsbarcom.customview.RelativePopupWindow
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLNotification
import vn.com.cyretro.qlnh.kdsbarcom.model.EventSyncDataCompleted
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.Notification
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * The listener is kept in a nullable var, so callers may replace or clear it after construction; a
 * null listener just skips the callback after a save.
 */
class NotificationPopup(
    var activity: Activity,
    var anchorView: View,
    listener: IItemOptionPopupListener
) {

    /**
     * Receives the tapped notification only after its viewed status has been saved and applied to
     * the in-memory item.
     */
    interface IItemOptionPopupListener {
        fun onItemMenuSelected(notification: Notification)
    }

    /**
     * Stays null if initViews fails, in which case showPopup does nothing.
     */
    var popupWindow: RelativePopupWindow? = null
    var listener: IItemOptionPopupListener? = listener
    private lateinit var notificationAdapter: OnlyAdapter
    /**
     * Assigned only when a kitchen is cached, which is why dismiss checks isInitialized before
     * disposing.
     */
    private lateinit var mLoadNotificationDisposable: Disposable
    private lateinit var updateNotificationDisposable: Disposable
    private lateinit var rcvContent: RecyclerView
    private lateinit var prbLoadNotification: ProgressBar
    private lateinit var tvNoData: TextView
    private var selectedPosition = 0
    private var notificationBusiness: NotificationBusiness? = null

    /**
     * Order matters: initViews hands the adapter built by setupAdapter to the list, and
     * loadNotifications touches the progress bar set in initViews, so reordering would throw for
     * an uninitialised lateinit. Any exception stops the remaining steps and goes to SystemUtils.
     */
    init {
        try {
            notificationBusiness = NotificationBusiness()
            setupAdapter()
            initViews()
            loadNotifications()
            RxBus.get().register(this)
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }


    /**
     * Hiển thị popup
     *
     */
    fun showPopup() {
        // Uses a zero horizontal offset and a vertical offset of dpToPixels(1f) truncated to Int.
        popupWindow?.showAutoPositionInActivity(
            activity,
            anchorView,
            0, RelativePopupWindow.dpToPixels(1f).toInt(),
            true
        )
    }

    private fun setupAdapter() {
        // Every item gets view type 1 and a NotificationViewHolder, and the diff callback decides
        // which rows are rebound when setData replaces the list.
        notificationAdapter = OnlyAdapter.builder()
            .itemViewType { viewType(it) }
            .viewHolderFactory { viewGroup, viewType -> createViewHolder(viewGroup, viewType) }
            .diffCallback(NotificationDiffCallback())
            .onItemClick { _, item, position ->
                if (item is Notification) {
                    // The adapter position is passed along so the row can be refreshed once the
                    // save completes. The dismiss below runs immediately, before the asynchronous
                    // save finishes.
                    this.updateNotificationStatus(
                        item, position
                    )
                    popupWindow?.dismiss()
                }
            }
            .build()
    }

    /**
     * Khởi tạo view
     *
     */
    private fun initViews() {
        try {
            val inflater = LayoutInflater.from(activity)
            // Inflated without a parent, so the attach flag has no effect and the layout root's
            // params are not applied; the popup size comes from the two dimension resources
            // instead.
            val view =
                inflater.inflate(LayoutRes2.popup_notification_list, null, true)
            popupWindow = RelativePopupWindow(
                view,
                activity.resources.getDimensionPixelSize(DimenRes.width_notification_popup),
                activity.resources.getDimensionPixelSize(DimenRes.height_notification_popup)
            )
            popupWindow?.apply {
                isOutsideTouchable = true
                this.isFocusable = true
                this.setBackgroundDrawable(activity.resources.getDrawable(DrawableRes2.bg_conner_shadow))
                // Dismissal is the teardown point: an in-flight load is cancelled and bus events
                // stop arriving, so a later sync event no longer reloads this instance.
                this.setOnDismissListener {
                    try {
                        if (this@NotificationPopup::mLoadNotificationDisposable.isInitialized) {
                            mLoadNotificationDisposable.dispose()
                        }
                        RxBus.get().unregister(this@NotificationPopup)
                    } catch (ex: Exception) {
                        SystemUtils.handleException(ex)
                    }
                }
            }

            rcvContent = view.findViewById(ViewIds.rcvContent)
            prbLoadNotification = view.findViewById(ViewIds.prbLoadNotification)
            tvNoData = view.findViewById(ViewIds.tvNoData)
            rcvContent.apply {
                layoutManager =
                    LinearLayoutManager(
                        activity,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                setHasFixedSize(true)
                adapter = this@NotificationPopup.notificationAdapter
            }

        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }

    /**
     * Chọn option
     */
    private fun updateNotificationStatus(
        notification: Notification,
        actionId: Int
    ) {
        try {
            // Reads a fresh copy from storage rather than saving the list item, marks it viewed
            // and edited, and saves it on the io thread. The list item itself changes only in
            // onNext on the main thread. If the record is missing, the !! in getNotificationFromDb
            // throws inside the callable and the error branch runs instead, leaving the row and
            // the listener untouched.
            updateNotificationDisposable =
                Observable.fromCallable { getNotificationFromDb(notification) }
                    .subscribeOn(Schedulers.io())
                    .flatMap { notificationItem ->

                        notificationItem.apply {
                            status = NotificationStatus.VIEWED.status
                            editMode = EditMode.EDIT.value
                        }
                        val success =
                            DLNotification.getInstance()
                                .saveNotification(
                                    notificationItem
                                )
                        // Emits whatever saveNotification returned; onNext runs for any returned
                        // value, and the value is only logged.
                        Observable.just(success)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { notificationSaved ->
                            try {
                                Log.d("updateNotification", notificationSaved.toString())
                                notification.apply {
                                    status = NotificationStatus.VIEWED.status
                                    editMode = EditMode.EDIT.value
                                }
                                // actionId is the tapped adapter position, so this rebinds just
                                // that row.
                                notificationAdapter.notifyItemChanged(actionId)
                                listener?.onItemMenuSelected(
                                    notification
                                )
                            } catch (ex: Exception) {
                                SystemUtils.handleException(ex)
                            }

                        }, { throwable ->
                            throwable.printStackTrace()
                            Log.d("updateNotification", "Lỗi")
                        }
                    )


        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }

    /**
     * Lấy về thông báo ở dl
     */
    private fun getNotificationFromDb(notification: Notification): Notification {
        return DLNotification.getInstance()
            .getNotificationById(notification.notificationID.nullToEmpty())!!
    }

    /**
     * Load toàn bộ thông báo
     */
    private fun loadNotifications() {
        // The kitchen comes from JSON cached under this key. When the key is absent nothing loads,
        // and the progress bar, list and no-data text keep their current state.
        val kitchen: Kitchen? = MISACache.getDefault()
            .getString("Cache_Sync_Kitchen_Selected")?.let {
                GsonHelper.getInstance().fromJson(it, Kitchen::class.java)
            }
        kitchen?.let {
            prbLoadNotification.setVisible()
            // Each call, including each one from a sync event, replaces this reference, and only
            // the latest one is disposed on dismiss.
            mLoadNotificationDisposable =
                Observable
                    .fromCallable(
                        Callable {
                            loadNotificationsForKitchen(
                                it
                            )
                        }
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe ({
                        showNotifications(
                            it
                        )
                    }, { throwable ->
                        throwable.printStackTrace()
                    })
        }
    }

    /**
     * Hiển thị data
     */
    private fun showNotifications(notifications: List<Notification>?) {
        prbLoadNotification.setGone()
        // Null and empty results both show the no-data text. Titles are filled in before setData,
        // so the diff compares the final titles.
        if (!notifications.isNullOrEmpty()) {
            notificationBusiness?.updateNotificationTitles(notifications)
            notificationAdapter.setData(notifications)
            // Handler() binds to the calling thread's looper, which is the main thread here, so
            // the scroll runs there 600 ms after setData returns.
            Handler().postDelayed(
                {
                    scrollListToTop()
                }, 600
            )
            rcvContent.setVisible()
            prbLoadNotification.setGone()
            tvNoData.setGone()
        } else {
            tvNoData.setVisible()
            rcvContent.setGone()
            prbLoadNotification.setGone()
        }
    }

    /**
     * Scroll list lên đầu
     */
    private fun scrollListToTop() {
        rcvContent.scrollToPosition(0)
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: EventSyncDataCompleted) {
        try {
            loadNotifications()
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }

    inner class NotificationDiffCallback : DiffCallback {
        /**
         * Compares identity fields plus status, title and time-ago text. A notification whose
         * status changes, for example after being marked viewed, therefore counts as a different
         * item, and its row is replaced rather than updated in place. Non-Notification items fall
         * back to equals, and null never matches.
         */
        override fun areItemsTheSame(oldItem: Any?, newItem: Any?): Boolean {
            if (oldItem is Notification) {
                if (newItem !is Notification) {
                    return false
                }
                val oldPo = oldItem
                val newPo = newItem
                return (oldPo.notificationID == newPo.notificationID && oldPo.ismacid == newPo.ismacid
                        && oldPo.objectID == newPo.objectID && oldPo.notificationType == newPo.notificationType
                        && oldPo.status == newPo.status && oldPo.title == newPo.title
                        && oldPo.timeAgoDescription == newPo.timeAgoDescription)
            }
            return oldItem != null && oldItem == newItem
        }

        /**
         * Relies on Notification.equals; a null old item never matches, even against null.
         */
        override fun areContentsTheSame(oldItem: Any?, newItem: Any?): Boolean {
            return oldItem != null && oldItem == newItem
        }

    }

    /**
     * Always returns 1, so createViewHolder ignores its viewType argument.
     */
    private fun viewType(`object`: Any?): Int {
        return 1
    }

    companion object {
        /**
         * Tạo màn hình con cho item
         * @param viewGroup viewGroup
         * @param viewType viewType
         * @return BaseViewHolder
         */
        private fun createViewHolder(
            viewGroup: ViewGroup,
            viewType: Int
        ): BaseViewHolder {
            val holder: BaseViewHolder
            holder = NotificationViewHolder.create(viewGroup)

            return holder
        }

        /**
         * Load toàn bộ thông báo
         */
        private fun loadNotificationsForKitchen(kitchen: Kitchen): MutableList<Notification> {

            // The !! throws when the store returns null; in loadNotifications that ends up in the
            // Rx error branch.
            return DLNotification.getInstance()
                .getAllNotificationsByKitchenId(
                    kitchen.kitchenID,
                    kitchen.areaServiceIDWithDefault
                )!!.toMutableList()
        }
    }
}
