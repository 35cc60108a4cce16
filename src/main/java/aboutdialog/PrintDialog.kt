/*
 * Shows a loading dialog that turns order data into on-screen print views, captures them as images
 * and sends them to a printer. The data pairs passed in are expanded into a list of PrintData, one
 * per ticket, kept whole or split into single units depending on printInfo.isSeparateItem.
 * bindViews adds one view per PrintData to the root layout and sets printed after the last one. A
 * global layout listener then sees that flag and starts printJob once. printJob connects through
 * PrintManager, captures the root's children as bitmaps on the main thread and prints them from an
 * IO coroutine, then disconnects, fires successCallback or errorCallback and dismisses the dialog.
 */
package aboutdialog

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import app.api.Country
import app.api.PaperSize
import app.api.ProductType
import app.ui.base.BaseDialogFragment
import app.config.PrintManager
import app.core.PermissionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.print.view.ReceiptPrintView
import app.print.view.TicketPrintView
import app.resources.LayoutRes2 as LayoutIds
import app.resources.ViewIds
import app.util.getScreenWidth
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintData
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintInfo
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils
import vn.com.cyretro.qlnh.kdsbarcom.util.ViewCaptureHelper
import kotlin.math.roundToInt

/**
 * The constructor takes the printer settings and, for each order, the order together with its
 * wrapped detail lines. Both default to empty values, and an empty data list makes bindViews
 * dismiss at once.
 */
class PrintDialog(
    val printInfo: PrintInfo = PrintInfo(),
    private val dataPairList: List<Pair<OrderItem, List<OrderDetailItemWrapper>>> = emptyList()
) : BaseDialogFragment() {
    /**
     * Each builder replaces this with a new list before adding to it. bindViews reads it only
     * after buildPrintData has run, because reading a lateinit property before it is set would
     * throw.
     */
    private lateinit var printDataList: MutableList<PrintData>
    /**
     * Runs on the main thread after a successful print. errorCallback runs instead after a failed
     * connect, a null capture, a false print result, or an exception while laying out the views.
     */
    var successCallback: (() -> Unit)? = null
    var errorCallback: (() -> Unit)? = null

    /**
     * Set only inside the loop that adds the last PrintData view. The layout listener ignores
     * every layout pass until then.
     */
    private var printed: Boolean = false

    override val closesWhenRecreated = true

    override fun initData() {
    }

    override fun bindViews(rootView: View) {
        try {
            // Runs on the main thread because it changes the view tree. The block never suspends,
            // so all views are added before any layout pass can reach the listener registered
            // below.
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    // The loading layout must contain a LinearLayout with this id. If it is
                    // missing, the access on the next line throws and the catch below reports the
                    // error and dismisses.
                    val rootLayout = requireView().findViewById<LinearLayout>(ViewIds.layoutRoot)
                    rootLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
                        ViewTreeObserver.OnGlobalLayoutListener {
                        // Called on every layout pass of the tree; it does nothing until printed
                        // becomes true.
                        override fun onGlobalLayout() {
                            try {
                                // printJob only launches a background coroutine and returns at
                                // once, so the listener is removed in this same pass and later
                                // layout passes cannot start a second print.
                                if (printed) {
                                    // Gỡ bỏ listener để tránh gọi lại nhiều lần
                                    printJob()
                                    requireView().findViewById<LinearLayout>(ViewIds.layoutRoot).viewTreeObserver.removeOnGlobalLayoutListener(this)
                                    Log.d("KDS-Print", "Phiếu In đã được vẽ...")
                                }
                            } catch (e: Exception) {
                                // Reports through errorCallback, hands the exception to
                                // SystemUtils and closes the dialog without waiting for any print.
                                this@PrintDialog.errorCallback?.invoke()
                                SystemUtils.handleException(e)
                                dismissAllowingStateLoss()
                            }
                        }
                    })

                    // Builds the list before any view is created. If a builder throws, it catches
                    // the exception and dismisses the dialog itself, and the code here goes on
                    // with whatever entries were added.
                    buildPrintData()
                    if (printDataList.isNotEmpty()) {
                        Log.d("KDS-Print", "Đã có dữ liệu PrintData!")
                        for (data in printDataList) {
                            // K80 paper gets a TicketPrintView; every other pageType value gets a
                            // ReceiptPrintView.
                            val printView = if (data.printInfo.pageType == PaperSize.K80.value) {
                                TicketPrintView(requireView().findViewById<LinearLayout>(ViewIds.layoutRoot).context)
                            } else {
                                ReceiptPrintView(requireView().findViewById<LinearLayout>(ViewIds.layoutRoot).context)
                            }
                            printView.setData(data)
                            // Passes on the per-guest flag that the builders set for each order.
                            printView.reloadItems(data.isSeparateForCustomers)
                            requireView().findViewById<LinearLayout>(ViewIds.layoutRoot).addView(printView)
                            requireView().findViewById<LinearLayout>(ViewIds.layoutRoot).invalidate()
                            // Compares by equals against the final element, so printed flips when
                            // the current item equals the last one. Because the block does not
                            // suspend, the listener sees the flag only after the loop has
                            // finished.
                            if (data == printDataList[printDataList.size - 1]) {
                                printed = true
                            }
                        }
                    } else {
                        Log.d("KDS-Print", "Không có dữ liệu PrintData!")
                        // With nothing to print, the dialog closes and neither callback runs.
                        dismissAllowingStateLoss()
                    }
                } catch (e: Exception) {
                    this@PrintDialog.errorCallback?.invoke()
                    Log.d("KDS-Print", "In lỗi: ${printInfo.ipMac}")
                    dismissAllowingStateLoss()
                    SystemUtils.handleException(e)
                }
            }
        } catch (e: Exception) {
            // Only a failure while launching the coroutine reaches this outer catch; errors inside
            // the coroutine go to the inner catch.
            this.errorCallback?.invoke()
            Log.d("KDS-Print", "In lỗi: ${printInfo.ipMac}")
            dismissAllowingStateLoss()
            SystemUtils.handleException(e)
        }
    }

    fun clearViewCache() {
    }

    override fun initView() {
    }

    /**
     * This layout must hold the LinearLayout layoutRoot that bindViews fills and printJob
     * captures.
     */
    override fun getLayoutId(): Int {
        return LayoutIds.dialog_print_loading
    }

    override fun getDialogWidth(): Int {
        // Takes 85% of the screen width, rounded. A screen width of 1080 gives 918, and with no
        // attached activity the fallback of 400 gives 340.
        return (0.85 * (activity?.let { it.getScreenWidth() } ?: 400)).roundToInt()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onStart() {
        super.onStart()

        // Set kích thước phù hợp
        try {
            dialog?.apply {
                // Outside touches are ignored so the dialog stays up while the capture and print
                // run.
                setCanceledOnTouchOutside(false)
                window?.apply {
                    setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT, // Full màn hình
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            }
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }

        // The fragment itself stays cancelable; only outside touches were turned off above.
        setCancelable(true)
    }

    /**
     * Called from the layout listener once all print views are laid out. It returns immediately
     * and does the printer work in an IO coroutine.
     */
    private fun printJob() {
        try {
            GlobalScope.launch(Dispatchers.IO) {
                var isPrintSuccess = false
                // Declared outside the try so the finally block can disconnect whatever was
                // created, even when connect or printing throws.
                var printManager: PrintManager? = null
                try {
                    // Tạo kết nối đến máy in
                    printManager = PrintManager(printInfo)
                    if (printManager.connect()) {
                        Log.d("KDS-Print", "Kết nối thành công với máy In : ${printInfo.ipMac}")
                        // Bước 1: Chụp LayoutRoot
                        val bitmaps: List<Bitmap>? = withContext(Dispatchers.Main) {
                            // View capture must run on the main thread, so the IO coroutine waits
                            // here until the children of layoutRoot have been turned into bitmaps.
                            ViewCaptureHelper.captureChildren(requireView().findViewById<LinearLayout>(ViewIds.layoutRoot))
                        }
                        // printBitmaps reports its result as a Boolean; a null bitmap list leaves
                        // isPrintSuccess false.
                        isPrintSuccess = bitmaps?.let { printManager.printBitmaps(it) } ?: false
                    } else {
                        Log.d(
                            "KDS-Print",
                            "Không kết nối được với máy In : ${printInfo.ipMac}"
                        )
                    }
                } catch (e: Exception) {
                    // An exception leaves isPrintSuccess false. After this dismiss, the
                    // main-thread step below still runs errorCallback and dismisses again, because
                    // the catch does not rethrow.
                    SystemUtils.handleException(e)
                    Log.d("KDS-Print", "In lỗi: ${printInfo.ipMac}")
                    dismissAllowingStateLoss()
                } finally {
                    // Đảm bảo disconnect được gọi
                    printManager?.disconnect()
                    Log.d(
                        "KDS-Print",
                        "Ngắt kết nối được với máy In : ${printInfo.ipMac}"
                    )
                }
                // Runs after every path above; the callbacks and the final dismiss run on the main
                // thread.
                withContext(Dispatchers.Main) {
                    try {
                        if (isPrintSuccess) {
                            this@PrintDialog.successCallback?.invoke()
                            Log.d("KDS-Print", "In thành công: ${printInfo.ipMac}")
                        } else {
                            this@PrintDialog.errorCallback?.invoke()
                            Log.d("KDS-Print", "In lỗi: ${printInfo.ipMac}")
                        }

                        dismissAllowingStateLoss()
                    } catch (e: Exception) {
                        SystemUtils.handleException(e)
                        Log.d("KDS-Print", "In lỗi: ${printInfo.ipMac}")
                        dismissAllowingStateLoss()
                    }
                }
            }
        } catch (e: Exception) {
            // Reached only if launching the coroutine fails.
            this.errorCallback?.invoke()
            dismissAllowingStateLoss()
            SystemUtils.handleException(e)
        }
    }

    private fun buildPrintData() {
        try {
            // Splitting into single units is used when printInfo.isSeparateItem is set; otherwise
            // each line is printed whole.
            if (printInfo.isSeparateItem) { // Tách lẻ từng item
                buildSplitPrintData()
            } else {    // In nguyên bản
                buildWholePrintData()
            }
        } catch (e: Exception) {
            SystemUtils.handleException(e)
            dismissAllowingStateLoss()
        }
    }

    // in nguyên bản
    private fun buildWholePrintData() {
        // Makes one PrintData per detail line with its full quantity. DISH_BY_MATERIAL and COMBO
        // lines instead get one PrintData per child, each wrapping the parent detail with a
        // one-element child list. For example, a COMBO line with three children yields three
        // entries, each carrying its own child's quantity.
        try {
            this.printDataList = mutableListOf()
            for (dataPair in dataPairList) {
                val orderItem = dataPair.first
                val orderDetailItemWrapperList = dataPair.second

                var separateForCustomers = false
                // The per-guest flag is computed once per order and only when the language is
                // GERMANY. It is true if any line has a guestIndex above 0, and every PrintData of
                // that order gets the same value.
                if (PermissionManager.getInstance().language == Country.GERMANY) {
                    separateForCustomers = orderDetailItemWrapperList.any { it.orderDetail.guestIndex > 0 }
                }
                for (orderDetailItemWrapper in orderDetailItemWrapperList) {
                    // Không phải DISH_BY_MATERIAL và COMBO
                    if (orderDetailItemWrapper.orderDetail.inventoryItemType != ProductType.DISH_BY_MATERIAL.type && orderDetailItemWrapper.orderDetail.inventoryItemType != ProductType.COMBO.type) {
                        val printData = PrintData(
                            this.printInfo,
                            orderItem,
                            orderDetailItemWrapper.orderDetail.quantity,
                            orderDetailItemWrapper
                        )
                        printData.isSeparateForCustomers = separateForCustomers
                        printDataList.add(printData)
                    } else {    // DISH_BY_MATERIAL, COMBO
                        // A null childList adds nothing, so such a DISH_BY_MATERIAL or COMBO line
                        // produces no ticket.
                        orderDetailItemWrapper.childList?.let {
                            for (child in it) {
                                val orderDetailTemp: MutableList<OrderDetailItem> =
                                    mutableListOf()
                                orderDetailTemp.add(child)
                                // DISH_BY_MATERIAL
                                if (orderDetailItemWrapper.orderDetail.inventoryItemType == ProductType.DISH_BY_MATERIAL.type) {
                                    // DISH_BY_MATERIAL entries also receive the parent's child
                                    // count, while COMBO entries are built without it.
                                    val printData = PrintData(
                                        this.printInfo,
                                        orderItem, child.quantity,
                                        OrderDetailItemWrapper(
                                            orderDetailItemWrapper.orderDetail,
                                            orderDetailTemp
                                        ),
                                        it.size
                                    )
                                    printData.isSeparateForCustomers = separateForCustomers
                                    printDataList.add(printData)
                                } else {    // COMBO
                                    val printData = PrintData(
                                        this.printInfo,
                                        orderItem, child.quantity,
                                        OrderDetailItemWrapper(
                                            orderDetailItemWrapper.orderDetail,
                                            orderDetailTemp
                                        )
                                    )
                                    printData.isSeparateForCustomers = separateForCustomers
                                    printDataList.add(printData)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            SystemUtils.handleException(e)
            dismissAllowingStateLoss()
        }
    }

    // in tách lẻ
    private fun buildSplitPrintData() {
        // Splits quantities into single units, while DRINK_BOTTLED and OTHER lines stay whole. For
        // DISH_BY_MATERIAL and COMBO lines it works per child: a child whose realInventoryItemType
        // is DRINK_BOTTLED or OTHER stays whole, and every other child is split. A line of any
        // other type is split on its own quantity and keeps its original wrapper.
        try {
            this.printDataList = mutableListOf()
            for (dataPair in dataPairList) {
                val orderItem = dataPair.first
                val orderDetailItemWrapperList = dataPair.second

                var separateForCustomers = false
                if (PermissionManager.getInstance().language == Country.GERMANY) {
                    separateForCustomers = orderDetailItemWrapperList.any { it.orderDetail.guestIndex > 0 }
                }

                for (orderDetailItemWrapper in orderDetailItemWrapperList) {
                    // DRINK_BOTTLED và OTHER
                    if (orderDetailItemWrapper.orderDetail.inventoryItemType == ProductType.DRINK_BOTTLED.type || orderDetailItemWrapper.orderDetail.inventoryItemType == ProductType.OTHER.type) {
                        // Bottled drinks and OTHER lines produce one entry with the full quantity.
                        val printData = PrintData(
                            this.printInfo,
                            orderItem,
                            orderDetailItemWrapper.orderDetail.quantity,
                            orderDetailItemWrapper
                        )
                        printData.isSeparateForCustomers = separateForCustomers
                        printDataList.add(printData)
                    } else if (orderDetailItemWrapper.orderDetail.inventoryItemType == ProductType.DISH_BY_MATERIAL.type || orderDetailItemWrapper.orderDetail.inventoryItemType == ProductType.COMBO.type) {   // DISH_BY_MATERIAL và COMBO
                        orderDetailItemWrapper.childList?.let {
                            for (child in it) {
                                // A per-child counter; only the splitting branch below decrements
                                // it.
                                var quantity = child.quantity
                                // DRINK_BOTTLED và OTHER
                                if (child.realInventoryItemType == ProductType.DRINK_BOTTLED.type || child.realInventoryItemType == ProductType.OTHER.type) {
                                    val orderDetailTemp: MutableList<OrderDetailItem> =
                                        mutableListOf()
                                    orderDetailTemp.add(child)
                                    // DISH_BY_MATERIAL
                                    if (orderDetailItemWrapper.orderDetail.inventoryItemType == ProductType.DISH_BY_MATERIAL.type) {
                                        val printData = PrintData(
                                            this.printInfo,
                                            orderItem, child.quantity,
                                            OrderDetailItemWrapper(
                                                orderDetailItemWrapper.orderDetail,
                                                orderDetailTemp
                                            ),
                                            it.size
                                        )
                                        printData.isSeparateForCustomers = separateForCustomers
                                        printDataList.add(printData)
                                    } else {    // COMBO
                                        val printData = PrintData(
                                            this.printInfo,
                                            orderItem, child.quantity,
                                            OrderDetailItemWrapper(
                                                orderDetailItemWrapper.orderDetail,
                                                orderDetailTemp
                                            )
                                        )
                                        printData.isSeparateForCustomers = separateForCustomers
                                        printDataList.add(printData)
                                    }
                                } else {
                                    // Emits 1.0 on each pass and the leftover fraction last. A
                                    // quantity of 2.5 gives 1.0, 1.0 and 0.5, three entries each
                                    // wrapping the same child, and a quantity of 0 or below gives
                                    // none.
                                    while (quantity > 0) {
                                        val orderDetailTemp: MutableList<OrderDetailItem> =
                                            mutableListOf()
                                        orderDetailTemp.add(child)
                                        // DISH_BY_MATERIAL
                                        if (orderDetailItemWrapper.orderDetail.inventoryItemType == ProductType.DISH_BY_MATERIAL.type) {
                                            val printData = PrintData(
                                                this.printInfo,
                                                orderItem, if (quantity >= 1) 1.0 else quantity,
                                                OrderDetailItemWrapper(
                                                    orderDetailItemWrapper.orderDetail,
                                                    orderDetailTemp
                                                ),
                                                it.size
                                            )
                                            printData.isSeparateForCustomers = separateForCustomers
                                            printDataList.add(printData)
                                        } else {    // COMBO
                                            val printData = PrintData(
                                                this.printInfo,
                                                orderItem, if (quantity >= 1) 1.0 else quantity,
                                                OrderDetailItemWrapper(
                                                    orderDetailItemWrapper.orderDetail,
                                                    orderDetailTemp
                                                )
                                            )
                                            printData.isSeparateForCustomers = separateForCustomers
                                            printDataList.add(printData)
                                        }
                                        // The loop ends once quantity drops to zero or below; for
                                        // 0.5, one pass leaves -0.5.
                                        quantity -= 1
                                    }
                                }
                            }
                        }
                    } else {    // Tách lẻ item
                        // A quantity of 3 gives three entries of 1.0, and 0.25 gives a single 0.25
                        // entry. All entries share the same wrapper object.
                        var quantity = orderDetailItemWrapper.orderDetail.quantity
                        while (quantity > 0) {
                            val printData = PrintData(
                                this.printInfo,
                                orderItem,
                                if (quantity >= 1) 1.0 else quantity,
                                orderDetailItemWrapper
                            )
                            printData.isSeparateForCustomers = separateForCustomers
                            printDataList.add(printData)
                            quantity -= 1
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A failure here closes the dialog, and any entries added before the exception stay in
            // printDataList.
            dismissAllowingStateLoss()
            SystemUtils.handleException(e)
        }
    }
}
