/*
 * Finds network printers on the device's Wi-Fi subnet by opening a TCP connection to port 9100 on
 * each host address, and lists the hosts that answer so the user can pick one. Scanning starts
 * when the activity is created and can be restarted from the scan layout. Each host is probed in
 * its own coroutine under the dialog's job. Found printers and the end of the scan are posted back
 * to the RecyclerView's thread, where printers is changed. Accepting passes the selected IP to the
 * onIpChosen callback, then dismisses.
 */
package aboutdialog

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.TextUtils
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.ui.base.BaseDialogFragment
import app.util.getScreenWidth
import app.util.nullToEmpty
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.dialog_scan_printer.*
import kotlinx.android.synthetic.main.item_scan_printer_dialog.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.Printer
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class PrinterScanDialog : BaseDialogFragment(), CoroutineScope {
    companion object {
        const val PRINTER_PORT = 9100  // default printing network port
        const val MAX_SCAN_HOSTS = 255  // number of host addresses probed in the subnet
        const val CONNECT_TIMEOUT = 5000  // waiting time for each ip connection in LAN (milliseconds)
    }

    /**
     * Parent of every probe coroutine; cancelled in onDestroy.
     */
    private var job: Job = Job()

    /**
     * Launches default to the IO dispatcher because probes block on socket connects.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO + job

    override fun initView() {
        try {
            btnCancel.setOnClickListener {
                try {
                    dismiss()
                } catch (e: Exception) {
                    SystemUtils.handleException(e)
                }
            }
            btnAccept.setOnClickListener {
                try {
                    notifyIpChosen()
                    dismiss()
                } catch (e: Exception) {
                    SystemUtils.handleException(e)
                }
            }

            tvStatus?.setText(StringResources.title_touch_to_choose_printer)
            process?.visibility = View.GONE
            ivProcess?.visibility = View.VISIBLE
            // The adapter holds the printers list itself, so a row appears as soon as an item is
            // added and the adapter is notified.
            adapter = PrinterAdapter(printers)
            rcvPrinter.layoutManager =
                    LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rcvPrinter.adapter = adapter

            layoutScanIP.setOnClickListener {
                //Scan ip in local area network
                startScanning()
            }
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    override fun bindViews(rootView: View) {
    }

    private fun startScanning() {
        try {
            // The guard keeps scans from overlapping: they share the probe counter, and a second
            // scan starting midway would reset it and upset the finish count.
            if (!isScanning) {
                tvStatus?.setText(StringResources.title_lan_print_searching)
                process?.visibility = View.VISIBLE
                ivProcess?.visibility = View.GONE
                isScanning = true
                // The found callback runs on IO threads. It posts to the RecyclerView so that the
                // duplicate check, the list add and the adapter refresh run on the UI thread. Both
                // callbacks do nothing if the view is gone.
                getPrinterIpInLAN_async({ printer ->
                    try {
                        rcvPrinter?.apply {
                            post {
                                try {
                                    if (!isIpListed(printer.ipAddress))  // Check duplication
                                    {
                                        printers.add(printer)
                                        this@PrinterScanDialog.adapter?.notifyDataSetChanged()
                                    }
                                } catch (e: Exception) {
                                    SystemUtils.handleException(e)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        SystemUtils.handleException(e)
                    }
                }, {
                    // Runs once, after the last probe ends; it restores the idle status and clears
                    // isScanning so a new scan can start.
                    try {
                        rcvPrinter?.apply {
                            post {
                                try {
                                    process?.visibility = View.GONE
                                    ivProcess?.visibility = View.VISIBLE
                                    tvStatus?.setText(StringResources.title_touch_to_choose_printer)
                                    isScanning = false
                                } catch (e: Exception) {
                                    SystemUtils.handleException(e)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        SystemUtils.handleException(e)
                    }
                })
            }
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    /**
     * Linear search by address; TextUtils.equals treats two nulls as equal, and an empty list
     * gives false.
     */
    fun isIpListed(ip: String?): Boolean {
        if (printers.isNotEmpty()) {
            for (i in printers.indices) {
                if (TextUtils.equals(printers[i].ipAddress, ip)) {
                    return true
                }
            }
        }
        return false
    }

    var adapter: PrinterAdapter? = null
    val printers = ArrayList<Printer>()

    var isScanning = false

    override fun initData() {
    }

    override fun getLayoutId(): Int = LayoutRes2.dialog_scan_printer

    override fun getDialogWidth(): Int {
        val activity = activity
        val screenWidth =
                if (activity != null) activity.getScreenWidth() else 400
        // 45% of the screen width, rounded: 1280 px gives 576, and the 400 fallback without an
        // activity gives 180.
        return  (screenWidth * 0.45).roundToInt()
    }

    /**
     * Shows each printer's IP, with a check mark on the row at selectedIndex.
     */
    inner class PrinterAdapter(private val listIP: List<Printer>) :
            androidx.recyclerview.widget.RecyclerView.Adapter<PrinterAdapter.PrinterViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrinterViewHolder {
            val view =
                    LayoutInflater.from(context)
                            .inflate(LayoutRes2.item_scan_printer_dialog, parent, false)
            return PrinterViewHolder(view)
        }

        override fun getItemCount(): Int {
            return listIP.size
        }

        override fun onBindViewHolder(holder: PrinterViewHolder, position: Int) {
            holder.bind(listIP[position].ipAddress, position)
        }

        inner class PrinterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(ipAddress: String, position: Int) {
                itemView.tvIp?.text = ipAddress
                // Visibility is set in both branches because a recycled view keeps the check state
                // of the row it last showed.
                if (position == selectedIndex) {
                    itemView.findViewById<AppCompatImageView>(ViewIds.ivCheck)?.visibility =
                            View.VISIBLE
                } else {
                    itemView.findViewById<AppCompatImageView>(ViewIds.ivCheck)?.visibility = View.INVISIBLE
                }
                // Tapping a row records its IP and position, then redraws every row so that only
                // the new selection shows the check.
                itemView.findViewById<LinearLayout>(ViewIds.layoutRoot)?.setOnClickListener {
                    try {
                        selectedIp = ipAddress
                        selectedIndex = position
                        notifyDataSetChanged()
                    } catch (e: Exception) {
                        SystemUtils.handleException(e)
                    }
                }
            }
        }
    }

    var selectedIp: String? = null

    /**
     * -1 means no row is chosen; selectedIp is then still null, and notifyIpChosen passes it
     * through nullToEmpty.
     */
    var selectedIndex = -1

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            // Scanning starts on its own once the views exist.
            startScanning()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    private fun notifyIpChosen() {
        try {
            onIpChosen?.invoke(selectedIp.nullToEmpty())
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    var onIpChosen: ((String) -> Unit)? = null

    fun setOnIpChosenListener(listener: ((String) -> Unit)?) {
        onIpChosen = listener
    }

    private val foundCount = AtomicInteger(0)

    /**
     * Counts finished probes, whether or not they connected; it is reset at the start of each
     * scan.
     */
    private val probedCount = AtomicInteger(0)

    /**
     * Blocking probe: a host counts as a printer if a TCP connection to PRINTER_PORT succeeds
     * within CONNECT_TIMEOUT ms, and connection errors are ignored. The finally block closes the
     * socket and counts the probe either way. Only the probe that brings the count to exactly
     * MAX_SCAN_HOSTS calls onFinished, so onFinished runs once per scan.
     */
    fun probePrinter(
            ip: String,
            onPrinterFound: (Printer) -> Unit,
            onFinished: () -> Unit
    ) {
        var cliSock: Socket = Socket()
        try {
            /* Make a socket connection */
            cliSock.connect(InetSocketAddress(ip, PRINTER_PORT), CONNECT_TIMEOUT)

            foundCount.incrementAndGet()
            onPrinterFound(Printer(ip))  // Callback printer found

        } catch (e: IOException) {
        } finally {
            try {
                cliSock.close()
            } catch (e1: IOException) {
            }
            if (probedCount.incrementAndGet() == MAX_SCAN_HOSTS) {
                onFinished()
            }
        }
    }

    /**
     * True only if INTERNET, ACCESS_WIFI_STATE and ACCESS_NETWORK_STATE are all granted to this
     * package.
     */
    fun hasNetworkPermissions(): Boolean {
        val packageManager = App.app.packageManager
        return packageManager.checkPermission(
                Manifest.permission.INTERNET,
                App.app.packageName
        ) == PackageManager.PERMISSION_GRANTED &&

                packageManager.checkPermission(
                        Manifest.permission.ACCESS_WIFI_STATE,
                        App.app.packageName
                ) == PackageManager.PERMISSION_GRANTED &&

                packageManager.checkPermission(
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        App.app.packageName
                ) == PackageManager.PERMISSION_GRANTED
    }

    fun getPrinterIpInLAN_async(
            onPrinterFound: (Printer) -> Unit,
            onFinished: () -> Unit
    ) {
        if (!hasNetworkPermissions()) {
            throw RuntimeException("You have declare permissions: INTERNET, ACCESS_WIFI_STATE, ACCESS_NETWORK_STATE")
        }

        // Counters are zeroed before any probe launches; otherwise a second scan would count from
        // 255 upward and never equal the finish count.
        foundCount.set(0)
        probedCount.set(0)
        try {
            val wifiManager: WifiManager =
                    App.app.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val deviceIp = Formatter.formatIpAddress(wifiManager.connectionInfo.ipAddress)
            if (deviceIp?.isNotEmpty() == true) {
                val postfixIp = deviceIp.substring(0, deviceIp.lastIndexOf(".") + 1)

                // Probe every host address of the device's subnet in the background
                for (i in 0 until MAX_SCAN_HOSTS) {
                    val hostIp = "$postfixIp$i"
                    launch(Dispatchers.IO) {
                        probePrinter(hostIp, onPrinterFound, onFinished)
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        try {
            // Cancels the job that every probe coroutine was launched under.
            job.cancel()
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
