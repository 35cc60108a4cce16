/*
 * Shows a bug-report dialog that combines the user's description, name and phone with device and
 * app details into one formatted text. It then uploads that text with zipped logs, a database zip,
 * a cache backup and an exported connection-log archive while a blocking progress dialog is shown.
 * The accept button calls collectAndSendReport, which checks storage permissions below API 30
 * before calling launchSendBugReport. If the request is refused, it calls sendEmail with no
 * attachments. The job field holds the running send coroutine, so a new send cancels the previous
 * one, and onDestroyView cancels it when the view goes away.
 */
package aboutdialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import app.core.FirebaseTracker
import app.http.UrlServiceHelper as CukcukUrlHelper
import kotlin.math.roundToInt
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.ui.base.BaseDialogFragment
import app.util.getScreenWidth
import app.dialog.CustomProgressDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import permissions.PermissionRequester as PermissionHelper
import java.io.File
import java.io.IOException
import java.util.Date
import vn.com.cyretro.qlnh.kdsbarcom.customview.CCEditText
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ConnectionLogManager
import vn.com.cyretro.qlnh.kdsbarcom.database.base.EventSourcingDbManager
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.model.UserInfo
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache as AppCache
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import vn.com.cyretro.qlnh.kdsbarcom.util.ZipHelper

class BugReportDialog : BaseDialogFragment() {

    /**
     * The send coroutine currently running, or null before the first send; each new send cancels
     * it and replaces it.
     */
    private var job: Job? = null

    override fun initView() {
        // The !! throws if initView runs while no dialog is attached.
        dialog!!.setCanceledOnTouchOutside(false)
        val userInfoCache = AppCache.getDefault().getString("Cache_Sync_UserInfo")
        // The cached user info is stored as JSON; when the key is absent, userInfo stays null and
        // the full-name field is set to null.
        val userInfo = if (userInfoCache != null) {
            GsonHelper.getInstance().fromJson(userInfoCache, UserInfo::class.java)
        } else null

        view?.findViewById<CCEditText?>(ViewIds.ccEdtFullName)?.setText(userInfo?.fullName)
        // Each button disables itself for one second after a tap so that repeated taps do not
        // queue several dismisses or sends; an exception from the action is only printed.
        view?.findViewById<Button?>(ViewIds.btnCancelReport)?.setOnClickListener { view ->
            view.isEnabled = false
            try {
                dismiss()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            view.postDelayed({
                view.isEnabled = true
            }, 1000L)
        }
        view?.findViewById<AppCompatImageView?>(ViewIds.ivClose)?.setOnClickListener { view ->
            view.isEnabled = false
            try {
                dismiss()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            view.postDelayed({
                view.isEnabled = true
            }, 1000L)
        }
        view?.findViewById<Button?>(ViewIds.btnAcceptReport)?.setOnClickListener { view ->
            view.isEnabled = false
            try {
                collectAndSendReport()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            view.postDelayed({
                view.isEnabled = true
            }, 1000L)
        }
        activity?.let {
            FirebaseTracker.getInstance()
                .setCurrentScreen(
                    it,
                    "Dialog gửi thông báo lỗi",
                    "Dialog gửi thông báo lỗi"
                )
        }
    }

    /**
     * backup database
     */
    private suspend fun backupDatabase(): File? {
        // Suspends until exportLogZip resumes the continuation with the exported file; because the
        // coroutine can be cancelled, cancelling the send job also releases this wait.
        return suspendCancellableCoroutine { continuation ->
            ConnectionLogManager.getConnectionLogInstance().exportLogZip(continuation)
        }
    }

    /**
     * Sao lưu dữ liệu cache local
     */
    private suspend fun zipDatabase(): File? {
        return try {
            // zip database
            val zipFiles = ArrayList<File>()
            // Only the single database file at getDbPath is packed into the zip.
            val dbFile = File(MSDBManager.getInstance().getDbPath())
            zipFiles.add(dbFile)

            val dbZipFolderPath =
                AppLogger.getDbZipFolderPath(requireContext())

            // create folder path
            val file = File(dbZipFolderPath)
            file.mkdirs()

            // delete all file in folder
            MSDBManager.getInstance().deleteAllFiles(file)

            val zipName = "DBCukcuk_${
                AppLogger.formatDate(
                    Date(),
                    "yyyyMMdd"
                )
            }.zip"
            val zipHelper =
                ZipHelper()
            // The result of zipFiles is returned as the archive; any exception along the way is
            // logged, and the method returns null so the other collectors still complete.
            zipHelper.zipFiles(zipFiles, dbZipFolderPath, zipName)

        } catch (ex: Exception) {
            SystemUtils.logError(ex)
            null
        }
    }

    /**
     * Xuất dữ liệu của hàng đợi cache
     */
    private suspend fun exportCache(): File? {
        return EventSourcingDbManager.getInstance().createZipBackup()
    }

    /**
     * Nén thư mục log
     */
    private suspend fun zipLogs(): File? {
        val dir = AppLogger.getLogFolderPath(requireContext())
        // The archive name comes from buildCrashFileName; the cast throws if the fragment has no
        // activity at that moment.
        val zipFile = SystemUtils.buildCrashFileName(activity as Activity)
        return ZipHelper.getInstance().zipDirectory(dir, zipFile)
    }

    /**
     * Writes content to path and returns the file, or returns null after logging when an
     * IOException occurs, so the caller can simply omit the text file.
     */
    private fun writeTextFile(content: String, path: String): File? {
        return try {
            val bugReportFile = File(path)
            if (bugReportFile.exists()) {
                bugReportFile.writeText("")
            }
            bugReportFile.writeText(content)
            bugReportFile
        } catch (ex: IOException) {
            SystemUtils.logError(ex)
            null
        }
    }

    private fun launchSendBugReport(content: String) {
        // Cancelling first ensures that at most one send is running, even if the accept button is
        // tapped again after its one-second lock ends.
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            // The progress dialog cannot be cancelled, so the user waits until the upload callback
            // or an error dismisses it.
            val pd = CustomProgressDialog(requireContext()).apply {
                setMessage(null)
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
            }

            val files = ArrayList<File>()
            // All four collectors run concurrently on IO threads while the text file is written,
            // and withContext waits for all of them before the upload starts on Main.
            try { withContext(Dispatchers.IO) {
                // the collecting jobs are started in the IO scope
                val zipLogsJob = async { zipLogs() }
                val zipDatabaseJob = async { zipDatabase() }
                val exportCacheJob = async { exportCache() }
                val backupDatabaseJob = async { backupDatabase() }

                val bugReportFile = writeTextFile(
                    content,
                    "${AppLogger.getLogFolderPath(requireContext())}${File.separator}BugReport.txt"
                )
                bugReportFile?.let {
                    files.add(it)
                }
                // awaitAll waits for every collector; if one throws, the whole block fails and the
                // catch below skips the upload entirely.
                val results = listOf(
                    zipLogsJob, zipDatabaseJob, exportCacheJob, backupDatabaseJob
                ).awaitAll()
                // Null results and files that no longer exist on disk are dropped, so the upload
                // receives only real files, the text file first.
                results.forEach { file ->
                    file?.let {
                        if (it.exists()) {
                            files.add(it)
                        }
                    }
                }
            } } catch (ex: Throwable) {
                pd.dismiss()
                // Cancellation, for example from onDestroyView, is rethrown after the progress
                // dialog is closed so the coroutine ends as cancelled rather than being logged as
                // an error.
                if (ex is CancellationException) throw ex
                AppLogger.logException(ex)
                return@launch
            }

            // The callback closes both the progress dialog and this dialog whether the upload
            // succeeded or not; only the log message differs.
            FirebaseTracker.getInstance().uploadFiles(files) { isSuccess ->
                if (isSuccess) {
                    AppLogger.logMessage("Send data to firebase success")
                } else {
                    AppLogger.logMessage("Failed to send data to firebase")
                }
                pd.dismiss()
                dismiss()
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun collectAndSendReport() {
        try {
            // pInfo is null when the fragment has no activity, and the version text is then
            // formatted with a null versionName.
            val pInfo: PackageInfo? = activity?.let {
                activity?.packageManager?.getPackageInfo(it.packageName, 0)
            }
            // model, version os, version number
            val model = "${Build.BRAND} ${Build.DEVICE}"
            val version = "Android ${Build.VERSION.RELEASE}"
            var versionApp: String =
                String.format(
                    getString(StringResources.more_setting_log_crash_body_version),
                    pInfo?.versionName
                )
            versionApp += " (R127.0.0.0)"
            //domain
            val companyCode = AppCache.getDefault()
                .getString("Cache_Sync_CompanyCode")
            val domain = CukcukUrlHelper.getInstance().getDisplayLink(companyCode, null)
            // The ?: "" default applies only when the field cannot be found, because a found
            // EditText never returns null text.
            val description = view?.findViewById<EditText?>(ViewIds.edtBugReportDescription)?.text ?: ""
            val fullName = view?.findViewById<CCEditText?>(ViewIds.ccEdtFullName)?.text ?: ""
            val phone = view?.findViewById<CCEditText?>(ViewIds.ccEdtPhone)?.text ?: ""
            // The format string receives seven values in this fixed order: description, model, OS
            // version, app version, domain, full name, phone.
            val content = String.format(
                getString(StringResources.more_setting_log_crash_body_content),
                description,
                model,
                version,
                versionApp,
                domain,
                fullName,
                phone
            )
            val permissionHelper = PermissionHelper(requireActivity())
            val writePermission =
                permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val readPermission =
                permissionHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)

            // From API 30 onward, the storage permissions are not checked and the report is sent
            // directly; below that, both read and write permissions must be granted.
            if (Build.VERSION.SDK_INT >= 30) {
                launchSendBugReport(content)
            } else {
                if (writePermission && readPermission) {
                    launchSendBugReport(content)
                } else {
                    permissionHelper.requestEachPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                    ).subscribe {
                        // The subscriber gets a single result for the request: if the permissions
                        // are granted, it starts the upload; otherwise it falls back to an email
                        // carrying only the text.
                        if (it) {
                            launchSendBugReport(content)
                        } else {
                            sendEmail(content, arrayListOf())
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // Any exception while building the content or requesting permissions is logged, and
            // nothing is sent.
            SystemUtils.logError(ex)
        }
    }

    private fun sendEmail(content: String, zipFiles: ArrayList<File>) {
        // The recipients are passed as a single string separated by semicolons; the subject is
        // formatted with the cached company code.
        SystemUtils.sendEmail(
            activity,
            "helpdesk@company.example;appteam@mail.example;developer@devcenter.example;devteam@mail.example",
            getString(
                StringResources.more_setting_log_crash_subject,
                AppCache.getDefault().getString("Cache_Sync_CompanyCode")
            ),
            content,
            zipFiles
        )
    }

    override fun bindViews(rootView: View) {
    }

    override fun initData() {
    }

    fun clearViewCache() {
    }

    override fun getLayoutId(): Int {
        return LayoutRes2.dialog_bug_report
    }

    override fun getDialogWidth(): Int {
        // The dialog takes 55% of the screen width, for example 1280 px gives 704; with no
        // activity, the fallback of 400 gives 220.
        return (0.55 * (activity?.getScreenWidth()
            ?: 400)).roundToInt()
    }

    override fun onDestroyView() {
        // Cancelling here stops a running send before the view is gone, because its later steps
        // call requireContext and dismiss.
        job?.cancel()
        super.onDestroyView()
    }
}
