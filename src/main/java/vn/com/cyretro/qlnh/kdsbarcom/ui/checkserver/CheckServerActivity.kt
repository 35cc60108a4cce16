/*
 * Lets the user enter a server address, fill it in from cached login data or from a cashier IP
 * found on the local network, and ping it with the system ping tool. initView wires the buttons
 * and fills in the field. A Check tap runs validateAddress, shows a progress dialog through
 * showProgressFor, then starts pingHost on a worker thread after a short delay. pingHost reduces
 * the ping output to the reply lines plus the summary, posts that text to tvResultDetail and ends
 * by calling hideLoading on the UI thread. The dialog is the one piece of state these steps share:
 * it is created on the UI thread and dismissed from the ping thread's final step.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.checkserver

import android.app.ProgressDialog
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.api.LoginType
import vn.com.cyretro.qlnh.kdsbarcom.R
import app.ui.base.BaseActivity
import app.util.hideKeyboard
import app.util.showKeyboard
import org.apache.commons.lang3.StringUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale
import vn.com.cyretro.qlnh.kdsbarcom.model.ServerIP
import vn.com.cyretro.qlnh.kdsbarcom.ui.scanip.CashierFinder
import vn.com.cyretro.qlnh.kdsbarcom.ui.scanip.ScanIPAdaper
import vn.com.cyretro.qlnh.kdsbarcom.ui.scanip.ScanIPDialog
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class CheckServerActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_check_server

    /**
     * Holds the dialog last created by showProgressFor; it stays null until the first Check, and
     * hideLoading dismisses only the dialog this field points to.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Turns a cached online sub-domain into a full host name. For example, both "abc" and
     * "abc.restaurant.example" give "abc.restaurant.example": normalizeDomain reduces each to
     * "abc", and the suffix is the text after "abc" in the raw input, or defaultSubDomain when
     * that text is empty or not one of the four listed suffixes.
     */
    private fun formatAddress(address: String?): String? {
        var address = address
        if (address == null || address.isEmpty()) return address
        val domainName: String? = normalizeDomain(address)
        // A null result, or a normalized name that still contains a dot (such as an IP address or
        // an unlisted domain), is returned as it is, with no suffix added.
        if (domainName == null || domainName.contains(".", true)) return domainName
        val parts: Array<String> = StringUtils.split(domainName.lowercase(Locale.getDefault()), ".")
        val prefixUrl = parts[0]
        // The suffix is taken from the original input, not the normalized one, so a recognised
        // suffix the user typed is kept as it stands.
        var defaultDomain = if (address != null) address.substringAfter(prefixUrl) else null
        if (defaultDomain == null || defaultDomain.isEmpty()) defaultDomain =
            defaultSubDomain else if (!defaultDomain.endsWith(
                ".restaurant-vn.example",
                true
            ) && !defaultDomain.endsWith(
                ".restaurant.example",
                true
            ) && !defaultDomain.endsWith(
                ".restaurant2-local.example", true
            ) && !defaultDomain.endsWith(".restaurant2-com-local.example", true)
        ) defaultDomain = defaultSubDomain
        // The lowercased first label and the chosen suffix are joined with no separator, so the
        // suffix has to start with a dot, as the ".restaurant.example" fallback in
        // defaultSubDomain does.
        return String.format("%s%s", parts[0], defaultDomain)
    }

    private fun normalizeDomain(address: String?): String? {
        var address: String? = address
        if (address != null && !address.isEmpty()) {
            if (address.lowercase(Locale.getDefault()).contains(".restaurant-vn.example")) address =
                Regex(".restaurant-vn.example").replace(address, "")
            if (address.lowercase(Locale.getDefault()).contains(".restaurant.example"))
                address = Regex(".restaurant.example").replace(address, "")
            if (address.contains("www.")) address = Regex("www.").replace(address, "")
            if (address.contains("http://")) address = Regex("http://").replace(address, "")
            if (address.contains("https://")) address =
                Regex("https://").replace(address, "")
            if (address.contains("www.http://")) address =
                Regex("http://").replace(address, "")
            if (address.contains("www.https://")) address =
                Regex("https://").replace(address, "")
            if (address.contains("/")) address = Regex("/").replace(address, "")
        }
        return address
    }

    override fun initData() {
    }

    /**
     * Wires the four buttons, fills in the address from the last login's cache, starts the cashier
     * search and keeps the clear button in step with the text; the outer catch logs any failure so
     * the screen still opens.
     */
    override fun initView() {

        try {
            findViewById<AppCompatImageView>(R.id.imbClearDomain)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Each button disables itself and turns back on 1000 ms later, so a second
                        // tap within that second is ignored rather than repeating the action.
                        v.isEnabled = false
                        try {
                            // Xóa dữ liệu trong textbox tên miền
                            findViewById<EditText>(R.id.etAddress).setText("")
                            // Focus vào textbox
                            findViewById<EditText>(R.id.etAddress).requestFocus()
                            // Hiển thị bàn phím cho người dùng nhập tên miền
                            (findViewById(R.id.etAddress) as EditText).showKeyboard()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        v.postDelayed(object : java.lang.Runnable {
                            override fun run() {
                                v.isEnabled = true
                            }
                        }, 1000)
                    }
                })
            findViewById<AppCompatImageView>(R.id.ivScanIP).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    v.isEnabled = false
                    try {
                        // The dialog is given the current text as its selected address, and
                        // choosing a row copies that row's serverAddress into the field and closes
                        // the dialog.
                        val dialog = ScanIPDialog()
                        dialog.setSelectedAddress(
                            (findViewById(R.id.etAddress) as EditText).text.toString()
                        )
                        dialog.setClickListener(object : ScanIPAdaper.IClickItem {
                            override fun onClickView(ipinfo: ServerIP, position: Int) {
                                try {
                                    findViewById<EditText>(R.id.etAddress)
                                        .setText(ipinfo.serverAddress)
                                    dialog.dismiss()
                                } catch (e: Exception) {
                                    SystemUtils.helper.logError(e)
                                }
                            }
                        })
                        dialog.setContext(this@CheckServerActivity)
                        dialog.show(supportFragmentManager, "ScanIPDialog")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    v.postDelayed(object : java.lang.Runnable {
                        override fun run() {
                            v.isEnabled = true
                        }
                    }, 1000)
                }
            })
            // The ping only starts when validateAddress returns true; an empty field shows a toast
            // instead and starts nothing.
            findViewById<TextView>(R.id.tvCheck).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    v.isEnabled = false
                    try {
                        // Validate dữ liệu người dùng nhập
                        if (validateAddress()) {
                            // Ẩn bàn phím
                            (findViewById(R.id.etAddress) as EditText).hideKeyboard()
                            // clear data cũ
                            findViewById<TextView>(R.id.tvResultDetail).text = ""
                            // Show loading
                            showProgressFor(
                                "PING to: " + findViewById<EditText>(R.id.etAddress).text.toString().trim { it <= ' ' }
                            )
                            // The 500 ms delay lets the progress dialog draw first. The address is
                            // read on the UI thread, then pingHost runs on a worker thread so the
                            // UI stays responsive until ping ends.
                            Handler().postDelayed(object : java.lang.Runnable {
                                override fun run() {
                                    try {
                                        // Thực hiện lệnh ping
                                        val host = findViewById<EditText>(R.id.etAddress).text.toString().trim { it <= ' ' }
                                        Thread(object : java.lang.Runnable {
                                            override fun run() {
                                                pingHost(host)
                                            }
                                        }).start()
                                    } catch (e: Exception) {
                                        SystemUtils.helper.logError(e)
                                    }
                                }
                            }, 500)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    v.postDelayed(object : java.lang.Runnable {
                        override fun run() {
                            v.isEnabled = true
                        }
                    }, 1000)
                }
            })
            findViewById<AppCompatImageView>(R.id.btnBack).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    v.isEnabled = false
                    try {
                        // Thoát khỏi màn kiểm tra máy chủ
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    v.postDelayed(object : java.lang.Runnable {
                        override fun run() {
                            v.isEnabled = true
                        }
                    }, 1000)
                }
            })
            // Login type defaults to ONLINE when nothing is cached, so a first launch takes the
            // sub-domain branch, and formatAddress then fills in the default suffix.
            try {
                // Khởi tạo thông tin đăng nhập từ lần trước
                val loginType = MISACache.getCache().getInt(
                    "Cache_Sync_LoginType",
                    LoginType.ONLINE.value
                )
                // Lấy dữ liệu địa chỉ máy chủ của lần đăng nhập gần nhất
                if (LoginType.fromValue(loginType) == LoginType.ONLINE) {
                    val keyCache = MISACache.getCache().getString("CACHED_LOGIN_SUGGEST_SUB_DOMAIN_ONLINE", "")
                    // Điền địa chỉ máy chủ vào textbox
                    findViewById<EditText>(R.id.etAddress).setText(
                        formatAddress(
                            keyCache
                        )
                    )
                } else {
                    val keyCache = MISACache.getCache().getString(
                        "CACHED_LOGIN_SUGGEST_SUB_DOMAIN_OFFLINE",
                        ""
                    )
                    //Điền địa chỉ máy chủ mặc định
                    val list: Array<String> = Regex(":").split(keyCache!!, 0).toTypedArray()
                    if (list.size > 0) findViewById<EditText>(R.id.etAddress).setText(list[0])
                }
            } catch (e: Exception) {
                SystemUtils.helper.logError(e)
            }
            // Tìm IP máy thu ngân trong mạng
            CashierFinder().startSearch(object : CashierFinder.OnCompletedListener {
                // Nothing happens when the search ends; the address is filled in from onIpFound
                // instead.
                override fun onCompleted(result: List<ServerIP>) {
                }

                // The callback switches to the UI thread before it touches the EditText.
                override fun onIpFound(ipAddress: ServerIP) {
                    try {
                        this@CheckServerActivity.runOnUiThread(object : java.lang.Runnable{
                            override fun run() {
                                try {
                                    // A found IP is written only into an empty field, so a cached
                                    // or typed address is never overwritten, and only the first IP
                                    // found while the field is still blank is kept.
                                    if (findViewById<EditText>(R.id.etAddress).text.toString().isEmpty()){
                                        findViewById<EditText>(R.id.etAddress).setText(ipAddress.serverAddress)
                                    }
                                } catch (e: Exception) {
                                    SystemUtils.helper.logError(e)
                                }
                            }
                        })
                    } catch (e: Exception) {
                        SystemUtils.helper.logError(e)
                    }
                }
            })
            // Ẩn button clear domain nếu trong texbox không có dữ liệu
            findViewById<EditText>(R.id.etAddress).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                }

                // The listener is attached after the cached address has been set, so only later
                // changes, such as typing, clearing or a cashier fill, show or hide the clear
                // button.
                override fun afterTextChanged(editable: Editable) {
                    try {
                        findViewById<AppCompatImageView>(R.id.imbClearDomain).visibility =
                            if (SystemUtils.helper.isBlank(editable.toString()) == false) View.VISIBLE else View.GONE
                    } catch (e: Exception) {
                        SystemUtils.helper.logError(e)
                    }
                }
            })
        } catch (e: Exception) {
            SystemUtils.helper.logError(e)
        }

    }

    /**
     * Returns true only when the trimmed text, with characters up to and including space removed
     * from both ends, is not blank; a blank field or any exception gives false.
     */
    private fun validateAddress(): Boolean {
        try {
            val address = findViewById<EditText>(R.id.etAddress).text.toString().trim { it <= ' ' }
            // Kiểm tra người dùng đã nhập tên miền hay chưa
            return if (SystemUtils.helper.isBlank(address)) {
                val message = getString(R.string.login_msg_error_address_required)
                InfoToast(this, message).show()
                findViewById<EditText>(R.id.etAddress).requestFocus()
                false
            } else true
        } catch (e: Exception) {
            SystemUtils.helper.logError(e)
        }
        return false
    }

    /**
     * Hàm thực hiện gửi tin tới máy chủ
     */
    fun pingHost(ip: String) {
        // Runs on a worker thread and always ends by dismissing the progress dialog on the UI
        // thread, whether the ping worked or not; every result text is also posted with
        // runOnUiThread.
        var br: BufferedReader? = null
        val sb = StringBuilder()
        val buffer = CharArray(4096)
        try {
            // A host that starts with "-" would be read by ping as an option, so it is turned into
            // the same "unknown host" message.
            if (ip.startsWith("-")) throw IOException("ping: unknown host $ip")
            // "-c 5" sends five echo requests, so this call waits until ping finishes, which is
            // why it is kept off the UI thread.
            val process =
                Runtime.getRuntime().exec(arrayOf("/system/bin/ping", "-c", "5", ip))// Lệnh ping kèm số lần gửi
            br = BufferedReader(InputStreamReader(process.inputStream))
            val outAsString = StringBuffer()
            var size: Int
            // read returns -1 at the end of the stream, which ends the loop; stdout is collected
            // whole before it is parsed.
            while (br.read(buffer).also { size = it } > 0) outAsString.append(buffer, 0, size)
            val resultText = outAsString.toString()
            // Ping's output has a "--- host ping statistics ---" header, so splitting on "---"
            // gives the reply lines in part 0 and the summary lines in part 2.
            val arrView: Array<String> =
                Regex("---").split(resultText, 0).toTypedArray()
            val lastResult = arrView[0]
            val arrLine: Array<String> = Regex("\n").split(lastResult, 0).toTypedArray()
            sb.append("PING to: $ip").append("\n")
            for (line in arrLine) {
                if (line.contains(":")) {
                    val resultLine: Array<String> =
                        Regex(":").split(line, 0).toTypedArray()
                    sb.append(resultLine[1]).append("\n")
                }
            }
            // When the output has no statistics section, such as an unresolved host, part 2 does
            // not exist, and the resulting exception leads to the "unknown host" message.
            sb.append(arrView[2])
            // sb always starts with the "PING to:" line, so the blank check here cannot fail once
            // that line has been added.
            if (!SystemUtils.helper.isBlank(sb.toString())) {
                runOnUiThread { findViewById<TextView>(R.id.tvResultDetail).setText(sb.toString()) }
            } else {
                runOnUiThread { findViewById<TextView>(R.id.tvResultDetail).setText("ping: unknown host $ip") }
            }
        } catch (e: IOException) {
            // This includes the rejected "-" host and failures to start or read the process.
            SystemUtils.helper.logError(e)
            runOnUiThread { findViewById<TextView>(R.id.tvResultDetail).setText("ping: unknown host $ip") }
        } catch (e: Exception) {
            SystemUtils.helper.logError(e)
            runOnUiThread { findViewById<TextView>(R.id.tvResultDetail).setText("ping: unknown host $ip") }
        } finally {
            try {
                br?.close()
            } catch (e: IOException) {
            }
           // hideLoading runs last on the UI thread, after any result text posted above, since
           // runOnUiThread posts from a worker thread run in order.
           runOnUiThread { hideLoading() }
        }
    }

    /**
     * Creates a new non-cancelable dialog on each call and stores it in progressDialog, so the
     * user can't close it by tapping outside or pressing back until pingHost's final step
     * dismisses it.
     */
    private fun showProgressFor(message: String) {
        try {
            // Show loading
            progressDialog = ProgressDialog(this)
            progressDialog!!.setMessage(message)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
        } catch (e: Exception) {
            SystemUtils.helper.logError(e)
        }
    }

    /**
     * Does nothing before the first Check; errors during dismiss, for example after the activity
     * has gone, are logged instead of thrown.
     */
    private fun hideLoading() {
        try {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            SystemUtils.helper.logError(e)
        }
    }

    /**
     * Lấy domain mặc định để lấy địa chỉ máy chủ khi không nhập tên miền
     */
    private val defaultSubDomain: String?
        get() = MISACache.getCache().getString("CACHED_LOGIN_SUB_DOMAIN", ".restaurant.example")

}
