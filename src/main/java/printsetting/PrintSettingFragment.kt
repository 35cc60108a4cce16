/*
 * Lets the user set up the kitchen ticket printer and the label printer hub, and keeps both
 * settings in the presenter's cache. When the presenter loader finishes, onPresenterLoaded reads
 * the cached PrintInfo and sets the controls. It then runs bindPrintInfoToViews, loads the label
 * hubs on a background thread and wires the label field. Every listener set in initView edits the
 * shared printInfo and then calls savePrintSettingCache, which hands the object back to the
 * presenter. Test prints use one sample order and one sample item, built once and then reused.
 */
package printsetting

import aboutdialog.ConfirmDialog
import aboutdialog.PrintDialog
import aboutdialog.PrinterScanDialog
import aboutdialog.ScanPrinterDialog
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.api.OrderType
import app.api.PrinterConnection
import app.core.FirebaseTracker
import app.kitchen.data.PrinterHubDL
import app.ui.base.BasePresenterFragment
import app.util.ListUtils
import app.util.ViewTextExtensions
import kotlinx.android.synthetic.main.fragment_print_setting.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.loader.content.Loader
import printsetting2.PrintSettingModel
import printsetting2.PrintSettingPresenter
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.business.PrinterManager
import vn.com.cyretro.qlnh.kdsbarcom.customview.MISAAutoCompleteTextView
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo
import vn.com.cyretro.qlnh.kdsbarcom.model.PrinterHub
import vn.com.cyretro.qlnh.kdsbarcom.ui.dialog.callback.OnDialogButtonClickListener
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.printsetting.IPrintSettingContract
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Acts as the view side of the print setting contract. Each createPresenter call builds a new
 * presenter over a new PrintSettingModel, and getMvpView hands that presenter this fragment.
 */
class PrintSettingFragment : BasePresenterFragment<IPrintSettingContract.IView, IPrintSettingContract.IPresenter>(),
    IPrintSettingContract.IView {
    /**
     * Filled by loadPrinterLabels. A position in the label suggestion list is used as an index
     * into this list, so both must keep the same order.
     */
    private val printerHubs = mutableListOf<PrinterHub>()
    /**
     * Kitchen ticket printer setting read from the presenter cache. It stays null until
     * onPresenterLoaded runs, and every listener reaches it through a safe call, so until then
     * they change nothing on it.
     */
    private var printInfo: PrintInfo? = null
    /**
     * Label printer setting. It is saved through savePrinterLabel, separately from printInfo.
     */
    private var labelPrintInfo: PrintInfo? = null

    /**
     * Assigned inside the loadPrinterLabels coroutine, so reading it before that coroutine reaches
     * the assignment throws for an uninitialised lateinit.
     */
    lateinit var mSuggestLabelPrinterAdapter: MISAAutoCompleteTextView.ListViewSuggestIpPrinterAdapter

    /**
     * Rebuilt by setupIpSuggestions each time the address field's dropdown is clicked.
     */
    lateinit var mSuggestIpPrinterAdapter: MISAAutoCompleteTextView.ListViewSuggestIpPrinterAdapter
    /**
     * Built lazily for test prints and then reused, so repeated tests print the same order ID.
     */
    private var previewOrderItem: OrderItem? = null
    private var previewItems: MutableList<OrderDetailItemWrapper>? = null

    override fun getMvpView(): IPrintSettingContract.IView = this

    override fun createPresenter(): IPrintSettingContract.IPresenter = PrintSettingPresenter(PrintSettingModel())

    /**
     * Nothing is done here; setup happens in initView and onPresenterLoaded.
     */
    override fun initData() {

    }

    /**
     * Each listener catches its own exceptions and logs them, so a failure inside a callback never
     * propagates into the view framework.
     */
    override fun initView(view: View?) {
        try {
            // Turning the switch off keeps the settings but marks the printer off, then dims and
            // disables every related control.
            swOnOffPrint.setOnCheckedChangeListener { _, isChecked ->
                try {
                    // Firbase tracking
                    FirebaseTracker.getInstance()
                        .logEvent("SETTING_In phieu tra mon", Bundle())
                    try {
                        // Hiding the keyboard is wrapped on its own, so a failure there still lets
                        // the setting be saved.
                        ViewTextExtensions.hideKeyboard(edtIP)
                    } catch (e: Exception) {
                        SystemUtils.logError(e)
                    }
                    // If printInfo is still null nothing is recorded, but the save and the enable
                    // step below still run.
                    printInfo?.isOn = isChecked
                    savePrintSettingCache()
                    setControlsEnabled(isChecked)
                } catch (e: Exception) {
                    SystemUtils.logError(e)
                }
            }
            btnConnect.setOnClickListener {
                // The button stays disabled for 1000 ms, so a quick double tap cannot start two
                // connects.
                it.isEnabled = false
                try {
                    // Firbase tracking
                    FirebaseTracker.getInstance()
                        .logEvent("SETTING_Ket noi may in", Bundle())
                    try {
                        ViewTextExtensions.hideKeyboard(edtIP)
                    } catch (e: Exception) {
                        SystemUtils.logError(e)
                    }
                    val ipAddress = edtIP.text.toString().trim()
                    // A Bluetooth printer connects with the address already held in printInfo.
                    // Otherwise only an address that passes the WIFI check is stored and connected.
                    // Invalid text is still saved below, but savePrintSettingCache keeps the
                    // previous ipMac.
                    if (printInfo?.connectType == PrinterConnection.BLUETOOTH.value) {
                        connectPrinter()
                    } else if (PrinterManager.isValidPrinterAddress(ipAddress, PrinterConnection.WIFI)) {
                        printInfo?.ipMac = ipAddress
                        connectPrinter()
                    }
                    savePrintSettingCache()
                } catch (e: Exception) {
                    try {
                        SystemUtils.logError(e)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                // This sits outside the try, so the button is re-enabled even when the connect
                // attempt threw.
                it.postDelayed({ it.isEnabled = true }, 1000)
            }
            btnPrintTest.setOnClickListener {
                // Disabled for one second, like the connect button, so a double tap cannot open
                // two print dialogs.
                it.isEnabled = false
                try {
                    // Firbase tracking
                    FirebaseTracker.getInstance()
                        .logEvent("SETTING_In thu", Bundle())
                    try {
                        ViewTextExtensions.hideKeyboard(edtIP)
                    } catch (e: Exception) {
                        SystemUtils.logError(e)
                    }
                    val ipAddress = edtIP.text.toString().trim()
                    // The dialog prints with the ipMac already held in info. The typed text is
                    // only checked here, not copied into info. A Bluetooth printer skips the check.
                    if (printInfo?.connectType == PrinterConnection.BLUETOOTH.value ||
                        PrinterManager.isValidPrinterAddress(ipAddress, PrinterConnection.WIFI)) {
                        // With no printInfo loaded, no dialog is shown.
                        printInfo?.let { info ->
                            val data = mutableListOf(Pair(buildPreviewOrderItem(), buildPreviewItems()))
                            val printDialog = PrintDialog(info, data)
                            printDialog.show(childFragmentManager, "PrintDialog")
                        }
                    }
                } catch (e: Exception) {
                    try {
                        SystemUtils.logError(e)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                it.postDelayed({ it.isEnabled = true }, 1000)
            }

            mstbPageSize.setOnValueChangedListener { value ->
                // Firbase tracking
                FirebaseTracker.getInstance()
                    .logEvent("SETTING_Chon kho day", Bundle())
                try {
                    ViewTextExtensions.hideKeyboard(edtIP)
                } catch (e: Exception) {
                    SystemUtils.logError(e)
                }
                // The selected value is stored directly as pageType, with no mapping.
                printInfo?.pageType = value
                savePrintSettingCache()
            }
            cbSeparateItem.setOnCheckedChangeListener { _, isChecked ->
                try {
                    printInfo?.isSeparateItem = isChecked
                    savePrintSettingCache()
                } catch (e: Exception) {
                    SystemUtils.logError(e)
                }
            }
            cbShowUnitName.setOnCheckedChangeListener { _, isChecked ->
                try {
                    printInfo?.isShowUnitName = isChecked
                    savePrintSettingCache()
                } catch (e: Exception) {
                    SystemUtils.logError(e)
                }
            }
        } catch (e: Exception) {
            SystemUtils.logError(e)
        }
    }

    /**
     * Does nothing while printInfo is null; otherwise the connect request is passed to the
     * presenter.
     */
    fun connectPrinter() {
        try {
            printInfo?.let {
                presenter?.connectPrint(it)
            }
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_print_setting

    /**
     * Disabled controls are drawn at half alpha and enabled ones at full alpha, so the on/off
     * switch state can be seen at a glance.
     */
    fun setControlsEnabled(enabled: Boolean) {
        try {
            edtIP.isEnabled = enabled
            ivConnectStatus.isEnabled = enabled
            btnConnect.isEnabled = enabled
            btnPrintTest.isEnabled = enabled
            mstbPageSize.isEnabled = enabled
            ivSearchIP.isEnabled = enabled
            cbSeparateItem.isEnabled = enabled
            cbShowUnitName.isEnabled = enabled
            if (enabled) {
                ivConnectStatus.alpha = 1f
                btnConnect.alpha = 1f
                btnPrintTest.alpha = 1f
                mstbPageSize.alpha = 1f
                edtIP.alpha = 1f
                cbSeparateItem.alpha = 1f
                cbShowUnitName.alpha = 1f
            } else {
                ivConnectStatus.alpha = 0.5f
                btnConnect.alpha = 0.5f
                btnPrintTest.alpha = 0.5f
                mstbPageSize.alpha = 0.5f
                edtIP.alpha = 0.5f
                cbSeparateItem.alpha = 0.5f
                cbShowUnitName.alpha = 0.5f
            }
        } catch (e: Exception) {
            SystemUtils.logError(e)
        }
    }

    /**
     * Picks the scan method from connectType. Bluetooth uses the device scan dialog. WIFI uses the
     * LAN scan dialog, but only when a network is connected. Any other connect type does nothing.
     */
    fun scanForPrinters() {
        try {
            printInfo?.let {
                if (it.connectType == PrinterConnection.BLUETOOTH.value) {
                    // When Bluetooth is off, confirming the dialog only turns the adapter on; no
                    // scan starts, so the user has to tap search again.
                    if (PrinterManager.isBluetoothEnabled) {
                        scanBluetoothPrinters()
                    } else {
                        ConfirmDialog(
                            getString(R.string.printer_setting_msg_setting_bluetooth),
                            getString(R.string.app_name),
                            object : OnDialogButtonClickListener {
                                override fun onNegativeClickListener(dialog: DialogFragment) {

                                }

                                override fun onPositiveClickListener(dialog: DialogFragment) {
                                    PrinterManager.setBluetoothEnabled(true)
                                }

                            }
                        ).show(childFragmentManager, "ConfirmDialog")
                    }
                } else if (it.connectType == PrinterConnection.WIFI.value) {
                    // Checked before requireActivity, which throws when the fragment is detached.
                    if (activity != null) {
                        if (PrinterManager.isNetworkConnected(requireActivity())) {
                            val dialog = PrinterScanDialog()
                            // A chosen IP is written to both the field and ipMac, then saved. The
                            // save checks the field text again and stores it only if it passes.
                            dialog.setOnIpChosenListener { ip ->
                                try {
                                    edtIP.setText(ip)
                                    printInfo!!.ipMac = ip
                                    edtIP.requestFocus()
                                    savePrintSettingCache()
                                } catch (e: Exception) {
                                    SystemUtils.logError(e)
                                }
                            }
                            dialog.show(
                                childFragmentManager,
                                "ScanLANPrinterDialog"
                            )
                        } else {
                            // Without a network, confirming opens the system Settings screen
                            // instead of scanning.
                            ConfirmDialog(
                                getString(R.string.print_common_message_confrim_setting_wifi),
                                getString(R.string.app_name),
                                object : OnDialogButtonClickListener {
                                    override fun onNegativeClickListener(dialog: DialogFragment) {

                                    }

                                    override fun onPositiveClickListener(dialog: DialogFragment) {
                                        startActivity(Intent(Settings.ACTION_SETTINGS))
                                    }
                                }
                            ).show(childFragmentManager, "ConfirmDialog")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            SystemUtils.logError(e)
        }
    }

    /**
     * For Bluetooth, the field shows the device name while ipMac holds the device address.
     * bindPrintInfoToViews follows the same split when it shows printerName for this connect type.
     */
    private fun scanBluetoothPrinters() {
        try {
            if (printInfo != null) {
                val dialog = ScanPrinterDialog()
                dialog.setOnDeviceSelectedListener { device: BluetoothDevice ->
                    edtIP.setText(device.name)
                    printInfo!!.printerName = device.name
                    printInfo!!.ipMac = device.address
                    // savePrintSettingCache only overwrites ipMac when the field text passes the
                    // WIFI address check. The device address set just above therefore stays unless
                    // the name itself passes that check.
                    savePrintSettingCache()
                    showIpDropdownDelayed()
                }
                dialog.show(childFragmentManager, "ScanBluetoothPrinterDialog")
            }
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    private fun showIpDropdownDelayed() {
        // Shows the dropdown 300 ms after the device name is set into the field.
        Handler().postDelayed({
            try {
                edtIP.showDropDown()
            } catch (e: Exception) {
                SystemUtils.logError(e)
            }
        }, 300)
    }

    /**
     * Builds the dropdown from PrinterManager's suggested LAN printers, with an empty list as the
     * second argument. A threshold of 1 lets suggestions show after one typed character.
     */
    private fun setupIpSuggestions() {
        try {
            val suggestPrinters = PrinterManager.getListSuggestLANPrinter()
            mSuggestIpPrinterAdapter =
                MISAAutoCompleteTextView.ListViewSuggestIpPrinterAdapter(
                    activity,
                    suggestPrinters,
                    emptyList()
                )
            edtIP.setThreshold(1)
            edtIP.setAdapter(mSuggestIpPrinterAdapter)
            // The chosen text goes into the field with the cursor at its end, and the dropdown
            // closes. The save then takes the text as ipMac if it passes the address check.
            mSuggestIpPrinterAdapter.setItemClickListener { data, position ->
                try {
                    ViewTextExtensions.hideKeyboard(edtIP)
                    edtIP.setText(data)
                    edtIP.requestFocus()
                    edtIP.setSelection(edtIP.text.length)
                    edtIP.dismissDropDown()
                    savePrintSettingCache()
                } catch (e: Exception) {
                    SystemUtils.logError(e)
                }
            }
            mSuggestIpPrinterAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            SystemUtils.logError(e)
        }
    }

    /**
     * Text that passes the WIFI check replaces ipMac; text that fails leaves the last stored ipMac
     * in place. The check is WIFI-only whatever connectType is. The presenter is called even when
     * printInfo is null.
     */
    fun savePrintSettingCache() {
        try {
            val ipAddress = edtIP.text.toString().trim()
            if (PrinterManager.isValidPrinterAddress(ipAddress, PrinterConnection.WIFI)) {
                printInfo?.ipMac = ipAddress
            }
            presenter?.savePrintSettingToCache(printInfo)
        } catch (ex: Exception) {
            SystemUtils.logError(ex)
        }
    }

    /**
     * Copies printInfo into the controls and attaches the address field and search icon listeners.
     * Setting swOnOffPrint.isChecked to a different state fires the change listener from initView
     * if it is attached, and that listener saves and resets control enablement.
     */
    fun bindPrintInfoToViews() {
        try {
            edtIP.clearFocus()
            printInfo?.let {
                try {
                    swOnOffPrint.isChecked = it.isOn
                    // A printer that is switched on is reconnected every time the views are bound;
                    // one that is off just shows the disconnected icon.
                    if (it.isOn) {
                        connectPrinter()
                    } else {
                        ivConnectStatus.setImageResource(R.drawable.ic_tick_disconnect)
                    }
                    // Bluetooth shows the stored device name, while other types show the stored
                    // address; a null value becomes empty text.
                    if (it.connectType == PrinterConnection.BLUETOOTH.value) {
                        edtIP.setText(ListUtils.nullToEmpty(it.printerName))
                    } else {
                        edtIP.setText(ListUtils.nullToEmpty(it.ipMac))
                    }

                    // Puts the cursor at the end of any text that was loaded.
                    if (edtIP.text.isNotEmpty()) edtIP.setSelection(edtIP.text.length)
                    mstbPageSize.value = it.pageType
                    cbSeparateItem.isChecked = it.isSeparateItem
                    cbShowUnitName.isChecked = it.isShowUnitName
                } catch (ex: Exception) {
                    SystemUtils.logError(ex)
                }
            }
            edtIP.setOnClickListener(object : MISAAutoCompleteTextView.IOnClickListener {
                override fun afterTextChanged(s: Editable) {
                }

                // Rebuilds the suggestion adapter on every dropdown click, then waits 200 ms
                // before showing the list.
                override fun onClickDropdown() {
                    try {
                        // Firebase tracking
                        FirebaseTracker.getInstance().logEvent("SETTING_Chon IP may in", Bundle())
                        setupIpSuggestions()
                        Handler().postDelayed({
                            try {
                                edtIP.showDropDown()
                            } catch (e: Exception) {
                                SystemUtils.logError(e)
                            }
                        }, 200)
                    } catch (ex: Exception) {
                        SystemUtils.logError(ex)
                    }
                }
            })

            ivSearchIP.setOnClickListener {
                try {
                    // Firebase tracking
                    FirebaseTracker.getInstance()
                        .logEvent("SETTING_Tim kiem may in", Bundle())
                    // The search icon starts a scan chosen by the current connect type.
                    scanForPrinters()
                } catch (e: Exception) {
                    SystemUtils.logError(e)
                }
            }
        } catch (e: Exception) {
            SystemUtils.logError(e)
        }
    }

    /**
     * Creates the one-item sample list on first use. The item copies previewOrderItem's orderID,
     * so it must be built after the order; buildPreviewOrderItem calls it only after setting that
     * ID.
     */
    private fun buildPreviewItems(): MutableList<OrderDetailItemWrapper> {
        if (previewItems == null) {
            previewItems = mutableListOf()
            previewItems?.add(
                OrderDetailItemWrapper(
                    OrderDetailItem().apply {
                        orderID = previewOrderItem?.orderID
                        waitingNumber = "20"
                        itemName =
                            getString(R.string.lan_print_kitchen_example_k80_preview_item_name)
                        unitName =
                            getString(R.string.lan_print_kitchen_example_k80_preview_unit_name)
                        // The quantity string must parse as a number, or this throws and the test
                        // print is dropped by the click handler's catch.
                        quantity =
                            getString(R.string.lan_print_kitchen_example_k80_preview_quantity).toDouble()
                        // Removes every "+ " from the sample description before it is used as the
                        // addition value.
                        additionValue =
                            getString(R.string.lan_print_kitchen_example_k58_preview_description).replace(
                                "+ ",
                                ""
                            )
                        orderDetailID = SystemUtils.newId()
                    },
                    null
                )
            )
        }
        return previewItems!!
    }

    /**
     * Creates the sample order on first use, then builds the item list while orderID is set, so
     * the item and the order share one ID.
     */
    private fun buildPreviewOrderItem(): OrderItem {
        if (previewOrderItem == null) {
            previewOrderItem = OrderItem()
            previewOrderItem!!.apply {
                orderID = SystemUtils.newId()
                orderType = OrderType.AT_RESTAURANT.type
                orderNo = getString(R.string.lan_print_kitchen_example_k80_preview_order_no)
                waitingNumber = "20"
                // The people count string must parse as an Int, or the build throws.
                numberOfPeople =
                    getString(R.string.lan_print_kitchen_example_k80_preview_number_people).toInt()
                tableName = getString(R.string.lan_print_kitchen_example_k80_preview_table_name)
                employeeName =
                    getString(R.string.lan_print_kitchen_example_k80_preview_employee_name)
            }
            buildPreviewItems()
        }
        return previewOrderItem!!
    }

    override fun getLoaderId(): Int {
        return 10015
    }

    /**
     * Runs once the presenter is available. It reads through this.presenter rather than the
     * parameter.
     */
    override fun onPresenterLoaded(loader: Loader<IPrintSettingContract.IPresenter>, presenter: IPrintSettingContract.IPresenter?) {
        try {
            printInfo = this.presenter?.getPrintInfoFromCache()
            printInfo?.let {
                if (it.isOn) {
                    setControlsEnabled(true)
                } else {
                    setControlsEnabled(false)
                }
            } ?: run {
                setControlsEnabled(false)
            }
            bindPrintInfoToViews()

            labelPrintInfo = this.presenter?.getPrinterLabelSetting()
            // A null label setting counts as off, hiding the hub area and clearing the switch.
            val printLabels = labelPrintInfo?.isOn == true
            llPrinterHub.visibility = if (printLabels) View.VISIBLE else View.GONE
            swPrintLabel.isChecked = printLabels
            edtPrinterLabel.setTextWithWatcher(labelPrintInfo?.printerName, false)

            // The hubs load asynchronously, so the label field is wired below before its
            // suggestion adapter exists.
            loadPrinterLabels()

            //setup printerLabel
            setupPrinterLabelField()
        } catch (e: Exception) {
            SystemUtils.logError(e)
        }
    }

    /**
     * lifecycleScope ties the work to the fragment's lifecycle. The hub list is read on the IO
     * dispatcher, and the adapter is built back on the main thread. Names and addresses are mapped
     * from the same list, so index i in each refers to the same hub.
     */
    private fun loadPrinterLabels() {
        lifecycleScope.launch {
            try {
                printerHubs.clear()
                printerHubs.addAll(withContext(Dispatchers.IO) {
                    return@withContext PrinterHubDL.getInstance().getPrinterHubs()
                })

                val suggestPrinterLabels = printerHubs.map {
                    it.computerName
                }
                val suggestPrinterLabelAddresses = printerHubs.map {
                    it.ipAddress
                }
                mSuggestLabelPrinterAdapter =
                    MISAAutoCompleteTextView.ListViewSuggestIpPrinterAdapter(
                        activity,
                        suggestPrinterLabels,
                        suggestPrinterLabelAddresses
                    )
                // Filtering is turned off on this adapter before it is attached to the field.
                mSuggestLabelPrinterAdapter.filterEnabled = false
                edtPrinterLabel.setThreshold(1)
                edtPrinterLabel.setAdapter(mSuggestLabelPrinterAdapter)
                mSuggestLabelPrinterAdapter.setItemClickListener { data, position ->
                    try {
                        edtPrinterLabel.setTextWithWatcher(data, false)
                        ViewTextExtensions.hideKeyboard(edtPrinterLabel.autoCompleteTextView)
                        edtPrinterLabel.dismissDropDown()

                        // The clicked position is used as an index into printerHubs, so that list
                        // must match the adapter's order.
                        printerHubs[position].run {
                            labelPrintInfo?.printerName = data
                            labelPrintInfo?.ipMac = ipAddress
                            // A null port is stored as 0.
                            labelPrintInfo?.port = port?.toInt() ?: 0
                        }
                        // Saved only when no step above threw; otherwise the exception is logged
                        // and nothing is saved.
                        savePrinterLabel(labelPrintInfo)
                    } catch (e: Exception) {
                        SystemUtils.logError(e)
                    }
                }

                mSuggestLabelPrinterAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                SystemUtils.logError(e)
            }
        }
    }

    private fun setupPrinterLabelField() {
        try {
            edtPrinterLabel.autoCompleteTextView.run {
                // The inner text view takes no typing and is disabled, so a hub can be set only by
                // picking from the dropdown.
                inputType = InputType.TYPE_NULL
                isEnabled = false
            }
            edtPrinterLabel.setOnClickListener(object :
                MISAAutoCompleteTextView.IOnClickListener {
                override fun afterTextChanged(s: Editable) {

                }

                override fun onClickDropdown() {
                    try {
                        edtPrinterLabel.showDropDown()
                    } catch (e: Exception) {
                        SystemUtils.logError(e)
                    }
                }
            })

            // The switch shows or hides the hub area even when no label setting is loaded, but the
            // setting is saved only when it exists.
            swPrintLabel.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    llPrinterHub.visibility = View.VISIBLE
                } else {
                    llPrinterHub.visibility = View.GONE
                }
                labelPrintInfo?.isOn = isChecked
                labelPrintInfo?.let { savePrinterLabel(it) }
            }
        } catch (e: Exception) {
            SystemUtils.logError(e)
        }
    }

    private fun savePrinterLabel(printInfo: PrintInfo?) {
        try {
            presenter?.savePrinterLabelSetting(printInfo)
        } catch (e: Exception) {
            SystemUtils.logError(e)
        }
    }

    /**
     * Swaps the connection icon between the connected and disconnected images.
     */
    override fun setStateConnectView(connected: Boolean) {
        try {
            if (connected) {
                ivConnectStatus.setImageResource(R.drawable.ic_tick_connect)
            } else {
                ivConnectStatus.setImageResource(R.drawable.ic_tick_disconnect)
            }
        } catch (e: Exception) {
            SystemUtils.logError(e)
        }
    }

    /**
     * @param isVisibleToUser : Trạng thái hiển thị màn hình
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The screen is logged only when it becomes visible and an activity is attached.
        if (isVisibleToUser){
            // Firbase tracking
            activity?.let {
                FirebaseTracker.getInstance()
                    .setCurrentScreen(it,"Màn hình thiết lập in","Màn hình thiết lập in")
            }
        }
    }
}
