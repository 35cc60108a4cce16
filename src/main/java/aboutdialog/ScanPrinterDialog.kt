/*
 * Runs Bluetooth discovery and lists the devices it finds in a RecyclerView, sorted by major
 * device class, so the user can pick one and hand it to a callback on accept. onCreate registers a
 * receiver on the activity for discovery started, device found and discovery finished, and
 * onDestroy unregisters it. bindViews wires the buttons and the adapter, then starts the first
 * scan. The receiver and the view holders share the devices list and the selection fields. The
 * scanning flag stops a new scan from starting until the finished broadcast clears it.
 */
package aboutdialog

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.ui.base.BaseDialogFragment
import app.util.getScreenWidth
import java.util.Collections
import kotlin.math.roundToInt
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class ScanPrinterDialog : BaseDialogFragment() {

    private var bluetoothAdapter: BluetoothAdapter? = null

    private var deviceAdapter: DeviceAdapter? = null

    /**
     * The same list instance backs DeviceAdapter, so changes made here show on screen after
     * notifyDataSetChanged.
     */
    private val devices = arrayListOf<BluetoothDevice>()

    /**
     * Set in startScan and cleared only when the discovery-finished broadcast arrives.
     */
    private var scanning = false

    private var selectedDevice: BluetoothDevice? = null
    /**
     * Position of selectedDevice in devices, or -1 for none. It is recomputed after every sort
     * because sorting can move the selected device.
     */
    private var selectedIndex = -1

    /**
     * Called only from the accept button, and only when a device is selected.
     */
    private var onDeviceSelected: ((BluetoothDevice) -> Unit)? = null

    fun setOnDeviceSelectedListener(listener: ((BluetoothDevice) -> Unit)?) {
        onDeviceSelected = listener
    }

    private val discoveryReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            try {
                when (intent.action) {
                    // A new discovery drops the previous results and the selection, so stale
                    // devices never mix with fresh ones.
                    BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                        devices.clear()
                        selectedDevice = null
                        selectedIndex = -1
                        deviceAdapter?.notifyDataSetChanged()
                    }

                    // Returns the status area to its idle look: spinner hidden, icon shown, prompt
                    // to choose a printer.
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                        view?.findViewById<ProgressBar?>(ViewIds.process)?.visibility =
                            View.GONE
                        view?.findViewById<AppCompatImageView?>(ViewIds.ivProcess)?.visibility =
                            View.VISIBLE
                        view?.findViewById<TextView?>(ViewIds.tvStatus)
                            ?.setText(StringResources.title_touch_to_choose_printer)
                        scanning = false
                    }

                    BluetoothDevice.ACTION_FOUND -> {
                        val device: BluetoothDevice? =
                            intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                        // A found device is skipped if it is null or if isAcceptable rejects it.
                        if (device == null || !isAcceptable(device)) return
                        if (TextUtils.isEmpty(device.name)) {
                            return
                        }
                        // Names that are blank after trimming every char up to a space are
                        // skipped, so a name of "  " is dropped.
                        if (android.text.TextUtils.isEmpty(device.name.trim { it <= ' ' })) {
                            return
                        }
                        // A device counts as a duplicate only when both address and name match, so
                        // the same address reported with a different name is added again.
                        for (i in devices) {
                            if (TextUtils.equals(
                                    i.address,
                                    device.address
                                ) && TextUtils.equals(i.name, device.name)
                            ) {
                                return
                            }
                        }
                        devices.add(device)
                        sortDevices(devices)
                        // For example, if the selected device was at 2 and the new device sorts to
                        // 0, the selected device moves to 3 and indexOf returns 3.
                        selectedIndex = selectedDevice?.let { devices.indexOf(it) } ?: -1
                        // The refresh is posted to the RecyclerView's message queue rather than
                        // run inside the broadcast callback.
                        view?.findViewById<RecyclerView?>(ViewIds.rcvPrinter)?.post {
                            try {
                                deviceAdapter?.notifyDataSetChanged()
                            } catch (e: Exception) {
                                SystemUtils.writeException(e)
                            }
                        }
                        return
                    }
                }
            } catch (e: Exception) {
                SystemUtils.writeException(e)
            }
        }

    }


    companion object {
        /**
         * A lower majorDeviceClass sorts first. The method returns -1 when either device is null
         * or when reading the class throws.
         */
        fun compareByDeviceClass(a: BluetoothDevice?, b: BluetoothDevice?): Int {
            try {
                if (a != null && b != null) {
                    return a.bluetoothClass.majorDeviceClass - b.bluetoothClass.majorDeviceClass
                }
            } catch (e: Exception) {
                SystemUtils.writeException(e)
            }
            return -1
        }
    }

    /**
     * If the sort throws, the error is logged and the list keeps its current order.
     */
    private fun sortDevices(devices: MutableList<BluetoothDevice>) {
        try {
            Collections.sort(devices) { a, b ->
                compareByDeviceClass(a, b)
            }
        } catch (e: Exception) {
            SystemUtils.writeException(e)
        }

    }

    override fun initView() {

    }

    override fun initData() {

    }

    @SuppressLint("MissingPermission")
    override fun bindViews(rootView: View) {
        try {
            requireView().findViewById<TextView>(ViewIds.btnCancel)!!.setOnClickListener {
                try {
                    dismiss()
                } catch (e: Exception) {
                    SystemUtils.writeException(e)
                }
            }
            // Delivers the selection before dismissing. With nothing selected, the dialog just
            // closes.
            requireView().findViewById<TextView>(ViewIds.btnAccept)!!.setOnClickListener {
                try {
                    notifyDeviceSelected()
                    dismiss()
                } catch (e: Exception) {
                    SystemUtils.writeException(e)
                }
            }
            // Starts in the idle state; startScan switches it to searching.
            requireView().findViewById<TextView?>(ViewIds.tvStatus)
                ?.setText(StringResources.title_touch_to_choose_printer)
            requireView().findViewById<ProgressBar?>(ViewIds.process)?.visibility = View.GONE
            requireView().findViewById<AppCompatImageView?>(ViewIds.ivProcess)?.visibility =
                View.VISIBLE

            deviceAdapter = DeviceAdapter(devices)
            requireView().findViewById<RecyclerView>(ViewIds.rcvPrinter)!!.layoutManager =
                LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(ViewIds.rcvPrinter)!!.adapter = deviceAdapter
            // Tapping this row requests a rescan, which startScan ignores while a scan is running.
            requireView().findViewById<LinearLayout>(ViewIds.layoutScanIP)!!.setOnClickListener {
                startScan()
            }
            startScan()
        } catch (e: Exception) {
            SystemUtils.writeException(e)
        }
    }

    override fun getLayoutId(): Int = LayoutRes2.dialog_scan_printer

    /**
     * 65% of the screen width; for example, 1280 gives 832. With no activity the fallback gives
     * 260.
     */
    override fun getDialogWidth(): Int = (0.65 * (this.getActivity()?.getScreenWidth() ?: 400)).roundToInt()


    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // getDefaultAdapter returns null on hardware without Bluetooth. In that case startScan
            // does nothing.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            val f = IntentFilter()
            f.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
            f.addAction(BluetoothDevice.ACTION_FOUND)
            f.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            // Registered on the activity, so it must be unregistered there in onDestroy.
            activity?.registerReceiver(discoveryReceiver, f)
        } catch (e: Exception) {
            SystemUtils.writeException(e)
        }

    }

    @SuppressLint("MissingPermission")
    override fun onDestroy() {
        try {
            // Pairs with the registration in onCreate. An exception here, such as unregistering a
            // receiver that was never registered, is logged.
            activity?.unregisterReceiver(discoveryReceiver)
        } catch (e: Exception) {
            SystemUtils.writeException(e)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("MissingPermission")
    override fun onPause() {
        // Stops an active discovery when the dialog leaves the foreground.
        if (bluetoothAdapter != null && bluetoothAdapter!!.isDiscovering) bluetoothAdapter?.cancelDiscovery()
        super.onPause()
    }

    @SuppressLint("MissingPermission")
    fun startScan() {
        try {
            // The UI switches to searching before discovery starts. A discovery already in
            // progress is cancelled so startDiscovery begins a fresh one.
            if (bluetoothAdapter != null && !scanning) {
                view?.findViewById<TextView?>(ViewIds.tvStatus)
                    ?.setText(StringResources.title_lan_print_searching)
                view?.findViewById<ProgressBar?>(ViewIds.process)?.visibility =
                    View.VISIBLE
                view?.findViewById<AppCompatImageView?>(ViewIds.ivProcess)?.visibility =
                    View.GONE
                scanning = true
                if (bluetoothAdapter!!.isDiscovering) bluetoothAdapter?.cancelDiscovery()
                bluetoothAdapter?.startDiscovery()
            }
        } catch (e: Exception) {
            SystemUtils.writeException(e)
        }

    }

    /**
     * Filter used by the device-found branch; as written, it accepts every device.
     */
    fun isAcceptable(device: BluetoothDevice): Boolean {
        return true
    }

    /**
     * Declared inner so its view holders can read and write the dialog's selectedDevice and
     * selectedIndex.
     */
    private inner class DeviceAdapter(private val items: List<BluetoothDevice>) :
        RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {

        override fun onBindViewHolder(
            holder: DeviceViewHolder,
            position: Int
        ) {
            holder.bind(items[position], position)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DeviceViewHolder {
            val view =
                LayoutInflater.from(context)
                    .inflate(LayoutRes2.item_scan_bluetooth_printer_dialog, parent, false)
            return DeviceViewHolder(view)
        }

        override fun getItemCount(): Int = items.size

        inner class DeviceViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

            @SuppressLint("MissingPermission", "NotifyDataSetChanged")
            fun bind(
                device: BluetoothDevice,
                position: Int
            ) {
                itemView.findViewById<TextView?>(ViewIds.tvName)?.text = device.name
                itemView.findViewById<TextView?>(ViewIds.tvIp)?.text = device.address
                // Only the row whose position equals selectedIndex shows the check mark.
                itemView.findViewById<AppCompatImageView?>(ViewIds.ivCheck)?.visibility =
                    if (position == selectedIndex) View.VISIBLE else View.INVISIBLE


                // A tap stores the device and its bound position, then redraws every row so the
                // previous check mark clears.
                itemView.findViewById<LinearLayout?>(ViewIds.layoutRoot)?.setOnClickListener {
                    try {
                        selectedDevice = device
                        selectedIndex = position
                        notifyDataSetChanged()
                    } catch (e: Exception) {
                        SystemUtils.writeException(e)
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no device is selected or no listener is set. Listener exceptions are
     * logged.
     */
    private fun notifyDeviceSelected() {
        try {
            selectedDevice?.let { device ->
                onDeviceSelected?.invoke(device)
            }
        } catch (e: Exception) {
            SystemUtils.writeException(e)
        }

    }
}
