/*
 * Shows a password-change form, checks the typed values against the first user in the cached login
 * list, and sends the change to a remote service. initView wires the close and change buttons,
 * creates the progress dialog and loads the cached password into mCurrentPassword, which
 * validateInputs needs later. A click on Change runs onChangeButtonClicked, then validateInputs,
 * then requestChangePassword. The service reply arrives on an IO thread and is passed to the main
 * thread by onChangePasswordSucceeded or onChangePasswordFailed. On success the new password is
 * written back into the same cached list.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.dialog

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import app.ui.base.BaseDialogFragment
import com.google.gson.reflect.TypeToken
import app.util.getScreenWidth
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt
import app.dialog.CustomProgressDialog
import app.remote.ChangePasswordService
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.UserLoginInfo
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Dialog cho phép người dùng đổi mật khẩu.
 */
class ChangePasswordDialog : BaseDialogFragment() {
    /**
     * Maps a view id to the view found for it. Only ids that were found get entries, and
     * onDestroyView empties the map so a recreated view is looked up again.
     */
    private var viewCache = mutableMapOf<Int, View?>()

    /** Composite Disposable để quản lý các request đổi mật khẩu */
    private val disposables = CompositeDisposable()

    /** Mật khẩu mới đang được gửi đi để đổi */
    private var mNewPassword: String? = null

    /** Mật khẩu hiện tại, lấy từ cache */
    lateinit var mCurrentPassword: String

    /** Progress Dialog */
    lateinit var mCustomProgressDialog: CustomProgressDialog

    override fun getLayoutId(): Int = R.layout.dialog_change_password

    /**
     * Half the activity's screen width: 1280 px gives 640. With no activity the code uses 400,
     * which gives 200.
     */
    override fun getDialogWidth(): Int {
        val screenWidth = activity?.getScreenWidth() ?: 400
        return (screenWidth * 0.5).roundToInt()
    }

    override fun bindViews(rootView: View) {
    }

    /**
     * mCustomProgressDialog is created here and mCurrentPassword is loaded from the cache here.
     * Both are lateinit and are read by later clicks on Change.
     */
    override fun initView() {
        // Khóa nút trong 1 giây sau mỗi lần bấm để tránh bấm liên tiếp
        findCachedView<AppCompatImageView>(R.id.ivClose)?.setOnClickListener { view ->
            view.isEnabled = false
            try {
                dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            view.postDelayed({ view.isEnabled = true }, 1000L)
        }

        findCachedView<Button>(R.id.btnChangePassword)?.setOnClickListener { view ->
            view.isEnabled = false
            // Exceptions from the change flow are printed instead of thrown, so the re-enable
            // below is always scheduled.
            try {
                onChangeButtonClicked()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            view.postDelayed({ view.isEnabled = true }, 1000L)
        }

        mCustomProgressDialog = CustomProgressDialog(context)

        getCurrentPassword()
    }

    override fun initData() {}

    /** Xử lý sự kiện khi nhấn nút Change của dialog đổi mật khẩu. */
    fun onChangeButtonClicked() {
        // Loading shows first. The hideLoading after the try block runs on every path, and the
        // reply handlers hide it again when the request finishes.
        showLoading()
        try {
            // Calling toString on a nullable text gives the string "null" when the view is
            // missing, so an absent field does not fail the empty checks.
            val oldPassword = findCachedView<EditText>(R.id.ccEdtPasswordCurrent)?.text.toString()
            val newPassword = findCachedView<EditText>(R.id.ccEdtPasswordChange)?.text.toString()
            val confirmPassword =
                findCachedView<EditText>(R.id.ccEdtPasswordChangeConfirm)?.text.toString()

            if (validateInputs(oldPassword, newPassword, confirmPassword)) {
                // Gọi service đổi pass
                requestChangePassword(oldPassword, newPassword)
            } else {
                hideLoading()
            }
        } catch (ex: Exception) {
            // Exceptions from reading fields or validating go to SystemUtils.handleException
            // instead of escaping the click.
            SystemUtils.handleException(ex)
        }

        hideLoading()
    }

    /** Lưu mật khẩu mới vào cache (đổi mk thành công). */
    fun saveNewPassword() {
        // Reads the cached login list as JSON. If the key is absent or the list is empty, nothing
        // is written.
        val listUserData = MISACache.getInstance().getString("Cache_Sync_UserLogin")
        val listUser: ArrayList<UserLoginInfo>? =
            if (listUserData != null) GsonHelper.getInstance().fromJson(listUserData, object : TypeToken<ArrayList<UserLoginInfo>>() {}.type) else null
        if (listUser != null && listUser.isNotEmpty()) {
            // Only the first user in the list is updated, which is the same entry
            // getCurrentPassword reads.
            val userData = listUser[0]

            // requestChangePassword sets mNewPassword; the field text is used only when it is
            // null.
            userData.password = mNewPassword ?: findCachedView<EditText>(R.id.ccEdtPasswordChange)?.text.toString()
            // The whole list is written back under the same key, so any other entries are kept.
            MISACache.getInstance().putString(
                "Cache_Sync_UserLogin",
                GsonHelper.getInstance().toJson(
                    listUser,
                    ArrayList::class.java
                )
            )
        }
    }

    /**
     * Checks run in this order and stop at the first failure with one toast: each field is
     * non-empty, the current password equals mCurrentPassword, all three have at least 6
     * characters, and the new password equals the confirmation. For example, a current password
     * "abc" that matches the cache still fails at the length check.
     */
    fun validateInputs(
        currentPass: String,
        newPass: String,
        confirmPass: String
    ): Boolean {
        if (currentPass.isEmpty()) {
            InfoToast(
                context ?: App.applicationContext(),
                getString(R.string.change_password_label_current_pass_must_not_be_empty)
            ).show()
            return false
        }

        if (newPass.isEmpty()) {
            InfoToast(
                context ?: App.applicationContext(),
                getString(R.string.change_password_label_new_pass_must_not_be_empty)
            ).show()
            return false
        }

        if (confirmPass.isEmpty()) {
            InfoToast(
                context ?: App.applicationContext(),
                getString(R.string.change_password_label_confirm_new_pass_must_not_be_empty)
            ).show()
            return false
        }

        // The comparison is against the password that getCurrentPassword loaded from the cache,
        // not against the server.
        if (!TextUtils.equals(currentPass, mCurrentPassword)) {
            InfoToast(
                context ?: App.applicationContext(),
                getString(R.string.change_pass_msg_error_incorrect_pass)
            ).show()
            return false
        }

        // The current password must also have 6 or more characters, even after it has matched the
        // cache.
        if (currentPass.length < 6 || newPass.length < 6 || confirmPass.length < 6) {
            InfoToast(
                context ?: App.applicationContext(),
                getString(R.string.change_password_label_new_pass_at_least_6_char)
            ).show()
            return false
        }

        if (!TextUtils.equals(newPass, confirmPass)) {
            InfoToast(
                context ?: App.applicationContext(),
                getString(R.string.change_password_label_confirm_password_wrong)
            ).show()
            return false
        }

        return true
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        // A cached null counts as a miss, so an id that was not found is searched again on each
        // call.
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        // This cast is unchecked. The caller's type parameter must match the real view class, or a
        // ClassCastException is thrown where the result is used.
        return view as T?
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Both subscribeOn and observeOn use IO, so the result callbacks run off the main thread. The
     * handlers below post to the main looper before they touch the UI.
     */
    fun requestChangePassword(oldPassword: String, newPassword: String) {
        // Stored before the call so that saveNewPassword can use it once the reply arrives.
        mNewPassword = newPassword
        val disposable = ChangePasswordService.getInstance()
            .changePassword(oldPassword, newPassword)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ response ->
                if (response != null && response.isSuccess) {
                    onChangePasswordSucceeded()
                } else {
                    onChangePasswordFailed()
                }
            }, {
                onChangePasswordFailed()
            })

        disposables.add(disposable)
    }

    /**
     * mCurrentPassword stays unset when the cache holds no users. A stored null password becomes
     * an empty string.
     */
    fun getCurrentPassword() {
        try {
            val cache = MISACache.getInstance().getString("Cache_Sync_UserLogin")
            val users: ArrayList<UserLoginInfo>? =
                if (cache != null) GsonHelper.getInstance().fromJson(cache, object : TypeToken<ArrayList<UserLoginInfo>>() {}.type) else null
            if (users != null && users.isNotEmpty()) {
                mCurrentPassword = users[0].password ?: ""
            }
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    /**
     * Errors from show and dismiss are routed to SystemUtils.handleException.
     */
    private fun showLoading() {
        try {
            mCustomProgressDialog.show()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    private fun hideLoading() {
        try {
            mCustomProgressDialog.dismiss()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    /**
     * Called from the IO thread, so it posts to the main looper. It hides loading, saves the new
     * password into the cache, shows a success toast and closes the dialog, in that order.
     */
    fun onChangePasswordSucceeded() {
        Handler(Looper.getMainLooper()).post {
            try {
                hideLoading()
                saveNewPassword()
                // Falls back to the application context when the fragment has no context, so the
                // toast can still show.
                InfoToast(
                    context ?: App.applicationContext(),
                    (context ?: App.applicationContext()).getString(R.string.change_password_label_change_pass_success)
                ).show()
                dismiss()
            } catch (e: Exception) {
                SystemUtils.handleException(e)
            }
        }
    }

    /**
     * Also called from the IO thread. It leaves the dialog open so the user can try again.
     */
    fun onChangePasswordFailed() {
        Handler(Looper.getMainLooper()).post {
            try {
                hideLoading()
                InfoToast(
                    context ?: App.applicationContext(),
                    (context ?: App.applicationContext()).getString(R.string.change_password_label_change_pass_fail)
                ).show()
            } catch (e: Exception) {
                SystemUtils.handleException(e)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dọn cache để tránh giữ reference sau khi view bị destroy
        clearViewCache()
    }
}
