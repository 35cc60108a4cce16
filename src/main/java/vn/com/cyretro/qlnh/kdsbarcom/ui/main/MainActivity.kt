/*
 * Runs the main kitchen-display screen: a drawer menu, a row of badge buttons and a pager whose
 * pages (order list, return orders, total food orders) come from the user's roles and the screen
 * setting. initView prepares the local databases, buttons, drawer and pager. initData loads the
 * cache, and only after that load does it open the sync connection; it also starts the in-app
 * update check and registers for RxBus events. Sync results arrive through onSuccess and onError
 * and through many RxBus events, which reload the pages held in the fragment fields or hand work
 * to the presenter. Serious sync errors, role changes, push errors and a changed domain all clear
 * the login flag, tear sync state down and show a ConcurrencyDialog whose two buttons both end in
 * logoutAndOpenLogin.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.main

import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.GravityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.api.LoginType
import app.api.NotificationType
import common.OnEventReloadMain
import app.api.SwipeDirection
import app.api.SyncErrorCode
import app.api.SyncEventType
import app.api.UserRole
import app.api.Country
import app.api.SettingChangedEvent
import app.api.ReportScope
import app.core.AppController
import core.FeatureConfig
import app.core.FirebaseTracker
import app.core.PermissionManager
import app.orderstate.ReturnOrderFragment
import app.setting.SettingManager
import app.signalr.CukCukSignalR as SignalRClient
import app.ui.base.BasePresenterActivity
import app.ui.pager.ItemPagerAdapter
import totalinventoryitem.TotalInventoryItemFragment
import app.http.UrlServiceHelper as UrlHelper
import app.main.data.MainModel
import app.main.data.MainPresenter
import app.util.fadeIn
import app.util.fadeOut
import app.util.openUrlInCustomTab
import app.util.disableClickTemporarily
import app.util.setGone
import app.util.setVisible
import aboutdialog.AboutDialog
import aboutdialog.BugReportDialog
import aboutdialog.LogoutDialog
import aboutdialog.SyncDataDialog
import aboutdialog.TutorialDialog
import app.config.UpdateChecker
import app.config.DeviceManagementUpdater
import kds.cachesync.CacheSyncSocketClient
import ui.feedbackdialog.FeedBackDialog
import ui.popup.CancelDishPopup
import ui.popup.CancelOrderPopup
import ui.popup.MergeOrderPopup
import ui.popup.MoveItemsPopup
import ui.popup.RemindKitchenPopup
import ui.popup.ReturnItemPopup
import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.thread.EventThread
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.android.synthetic.main.activity_main.*
import androidx.loader.content.Loader
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.business.NotificationBusiness
import vn.com.cyretro.qlnh.kdsbarcom.event.OnClientDataChanged
import vn.com.cyretro.qlnh.kdsbarcom.event.OnEventDisplayOrderFullScreen
import vn.com.cyretro.qlnh.kdsbarcom.event.OnEventInfoDisplay
import vn.com.cyretro.qlnh.kdsbarcom.event.OnEventPushError
import vn.com.cyretro.qlnh.kdsbarcom.event.OnEventReturnItemDataChanged
import vn.com.cyretro.qlnh.kdsbarcom.event.OnEventServeOrderByItem
import vn.com.cyretro.qlnh.kdsbarcom.event.OnEventShowNotificationPopup
import vn.com.cyretro.qlnh.kdsbarcom.event.OnHideOrderPaidSettingChange
import vn.com.cyretro.qlnh.kdsbarcom.event.OnKitchenBarChange
import vn.com.cyretro.qlnh.kdsbarcom.event.OnOrderSizeChanged
import vn.com.cyretro.qlnh.kdsbarcom.event.OnReloadOrderDataList
import vn.com.cyretro.qlnh.kdsbarcom.event.OnReloadTotalInventoryItem
import vn.com.cyretro.qlnh.kdsbarcom.event.OnRemindKitchen
import vn.com.cyretro.qlnh.kdsbarcom.event.OnSylaLinSetting
import vn.com.cyretro.qlnh.kdsbarcom.model.Branch
import vn.com.cyretro.qlnh.kdsbarcom.model.DataRemindKitchen
import vn.com.cyretro.qlnh.kdsbarcom.model.DataReturnItemNotification
import vn.com.cyretro.qlnh.kdsbarcom.model.EventSyncDataCompleted
import vn.com.cyretro.qlnh.kdsbarcom.model.ItemPage
import vn.com.cyretro.qlnh.kdsbarcom.model.Notification
import vn.com.cyretro.qlnh.kdsbarcom.model.UserInfo
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeController
import vn.com.cyretro.qlnh.kdsbarcom.sync.callback.ISyncDataResult
import vn.com.cyretro.qlnh.kdsbarcom.ui.checkserver.CheckServerActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.ChangePasswordDialog
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.ConcurrencyDialog
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.callback.OnDialogButtonClickListener
import vn.com.cyretro.qlnh.kdsbarcom.ui.inventoryitemnotify.InventoryItemNotifyActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.languagesetting.LanguageSettingActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.login.LoginActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.OrderListFragment
import vn.com.cyretro.qlnh.kdsbarcom.ui.outofstock.OutOfStockActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.popup.notification.NotificationPopup
import vn.com.cyretro.qlnh.kdsbarcom.ui.quantityprocessreturn.QuantityProcessReturnActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.sylalin.SylaLinActivity
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.master.SettingsActivity
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ConnectionLogManager
import vn.com.cyretro.qlnh.kdsbarcom.database.base.EventSourcingDbManager

/**
 * Acts as the presenter's view, the drawer listener, the click handler for every top-bar button
 * and the ISyncDataResult that receives sync outcomes, so each of those paths ends up in methods
 * of this one activity.
 */
class MainActivity : BasePresenterActivity<IMainContract.IView, IMainContract.IPresenter>(),
    IMainContract.IView,
    NavigationView.OnNavigationItemSelectedListener,
    View.OnClickListener,
    ISyncDataResult {

    /**
     * Created in setupAppUpdate; the snackbar action uses it to finish a downloaded update, and it
     * stays null if creation threw.
     */
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Rebuilt on every setupPager call; initPagerItems adds pages through it, so it must exist
     * before that call or no page is added.
     */
    private var pagerAdapter: ItemPagerAdapter? = null
    /**
     * Registered in setupAppUpdate and unregistered in onDestroy; it shows the restart snackbar
     * whenever a flexible download finishes while the screen is open.
     */
    private val installStateListener: InstallStateUpdatedListener =
        InstallStateUpdatedListener { state ->
            try {
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    showUpdateSnackbar()
                }
            } catch (ex: Exception) {
                SystemUtils.logError(ex)
            }
        }

    /**
     * Thin wrappers so that cleanupOutOfDateData can run the three presenter cleanups in a fixed
     * order; each does nothing before the presenter is loaded.
     */
    private fun removeOutOfDateActionHistory() {
        presenter?.removeActionHistoryOutOfDate()
    }
    private fun removeOutOfDateNotifications() {
        presenter?.removeNotificationOutOfDate()
    }
    private fun deleteOutOfStockRefs() {
        presenter?.deleteInventoryItemMaterialOutOfStockRefIfNecessary()
    }
    fun showBugReportDialog() {
        val fragment = BugReportDialog()
        fragment.show(supportFragmentManager, "")
    }

    /**
     * Used only in online mode by setupSyncConnection; releaseSyncHelpers disconnects it and sets
     * it back to null.
     */
    private var connectionHelper: CacheSyncSocketClient? = null
    /**
     * Used only in offline mode; it is built once and reused, so later setupSyncConnection calls
     * only start it again.
     */
    private var hubConnection: SignalRClient? = null
    /**
     * Created lazily by playRemindRingtone and released and set to null when the sound completes,
     * so each ringtone gets a fresh player.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * The page fields are null whenever the roles or the screen setting leave that page out, so
     * every use goes through a safe call; they are cleared in onDestroy and before the pager is
     * rebuilt.
     */
    private var orderListFragment: OrderListFragment? = null
    private var totalInventoryFragment: TotalInventoryItemFragment? = null
    private var returnOrderFragment: ReturnOrderFragment? = null
    /**
     * Set by the first back press and cleared two seconds later; while it is true, the next back
     * press closes the screen.
     */
    private var exitPending: Boolean = false
    private var notificationBusiness: NotificationBusiness? = null
    /**
     * Guards playRemindRingtone against overlapping sounds; it is set true only once the player is
     * prepared and false again on completion or on any failure.
     */
    private var isRingtonePlaying: Boolean = false

    /**
     * Does nothing when no order page exists. Otherwise the fragment reports the size it switched
     * to, and the button icon follows it: true (large) shows ic_resize_order, false shows
     * ic_order_expand.
     */
    fun toggleOrderLayout() {
        val fragment = orderListFragment
        if (fragment != null) {
            fragment.changeOrderLayout { resultIsLargeSize ->
                try {
                    val iconRes: Int = if (resultIsLargeSize) {
                        R.drawable.ic_resize_order
                    } else {
                        R.drawable.ic_order_expand
                    }
                    ibbChangeOrderView.setImageResource(iconRes)
                } catch (e: Exception) {
                    SystemUtils.logError(e)
                }
            }
        }
    }


    fun showChangePasswordDialog() {
        val dialog = ChangePasswordDialog()
        dialog.show(supportFragmentManager, "")
    }
    /**
     * loadCache runs its callback once the cache is ready, and only then is the sync connection
     * opened, so setupSyncConnection can read the offline flag and the login type from loaded
     * data.
     */
    override fun initData() {
        try {
            AppController.getInstance().loadCache {
                Log.d("KDS-InitData", "Khởi tạo dữ liệu thành công!")
                setupSyncConnection()
            }

            notificationBusiness = NotificationBusiness()

            // An exception in any earlier step jumps to the catch and skips the RxBus
            // registration, in which case none of the @Subscribe handlers below run.
            initPlaceholder()

            setupAppUpdate()
            RxBus.get().register(this)
        } catch (e: Exception) {
            SystemUtils.logError(e)
        }
    }

    fun openCheckServer() {
        val intent = Intent(this, CheckServerActivity::class.java)
        startActivity(intent)
    }
    /**
     * The connection-log database, and the event-sourcing database when that feature is on, are
     * opened before any view is set up; a failure there is only printed, and the view setup below
     * still runs.
     */
    override fun initView() {
        try {
            ConnectionLogManager.initForCurrentCompany(false)
            if (FeatureConfig.isEventSourcingEnabled()) {
                EventSourcingDbManager.initDatabase(false)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            setupBadgeClicks()
            setupNavigation()
            setupPager()
            // Must follow setupPager, because the tabs are built from the adapter that setupPager
            // has just attached.
            tabLayout.setupWithViewPager(pagerMainContent)
        } catch (e: Exception) {
            SystemUtils.logError(e)
        }
    }

    fun openFeedback() {
        val feedBackDialog = FeedBackDialog()
        feedBackDialog.show(supportFragmentManager, "")
    }

    /**
     * The layout whose views are reached directly through the synthetic properties (navView,
     * pagerMainContent, ibb... buttons, drawerLayout, tabLayout).
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    fun openHelp() {
        val helpUrl = SystemUtils.getDefaultHelpUrl()
        openUrlInCustomTab(helpUrl)
    }

    fun openProductInfo() {
        val aboutDialog = AboutDialog()
        aboutDialog.show(supportFragmentManager, "")
    }

    override fun getLoaderId(): Int {
        return 1008
    }

    fun openInventoryNotify() {
        val intent = Intent(this, InventoryItemNotifyActivity::class.java)
        startActivity(intent)
    }

    fun openLanguageSettings() {
        val intent = Intent(this, LanguageSettingActivity::class.java)
        startActivity(intent)
    }

    /**
     * The listener holds the activity only through a WeakReference, so the dialog does not keep
     * the activity alive; a confirm then runs logoutAndOpenLogin.
     */
    fun openLogoutDialog() {
        val listener = DialogButtonListener(WeakReference(this))
        val logoutDialog = LogoutDialog(listener)
        logoutDialog.show(supportFragmentManager, LogoutDialog::class.java.simpleName)
    }

    fun openOutOfStock() {
        val intent = Intent(this, OutOfStockActivity::class.java)
        startActivity(intent)
    }

    fun openQuantityProcess() {
        val intent = Intent(this, QuantityProcessReturnActivity::class.java)
        startActivity(intent)
    }

    /**
     * Tries the store app's market URI first; if starting it throws (for example, when no app can
     * handle that scheme), it logs the error and opens the same listing as a web page.
     */
    fun openRateApp() {
        try {
            val uri = Uri.parse(String.format("market://details?id=%s", packageName))
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            SystemUtils.logError(e)
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    fun openSylaLin() {
        val intent = Intent(this, SylaLinActivity::class.java)
        startActivity(intent)
    }

    fun openSettings() {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
    }

    /**
     * Builds a plain-text send intent whose text is a formatted string containing the package
     * name, and wraps it in a chooser so the user picks the target app.
     */
    fun shareApp() {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(
                Intent.EXTRA_TEXT,
                getString(R.string.share_label_content_to_share, packageName)
            )
        }
        startActivity(
            Intent.createChooser(sendIntent, getString(R.string.share_label_share_to_friend_description))
        )
    }

    /**
     * The popup is anchored to the notification button. Picking an entry asks the presenter for a
     * fresh received-count for the badge and scrolls the order list to the order whose id the
     * notification carries; with no order page, only the badge is updated.
     */
    fun showNotificationPopup() {
        val anchor = ibbNotification
        val listener = object : NotificationPopup.IItemOptionPopupListener {
            override fun onItemMenuSelected(menuSelected: Notification) {
                try {
                    presenter?.getNotificationReceivedCount { number ->
                        ibbNotification.numberBadges = number
                    }

                    orderListFragment?.focusOrder(menuSelected.objectID)
                } catch (ex: Exception) {
                    SystemUtils.logError(ex)
                }
            }
        }
        NotificationPopup(this, anchor, listener).showPopup()
    }

    fun showSyncDialog() {
        val syncDataDialog = SyncDataDialog.newInstance()
        syncDataDialog.show(supportFragmentManager, SyncDataDialog::class.java.simpleName)
    }
    /**
     * Fills the drawer header from two JSON strings in the cache. A missing key gives a null
     * object, so the name or branch text is set to null instead of failing.
     */
    fun bindUserAndBranchInfo() {
        val cache = AppCache.getCache()
        val userInfoStr = cache.getString("Cache_Sync_UserInfo")
        val userInfo =
            if (userInfoStr != null) GsonHelper.getInstance()
                .fromJson(userInfoStr, UserInfo::class.java) else null
        navView.getHeaderView(0).findViewById<TextView>(R.id.tvUserName).text = userInfo?.fullName
        val branchSelectedStr = cache.getString("Cache_Sync_Branch_Selected")
        val branchSelected =
            if (branchSelectedStr != null) GsonHelper.getInstance()
                .fromJson(branchSelectedStr, Branch::class.java) else null
        navView.getHeaderView(0).findViewById<TextView>(R.id.tvBranchName).text = branchSelected?.branchName
        // The avatar is loaded only when the header has the image view, the user has a non-empty
        // avatar path, and that path is not the fixed handler path written here; in every other
        // case the layout's own image stays.
        if (navView.getHeaderView(0).findViewById<AppCompatImageView?>(R.id.ivAvatar) != null &&
            userInfo != null &&
            !TextUtils.isEmpty(userInfo.avartarURL) &&
            !TextUtils.equals(
                userInfo.avartarURL,
                "/Handler/ImageHandler.ashx?FileType=3&FileResource=&W=108&H=144&IsFit=false"
            )
        ) {
            val loginType = LoginType.fromValue(cache.getInt("Cache_Sync_LoginType"))
            // The stored path is relative, so it is appended to the root URL for the login type
            // saved in the cache.
            val url = UrlHelper.getInstance().getRootURL(loginType) + userInfo.avartarURL
            Glide.with(this)
                .load(url)
                .into(navView.getHeaderView(0).findViewById<AppCompatImageView>(R.id.ivAvatar))
        }
    }

    /**
     * Uses this.presenter, not the parameter. The steps run in order: restart the sync timer,
     * refresh the badges, let the presenter hide or show menu items for the restaurant type and
     * role, drop stale data, then maybe show the tutorial.
     */
    override fun onPresenterLoaded(
        loader: Loader<IMainContract.IPresenter>,
        presenter: IMainContract.IPresenter?
    ) {
        try {
            restartSyncTimer()
            updateBadgeCounts()
            this.presenter?.setupHideShowFunctionWithTypeRestaurantAndRoleUser()
            cleanupOutOfDateData()
            setupTutorialIfNeeded()
            val firebaseTracker = FirebaseTracker.getInstance()
            // The log upload and the update check wait for the remote config fetch, so both run
            // with fetched values rather than defaults.
            firebaseTracker.fetchRemoteConfig {
                val fbTracker = FirebaseTracker.getInstance()
                fbTracker.scheduleLogUpload(this)
                UpdateChecker.checkForUpdate(this, supportFragmentManager)
            }
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }
    /**
     * Removes out-of-stock refs, then stale notifications, then stale action history, through the
     * presenter; run once the presenter is loaded.
     */
    fun cleanupOutOfDateData() {
        deleteOutOfStockRefs()
        removeOutOfDateNotifications()
        removeOutOfDateActionHistory()
    }

    /**
     * Returns at once if a sound is already playing. Otherwise it sets the music stream volume
     * from the notify setting as a percent of the stream maximum, then plays the bundled asset
     * asynchronously on a new or reused player.
     */
    fun playRemindRingtone() {
        try {
            if (isRingtonePlaying) return
            val manager =
                getSystemService(AUDIO_SERVICE) as AudioManager
            val max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val settingVolume = SettingManager.getInstance().getNotifyVolume()
            // -1 means no volume has been set, so play at full volume
            manager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                (if (settingVolume == -1) 100 else settingVolume) * max / 100, 0
            )
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            mediaPlayer?.apply {
                // Set before prepareAsync so that the start call, and the playing flag, happen
                // only once the data source is ready.
                setOnPreparedListener { mp ->
                    isRingtonePlaying = true
                    mp.start()
                }
                try {
                    val afd = assets.openFd("ringtone_data_changed.mp3")
                    setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                    // The descriptor is closed right after setDataSource has been given its offset
                    // and length.
                    afd.close()
                    prepareAsync()
                } catch (ex: Exception) {
                    SystemUtils.logError(ex)
                    isRingtonePlaying = false
                }
                setOnCompletionListener { mp ->
                    mp?.apply {
                        try {
                            // stop() is not allowed in the error state; reset and release still are.
                            stop()
                        } catch (ex: IllegalStateException) {
                            SystemUtils.logError(ex)
                        }
                        // reset and release always run after stop, and the field is nulled so the
                        // next ringtone creates a new player.
                        reset()
                        release()
                        mediaPlayer = null
                    }
                    isRingtonePlaying = false
                }
            }
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
            isRingtonePlaying = false
        }
    }

    /**
     * Indefinite, so it stays until the user acts; the action asks the update manager to install
     * the flexible update that has finished downloading.
     */
    fun showUpdateSnackbar() {
        val snackBar: com.google.android.material.snackbar.Snackbar = Snackbar.make(
            findViewById(R.id.pagerMainContent),
            getString(R.string.update_new_version),
            Snackbar.LENGTH_INDEFINITE
        )
        snackBar.setAction(getString(R.string.update)) {
            try {
                appUpdateManager?.completeUpdate()
            } catch (ex: Exception) {
                SystemUtils.logError(ex)
            }
        }
        snackBar.setActionTextColor(resources.getColor(R.color.color_white))
        snackBar.show()
    }

    override fun getView(): IMainContract.IView {
        return this
    }

    /**
     * Each presenter is built with a new MainModel; the base class decides when this is called and
     * delivers the result through onPresenterLoaded.
     */
    override fun createPresenter(): IMainContract.IPresenter {
        return MainPresenter(MainModel())
    }

    /**
     * Skipped for the GERMANY country setting; otherwise the presenter decides whether the
     * tutorial is still due.
     */
    fun setupTutorialIfNeeded() {
        try {
            if (PermissionManager.getInstance().getCountry() == Country.GERMANY) {
                return
            }
            if (presenter?.isShowTutorial() == true) {
                // The start button hands the dialog to this callback, which closes it.
                val tutorialDialog: TutorialDialog = TutorialDialog().setOnStartCallback {
                    this@MainActivity.presenter?.hideTutorial()
                    it.dismissAllowingStateLoss()
                }
                tutorialDialog.show(supportFragmentManager, "javaClass")
            }
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * Three codes clear the login flag, reset sync state and show a ConcurrencyDialog whose two
     * buttons both log out. RESET_VERSION and SERVER_DEVICE_ID_CHANGE reset with reloadData true,
     * so the sync controller is reset for a first synchronize; INACTION resets with false. Any
     * other code only logs and shows the generic sync error toast.
     */
    fun handleSyncErrorType(errorCode: SyncErrorCode) {
        when (errorCode) {
            SyncErrorCode.RESET_VERSION -> {
                presenter?.saveLoginFlag(false)
                resetSyncState(true)
                val validateSyncErrorListener: ConcurrencyDialog.IConcurrencyDialogListener =
                    object : ConcurrencyDialog.IConcurrencyDialogListener {
                        override fun onCancel(type: SyncEventType) {
                            // logoutAndOpenLogin clears the flag and resets sync state again
                            // before clearing the cache and opening the login screen.
                            logoutAndOpenLogin()
                        }

                        override fun onOK(type: SyncEventType) {
                            logoutAndOpenLogin()
                        }
                    }

                // The dialog type passed here chooses which message the dialog shows; the second
                // argument is passed as null.
                ConcurrencyDialog(
                    this,
                    null,
                    SyncEventType.RESET_VERSION,
                    validateSyncErrorListener
                ).show()
            }

            SyncErrorCode.INACTION -> {
                presenter?.saveLoginFlag(false)
                resetSyncState()
                val listener: ConcurrencyDialog.IConcurrencyDialogListener =
                    object : ConcurrencyDialog.IConcurrencyDialogListener {
                        override fun onCancel(type: SyncEventType) {
                            logoutAndOpenLogin()
                        }

                        override fun onOK(type: SyncEventType) {
                            logoutAndOpenLogin()
                        }
                    }

                // Same flow as above, but with a plain reset rather than a first-synchronize
                // reset.
                ConcurrencyDialog(this, null, SyncEventType.INACTION, listener).show()
            }

            SyncErrorCode.SERVER_DEVICE_ID_CHANGE -> {
                presenter?.saveLoginFlag(false)
                resetSyncState(true)

                val listener: ConcurrencyDialog.IConcurrencyDialogListener =
                    object : ConcurrencyDialog.IConcurrencyDialogListener {
                        override fun onCancel(type: SyncEventType) {
                            logoutAndOpenLogin()
                        }

                        override fun onOK(type: SyncEventType) {
                            logoutAndOpenLogin()
                        }
                    }
                ConcurrencyDialog(
                    this,
                    null,
                    SyncEventType.CHANGE_SERVER_DEVICE_ID,
                    listener
                ).show()
            }

            else -> {
                Log.d(
                    "KDS-Synchronize =>",
                    "showValidateSyncErrorDialog " + getString(R.string.login_msg_sync_error)
                )
                // Uses the application context, so the toast does not depend on this activity
                // still being alive.
                InfoToast(App.applicationContext(), getString(R.string.login_msg_sync_error)).show()
            }
        }
    }

    /**
     * The fragment's data-change listener is removed first, so no reload fires while the sync
     * helpers and singletons are torn down. getInstanceOrNull yields null when no controller exists, so
     * nothing is created just to be reset.
     */
    fun resetSyncState(reloadData: Boolean = false) {
        // Errors are only logged, so a failing step leaves the later steps, including
        // resetSingletons, skipped.
        try {
            orderListFragment?.unregisterDataChangeListener()

            releaseSyncHelpers()

            if (reloadData) {
                SynchronizeController.getInstanceOrNull()?.resetForFirstSynchronize()
            } else {
                SynchronizeController.getInstanceOrNull()?.resetSynchronizeController()
            }
            App.getInstance().resetSingletons()
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }
    /**
     * The pages depend on roles. A kitchen, bar or manager role combined with RETURN_ORDER gives
     * Order then Return order. RETURN_ORDER alone gives only Return order. Any other case gives
     * Order then Total food orders. Pages the screen setting hides (SettingManager isDisplay...) are
     * left out, except the lone Return order page. The order of adds is the tab order.
     */
    fun initPagerItems() {
        val permissionManager = PermissionManager.getInstance()
        val setting = SettingManager.getInstance()
        if ((permissionManager.hasRole(
                UserRole.COOKER,
                UserRole.BAR,
                UserRole.QLCHUOI,
                UserRole.QL,
                UserRole.ADMIN
            )
                    &&
                    permissionManager.hasRole(UserRole.RETURN_ORDER))
        ) {

            if (setting.isDisplayOrderList()) {
                // This branch builds the order list with a true argument, unlike the plain branch
                // below; the field is set before the page is added so event handlers can reach it.
                orderListFragment = OrderListFragment(true)
                pagerAdapter?.items?.add(
                    ItemPage(
                        UUID.randomUUID().toString(),
                        App.applicationContext().getString(R.string.common_label_order),
                        orderListFragment!!
                    )
                )
            }

            if (setting.isDisplayReturnOrder()) {
                returnOrderFragment = ReturnOrderFragment()
                // Pages are added through a safe call, so nothing is added if the adapter is null;
                // each page gets a fresh random id.
                pagerAdapter?.items?.add(
                    ItemPage(
                        UUID.randomUUID().toString(),
                        App.applicationContext().getString(R.string.main_label_return_order),
                        returnOrderFragment!!
                    )
                )
            }
        } else if (permissionManager.hasRole(UserRole.RETURN_ORDER)) {
            // With only RETURN_ORDER, this page is added without checking the screen setting.
            returnOrderFragment = ReturnOrderFragment()

            pagerAdapter?.items?.add(
                ItemPage(
                    UUID.randomUUID().toString(),
                    App.applicationContext().getString(R.string.main_label_return_order),
                    returnOrderFragment!!
                )
            )
        } else {
            if (setting.isDisplayOrderList()) {
                orderListFragment = OrderListFragment()
                pagerAdapter?.items?.add(
                    ItemPage(
                        UUID.randomUUID().toString(),
                        App.applicationContext().getString(R.string.common_label_order),
                        orderListFragment!!
                    )
                )
            }
            if (setting.isDisplayTotalInventoryItem()) {
                totalInventoryFragment = TotalInventoryItemFragment()
                pagerAdapter?.items?.add(
                    ItemPage(
                        UUID.randomUUID().toString(),
                        App.applicationContext().getString(R.string.total_food_orders),
                        totalInventoryFragment!!
                    )
                )
            }
        }
    }

    /**
     * The hide and show methods below are the view's side of the presenter's role and
     * restaurant-type setup; each toggles one drawer menu item and logs if the item is missing.
     */
    override fun hideFunctionChangePassword() {
        try {
            navView.menu.findItem(R.id.navChangePass).isVisible = false
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    override fun hideFunctionReportProcessReturnQuantityItem() {
        try {
            navView.menu.findItem(R.id.navQuantityProcessedReturned).isVisible = false
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * navReturnItemHistory is the same item that showFunctionSylaLinMenu shows again and that the
     * OnSylaLinSetting event toggles.
     */
    override fun hideFunctionSylaLinMenu() {
        try {
            navView.menu.findItem(R.id.navReturnItemHistory).isVisible = false
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * Runs a full sync (ReportScope.ALL) only when the cache marks the user as logged in, and
     * passes this activity as the ISyncDataResult.
     */
    fun synchronizeIfLoggedIn() {
        try {
            val cache = AppCache.getCache()
            if (cache.getBoolean("Cache_Sync_Is_Login")) {
                SynchronizeController.getInstance()
                    .synchronize(ReportScope.ALL.value, this)
            }
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * Only for the GERMANY country setting: it pushes device info through a
     * DeviceManagementUpdater that gets its own new CompositeDisposable; otherwise it does
     * nothing.
     */
    fun showRegionDialog() {
        if (PermissionManager.getInstance().getCountry() == Country.GERMANY) {
            DeviceManagementUpdater(CompositeDisposable()).pushDeviceInfo()
        }
    }

    /**
     * Runs on every onResume. Success only logs; a failure maps the numeric code through
     * SyncErrorCode.fromValue into handleSyncErrorType, and the message is not used.
     */
    fun validateSyncData() {
        presenter?.callValidateSyncData({
            Log.d("KDS-Synchronize =>", "VALIDATE SYNC DATA SUCCESSFULLY")
        }, { errorCode, message ->
            try {
                handleSyncErrorType(SyncErrorCode.fromValue(errorCode))
            } catch (ex: Exception) {
                SystemUtils.logError(ex)
            }
        })
    }

    /**
     * Both counts come back through callbacks, which set the notification badge and the
     * unsynced-data badge on the cloud button.
     */
    fun updateBadgeCounts() {
        try {
            presenter?.getNotificationReceivedCount { number ->
                ibbNotification.numberBadges = number
            }

            presenter?.getDataNotSyncCount { number ->
                ibbSyncCloud.numberBadges = number
            }
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * Each helper is disconnected or stopped and then set to null, so setupSyncConnection builds a
     * fresh one next time; calling this twice is harmless because of the safe calls.
     */
    fun releaseSyncHelpers() {
        connectionHelper?.disconnect()
        connectionHelper = null
        hubConnection?.stop()
        hubConnection = null
    }
    /**
     * Registers the install listener before asking for update info, so a download that finishes
     * later is still reported.
     */
    fun setupAppUpdate() {
        try {
            appUpdateManager = AppUpdateManagerFactory.create(this).also { manager ->
                manager.registerListener(installStateListener)
                manager.appUpdateInfo
                    .addOnSuccessListener { appUpdateInfo ->
                        try {
                            // A download already finished from an earlier run goes straight to the
                            // restart snackbar rather than starting a new flow.
                            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                showUpdateSnackbar()
                            } else if ((appUpdateInfo.updateAvailability() ==
                                        UpdateAvailability.UPDATE_AVAILABLE
                                        || appUpdateInfo.updateAvailability() ==
                                        UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) &&
                                appUpdateInfo.isUpdateTypeAllowed(
                                    AppUpdateType.FLEXIBLE
                                )
                            ) {
                                // Runs inside the manager's own success listener, after the field
                                // has been assigned, so the field is set when this line runs.
                                appUpdateManager!!.startUpdateFlow(
                                    appUpdateInfo, this, AppUpdateOptions.newBuilder(
                                        AppUpdateType.FLEXIBLE
                                    ).build()
                                )
                            }
                        } catch (ex: Exception) {
                            SystemUtils.logError(ex)
                        }
                    }
                    .addOnFailureListener {
                        SystemUtils.logError(it)
                    }
            }
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * The presenter runs its role-change work and then calls back here; the callback clears the
     * login flag, resets sync state and shows the EMPLOYEE_CHANGE_ROLE dialog, whose buttons both
     * log out.
     */
    fun handleUserRoleChanged() {
        presenter?.performUserRoleChanged {
            try {
                presenter?.saveLoginFlag(false)

                resetSyncState()

                val listener: ConcurrencyDialog.IConcurrencyDialogListener =
                    object : ConcurrencyDialog.IConcurrencyDialogListener {
                        override fun onCancel(type: SyncEventType) {
                            logoutAndOpenLogin()
                        }

                        override fun onOK(type: SyncEventType) {
                            logoutAndOpenLogin()
                        }
                    }

                ConcurrencyDialog(
                    this,
                    null,
                    SyncEventType.EMPLOYEE_CHANGE_ROLE,
                    listener
                ).show()
            } catch (ex: Exception) {
                SystemUtils.logError(ex)
            }
        }
    }

    /**
     * The first press only shows a hint and arms exitPending; the real back action runs only on a
     * second press before the delayed reset clears the flag.
     */
    override fun onBackPressed() {
        try {
            if (exitPending) {
                super.onBackPressed()
                return
            }
            InfoToast(
                App.applicationContext(),
                getString(R.string.common_msg_info_when_exit)
            ).show()
            // A second back press within two seconds exits
            Handler().postDelayed({ exitPending = false }, 2000)
            // The flag is set after the reset is posted, so the reset still fires two seconds
            // later and clears it.
            exitPending = true
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * Each button is disabled briefly before dispatch, which damps double taps; every known id
     * logs an analytics event and then runs its action, and other ids do nothing.
     */
    override fun onClick(v: View?) {
        try {
            if (v != null) {
                v.disableClickTemporarily()
            }
            when (v?.id) {
                R.id.ivMenu -> {
                    FirebaseTracker.getInstance().logEvent(
                        "MAIN_Mo menu",
                        Bundle()
                    )
                    drawerLayout.openDrawer(GravityCompat.START)
                }

                R.id.ibbChangeOrderView -> {
                    FirebaseTracker.getInstance().logEvent(
                        "MAIN_Thay doi kich co order",
                        Bundle()
                    )
                    toggleOrderLayout()
                }

                R.id.ibbSyncCloud -> {
                    FirebaseTracker.getInstance().logEvent(
                        "MAIN_Dong bo",
                        Bundle()
                    )
                    showSyncDialog()
                }

                R.id.ibbNotification -> {
                    FirebaseTracker.getInstance().logEvent(
                        "MAIN_Thong bao",
                        Bundle()
                    )
                    showNotificationPopup()
                }

                R.id.ibbHelp -> {
                    FirebaseTracker.getInstance().logEvent(
                        "MAIN_Tro giup",
                        Bundle()
                    )
                    openHelp()
                }
            }
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * RxBus is unregistered first, so no event handler runs against the state cleared below; the
     * update listener, the page references and the sync helpers are released after super.
     */
    override fun onDestroy() {
        try {
            RxBus.get().unregister(this)
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
        super.onDestroy()
        appUpdateManager?.unregisterListener(installStateListener)
        orderListFragment = null
        returnOrderFragment = null
        totalInventoryFragment = null
        pagerAdapter = null
        releaseSyncHelpers()
    }

    /**
     * Sync failure path of ISyncDataResult: badges are refreshed, then the code is mapped as in
     * validateSyncData; the message is ignored.
     */
    override fun onError(errorCode: Int, message: String?) {
        try {
            updateBadgeCounts()
            handleSyncErrorType(SyncErrorCode.fromValue(errorCode))
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * The screen setting was saved (OrderBusinessSettingDialog): the pages are built again from it.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: SettingChangedEvent) {
        // Delegates to the reload handler below, so both events rebuild the pages the same way.
        onEvent(OnEventReloadMain())
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: OnEventReloadMain) {
        try {
            orderListFragment?.unregisterDataChangeListener()
            orderListFragment = null
            totalInventoryFragment = null
            returnOrderFragment = null
            setupPager()

            // The change-layout button's visibility is set directly from page 0 here rather than
            // left to the page listener. Index 0 exists unless the screen setting hides every page
            // the roles allow; then the lookup throws and is only logged.
            pagerMainContent.setCurrentItem(0)
            val item1 = pagerMainContent.currentItem
            val items = pagerAdapter?.items
            var fragment: Fragment? = null
            if (items != null) {
                val item = items.get(item1)
                if (item != null) {
                    fragment = item.fragment
                }
            }
            val ibbChangeOrderView = ibbChangeOrderView
            if (fragment is OrderListFragment) {
                ibbChangeOrderView.setVisible()
            } else {
                ibbChangeOrderView.setGone()
            }
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * Every id logs an analytics event before opening its screen, except navInventoryItemNotify,
     * which logs none. The drawer is closed for any id, known or not, and true marks the item as
     * handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val i = item.itemId
        if (i == R.id.navQuantityProcessedReturned) {
            FirebaseTracker.getInstance().logEvent(
                "MAIN_So luong che bien tra lai",
                Bundle()
            )
            openQuantityProcess()
        } else if (i == R.id.navInventoryItemNotify) {
            openInventoryNotify()
        } else if (i == R.id.navOutOfStock) {
            FirebaseTracker.getInstance().logEvent(
                "MAIN_Bao het bao con",
                Bundle()
            )
            openOutOfStock()
        } else if (i == R.id.navReturnItemHistory) {
            FirebaseTracker.getInstance().logEvent(
                "MAIN_Lich su tra mon",
                Bundle()
            )
            openSylaLin()
        } else if (i == R.id.navSetting) {
            FirebaseTracker.getInstance().logEvent(
                "MAIN_Cai dat",
                Bundle()
            )
            openSettings()
        } else if (i == R.id.navCheckServer) {
            FirebaseTracker.getInstance().logEvent(
                "MAIN_Kiem tra ket noi",
                Bundle()
            )
            openCheckServer()
        } else if (i == R.id.navLanguage) {
            FirebaseTracker.getInstance().logEvent(
                "MAIN_Doi ngon ngu",
                Bundle()
            )
            openLanguageSettings()
        } else if (i == R.id.navShare) {
            FirebaseTracker.getInstance().logEvent(
                "MAIN_Chia se",
                Bundle()
            )
            shareApp()
        } else if (i == R.id.navRate) {
            FirebaseTracker.getInstance().logEvent(
                "MAIN_Danh gia",
                Bundle()
            )
            openRateApp()
        } else if (i == R.id.navBugReport) {
            FirebaseTracker.getInstance().logEvent(
                "MAIN_Gui thong bao loi",
                Bundle()
            )
            showBugReportDialog()
        } else if (i == R.id.navFeedBack) {
            FirebaseTracker.getInstance().logEvent(
                "MAIN_Gop y nha phat trien",
                Bundle()
            )
            openFeedback()
        } else if (i == R.id.navInformation) {
            FirebaseTracker.getInstance().logEvent(
                "MAIN_Thong tin san pham",
                Bundle()
            )
            openProductInfo()
        } else if (i == R.id.navChangePass) {
            FirebaseTracker.getInstance().logEvent(
                "MAIN_Doi mat khau",
                Bundle()
            )
            showChangePasswordDialog()
        } else if (i == R.id.navLogout) {
            FirebaseTracker.getInstance().logEvent(
                "MAIN_Dang xuat",
                Bundle()
            )
            openLogoutDialog()
        }

        drawerLayout.closeDrawers()
        return true
    }

    /**
     * Runs on every resume, after super. The data-change listener is registered again each time,
     * since resetSyncState and the reload handler unregister it; when data changes it stops the
     * total-food loading state and reloads the return orders.
     */
    override fun onResume() {
        super.onResume()
        try {
            showRegionDialog()

            orderListFragment?.registerDataChangeListener {
                try {
                    Log.d("KDS-Synchronize =>", "RegisterDataChangeListener triggered!")
                    totalInventoryFragment?.setMasterLoading(false)
                    returnOrderFragment?.loadOrderData(true, true)

                }
                catch (ex:Exception){
                    SystemUtils.logError(ex)
                }
            }
            // Runs after the listener is registered, so a sync error found here takes the logout
            // path with the new listener already in place.
            validateSyncData()
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * Sync success path of ISyncDataResult. The list names changed tables and is matched
     * case-insensitively, so "msc_userjoinrole" also starts the role-change flow, and for example
     * ["orderdetail"] makes needReloadOrder true.
     */
    override fun onSuccess(tabletChangedList: List<String>) {
        try {
            val needReloadOrder = hasRelevantChange(tabletChangedList)

            val userJoinRoleTable =
                tabletChangedList.firstOrNull { it.equals("MSC_UserJoinRole", true) }
            // A match always equals a non-empty table name, so this test only checks that some
            // entry matched.
            if (!userJoinRoleTable.isNullOrEmpty()) {
                handleUserRoleChanged()
            }

            updateBadgeCounts()

            // The three pages reload only for order, booking or inventory tables; the total-food
            // page is reached through an RxBus post instead of its field.
            if (needReloadOrder) {
                orderListFragment?.loadOrderData(false, false, false)
                returnOrderFragment?.loadOrderData(false, false)
                RxBus.get().post(OnReloadTotalInventoryItem())
            }
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }
    fun setupBadgeClicks() {
        ibbChangeOrderView.setOnClickListener(this)
        ibbNotification.setOnClickListener(this)
        ibbSyncCloud.setOnClickListener(this)
        ibbHelp.setOnClickListener(this)
        ivMenu.setOnClickListener(this)
    }

    /**
     * Called from initData.
     */
    fun initPlaceholder() {}
    fun setupNavigation() {
        try {
            bindUserAndBranchInfo()

            // A null tint list keeps the menu icons in their own colours instead of the view's
            // default tint.
            navView.itemIconTintList = null
            navView.setNavigationItemSelectedListener(this)
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }
    /**
     * Needs the cache loaded, so it runs from initData's loadCache callback. Offline mode listens
     * on a SignalR hub at the root URL for the saved login type; online mode uses the cache sync
     * socket.
     */
    fun setupSyncConnection() {
        val isOfflineMode = AppController.getInstance().getDataStore()
            .isOfflineMode
        if (isOfflineMode) {
            // Offline mode listens to the local hub for kitchen reminders
            val baseURL =
                UrlHelper.getInstance().getRootURL(
                    LoginType.fromValue(
                        AppCache.getCache()
                            .getInt("Cache_Sync_LoginType")
                    )
                )
            if (hubConnection == null) {
                hubConnection =
                    SignalRClient.Builder()
                        .withUrl(baseURL)
                        .withHubName("CUKCUKHub")
                        .withListener { jsonData ->
                            if (!TextUtils.isEmpty(jsonData)) {
                                val remindObj =
                                    GsonHelper.getInstance().fromJson(jsonData, DataRemindKitchen::class.java)
                                if (remindObj != null) {
                                    presenter?.createDataRemindKitchenNotification(remindObj)
                                }
                            }
                        }
                        .build()
            }

            hubConnection?.start()
        } else {
            // A new socket client is made when there is none or when the current one reports it is
            // authenticated; otherwise the existing client is reused, and connect(true) is called
            // either way.
            if (connectionHelper == null || connectionHelper?.isAuthenticated() == true) {
                connectionHelper = CacheSyncSocketClient()
            }
            connectionHelper?.connect(true)
        }
    }

    override fun showFunctionSylaLinMenu() {
        try {
            navView.menu.findItem(R.id.navReturnItemHistory).isVisible = true
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }
    /**
     * The ringtone always plays for a kitchen reminder, and the popup is anchored to the
     * notification button.
     */
    override fun showRemindKitchenPopup(dataRemind: DataRemindKitchen) {

        playRemindRingtone()
        val kitchenPopup: RemindKitchenPopup = RemindKitchenPopup(this, ibbNotification, dataRemind)
        kitchenPopup.show()
    }

    override fun showReturnItemPopup(dataReturnItemNotification: DataReturnItemNotification) {

        // For returned items the ringtone plays only when the notify-return-item setting is on,
        // but the popup is shown either way.
        if (SettingManager.getInstance().isNotifyReturnItem()) {
            playRemindRingtone()
        }
        val returnItemPopup =
            ReturnItemPopup(this, ibbNotification, dataReturnItemNotification)
        returnItemPopup.show()
    }
    /**
     * Any running timer is stopped before a new one is started with this activity as its
     * ISyncDataResult.
     */
    fun restartSyncTimer() {
        val syncController = SynchronizeController.getInstance()
        syncController.stopSyncWorkerTimer()
        syncController.startSyncWorkerTimer(this)
    }
    /**
     * Creates a new adapter, fills it through initPagerItems, and attaches it. It is called from
     * initView and again from the reload event handler, each time with a new set of fragments.
     */
    fun setupPager() {
        pagerAdapter = ItemPagerAdapter(supportFragmentManager)
        initPagerItems()

        pagerMainContent.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // The layout button fades in only on the order-list page. The total-food master and
            // the pending return data are refreshed on every page change, whichever page was
            // chosen.
            override fun onPageSelected(position: Int) {
                try {
                    val adapter = pagerAdapter
                    if (adapter != null) {
                        val changeOrderIcon = ibbChangeOrderView
                        val page = adapter.items[position]
                        if (page.fragment is OrderListFragment) {
                            changeOrderIcon.fadeIn()
                        } else {
                            changeOrderIcon.fadeOut()
                        }
                    }
                    totalInventoryFragment?.refreshMaster()
                    returnOrderFragment?.loadPendingData()
                } catch (e: Exception) {
                    SystemUtils.logError(e)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        pagerMainContent.adapter = pagerAdapter
        pagerAdapter?.notifyDataSetChanged()
        // Swiping is turned off, so pages change only through the tabs or setCurrentItem.
        pagerMainContent.setAllowedSwipeDirection(SwipeDirection.NONE)

        // The limit equals the page count, so every page stays created and the fragment fields
        // keep pointing at live pages; with a null adapter the limit is 0.
        pagerMainContent.offscreenPageLimit = pagerAdapter?.count ?: 0
    }

    /**
     * True when any entry matches one of six table names, ignoring case; an empty list or
     * unrelated names give false.
     */
    fun hasRelevantChange(listTable: List<String>): Boolean {
        val relevantChange: String? = listTable.firstOrNull { table ->
            table.equals("Order", true) ||
                    table.equals("OrderDetail", true) ||
                    table.equals("Booking", true) ||
                    table.equals("BookingDetail", true) ||

                    table.equals("InventoryItem", true) ||
                    table.equals("InventoryItemCategory", true)
        }

        return !relevantChange.isNullOrEmpty()
    }

    /**
     * Clears the login flag and sync state, then the logout cache through the presenter. The
     * NEW_TASK and CLEAR_TASK flags drop every activity in the task, so back cannot return here,
     * and finish closes this one at once.
     */
    fun logoutAndOpenLogin() {
        try {
            presenter?.saveLoginFlag(false)
            resetSyncState()
            presenter?.clearCacheWhenLogout()
            val intent = Intent(this, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            startActivity(intent)
            finish()
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }
    /**
     * Reloads the cache first, because the kitchen or bar changed; the badges and the order and
     * return pages refresh only inside the loadCache callback.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: OnKitchenBarChange) {
        try {
            AppController.getInstance().loadCache {
                Log.d("KDS-InitData", "Khởi tạo dữ liệu thành công!")

                updateBadgeCounts()

                orderListFragment?.loadOrderData(true, false, true)

                returnOrderFragment?.loadOrderData(true, true)
            }
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * Order size change: the order list reloads, and the return page only resizes its cards,
     * without loading data again.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: OnOrderSizeChanged) {
        try {
            updateBadgeCounts()
            orderListFragment?.loadOrderData(true, false, true)

            returnOrderFragment?.changeSizeOrderCardAdapter()
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * Shows or hides the navReturnItemHistory menu item to match the event flag.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: OnSylaLinSetting) {
        try {
            if (event.isEnable) {
                showFunctionSylaLinMenu()
            } else {
                hideFunctionSylaLinMenu()
            }
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: OnHideOrderPaidSettingChange) {
        try {
            orderListFragment?.loadOrderData(true, false, true)
            totalInventoryFragment?.setMasterLoading(false)
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: OnReloadOrderDataList) {
        try {
            updateBadgeCounts()
            orderListFragment?.loadOrderData(true, false, true)
            totalInventoryFragment?.setMasterLoading(false)
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * Here sync state is reset before the login flag is cleared, the reverse of the other paths,
     * and the dialog type comes from the event rather than a fixed value.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: OnEventPushError) {
        try {
            resetSyncState()
            presenter?.saveLoginFlag(false)
            val listener: ConcurrencyDialog.IConcurrencyDialogListener =
                object : ConcurrencyDialog.IConcurrencyDialogListener {
                    override fun onCancel(type: SyncEventType) {
                        logoutAndOpenLogin()
                    }

                    override fun onOK(type: SyncEventType) {
                        logoutAndOpenLogin()
                    }
                }
            ConcurrencyDialog(this, null, event.ErrorType, listener).show()
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * A domain change logs out through the DOMAIN_CHANGED dialog and does not clear the login flag
     * itself; any other client data change only starts a full sync if logged in.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: OnClientDataChanged) {
        try {
            if (event.isDomainChanged) {
                resetSyncState()
                val listener2: ConcurrencyDialog.IConcurrencyDialogListener =
                    object : ConcurrencyDialog.IConcurrencyDialogListener {
                        override fun onCancel(type: SyncEventType) {
                            logoutAndOpenLogin()
                        }

                        override fun onOK(type: SyncEventType) {
                            logoutAndOpenLogin()
                        }
                    }
                ConcurrencyDialog(
                    this,
                    null,
                    SyncEventType.DOMAIN_CHANGED,
                    listener2
                ).show()
            } else {
                synchronizeIfLoggedIn()
            }
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * Null or empty data is ignored; otherwise the JSON is parsed into a reminder and handed to
     * the presenter, as the offline hub listener does.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: OnRemindKitchen) {
        try {
            val data = event.data
            if (!data.isNullOrEmpty()) {
                presenter?.createDataRemindKitchenNotification(
                    GsonHelper.getInstance().fromJson(data, DataRemindKitchen::class.java)
                )
            }
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * The order-list handlers below differ only in the three loadOrderData arguments each event
     * passes; the other pages are not touched.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: OnEventDisplayOrderFullScreen) {
        try {
            orderListFragment?.loadOrderData(false, false, true)
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: OnEventInfoDisplay) {
        try {
            orderListFragment?.loadOrderData(false, true, false)
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * Only manual syncs are handled here, with the same relevant-table test and reloads as
     * onSuccess, but with no role check and no badge refresh.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: EventSyncDataCompleted) {
        try {
            if (event.isSyncManual) {
                val needReloadOrder = hasRelevantChange(event.mTableChangedList)
                if (needReloadOrder) {
                    orderListFragment?.loadOrderData(false, false, false)
                    returnOrderFragment?.loadOrderData(false, false)
                    RxBus.get()
                        .post(OnReloadTotalInventoryItem())
                }
            }
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: OnEventServeOrderByItem) {
        try {
            orderListFragment?.loadOrderData(false, true, true)
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * Stores the returned items together with the downloaded order details through the presenter;
     * no popup is shown from this handler.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: OnEventReturnItemDataChanged) {
        try {
            presenter?.saveReturnItemNotification(
                event.listReturnItem,
                event.orderDetailDownloaded
            )
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * Titles are updated for the whole list first; then each notification the presenter accepts
     * opens the popup for its type, so several popups can open for one event, and other types open
     * none.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: OnEventShowNotificationPopup) {
        try {
            val notifyList = event.notificationList
            notificationBusiness?.updateNotificationTitles(notifyList)
            for (notify in notifyList) {
                if (presenter?.isShowNotificationPopup(notify) == true) {
                    val notificationTypeEnum =
                        NotificationType.fromValue(notify.notificationType)
                    when (notificationTypeEnum) {
                        NotificationType.CANCEL_ITEM -> {
                            CancelDishPopup(this, ibbNotification, notify).show()
                        }

                        NotificationType.CANCEL_ORDER -> {
                            CancelOrderPopup(this, ibbNotification, notify).show()
                        }

                        NotificationType.MERGE_ORDER -> {
                            MergeOrderPopup(this, ibbNotification, notify).show()
                        }

                        NotificationType.MOVE_INVENTORY_ITEM -> {
                            MoveItemsPopup(this, ibbNotification, notify).show()
                        }
                        else -> {}
                    }
                }
            }
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * Kept as a separate class holding a WeakReference, so the logout dialog never holds a strong
     * reference to the activity.
     */
    class DialogButtonListener(activityRef: WeakReference<MainActivity?>?) :
        OnDialogButtonClickListener {
        private val activityRef: WeakReference<MainActivity?>?

        init {
            this.activityRef = activityRef
        }

        /**
         * Logs out through the activity if it still exists, then dismisses; the dismiss allows
         * state loss because it may run after the state is saved.
         */
        override fun onPositiveClickListener(dialog: DialogFragment) {
            try {
                val activity = activityRef?.get()
                activity?.logoutAndOpenLogin()
                dialog.dismissAllowingStateLoss()
            } catch (ex: Exception) {
                SystemUtils.logError(ex)
            }
        }

        /**
         * Cancel only closes the dialog and leaves the session as it is.
         */
        override fun onNegativeClickListener(dialog: DialogFragment) {
            try {
                dialog.dismissAllowingStateLoss()
            } catch (ex: Exception) {
                SystemUtils.logError(ex)
            }
        }
    }

    companion object
}
