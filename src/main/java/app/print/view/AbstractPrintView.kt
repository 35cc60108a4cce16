/*
 * Lays print lines out as a fixed-width white column of child views. Each constructor calls
 * registerViewTypes so a subclass can map item classes to binders. setData stores the PrintData,
 * sizes the view and hands adapter2 to the parent layout. reloadItems then rebuilds the lines
 * through KitchenPrintBuilder and notifies adapter2, which makes the parent redraw its children.
 * setData must run before reloadItems, and each step logs its errors rather than throwing them.
 */
package app.print.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.config.KitchenPrintBuilder
import b2.DelegationAdapter
import vn.com.cyretro.qlnh.kdsbarcom.business.PrinterManager
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintData
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

abstract class AbstractPrintView : AdapterLinearLayout {

    val viewCache = mutableMapOf<Int, View>()
    lateinit var printData: PrintData

    var mItems: MutableList<Any> = mutableListOf()
    var adapter2: DelegationAdapter = DelegationAdapter(mItems)

    constructor(context: Context) : super(context) {
        setupAdapter()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupAdapter()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupAdapter()
    }

    open fun reloadItems(reIndex: Boolean) {
        // If setData was never called, reading printData throws after mItems has already been
        // cleared, so the catch logs it and the list stays empty.
        try {
            mItems.clear()
            // mItems is refilled in place rather than replaced, since adapter2 was constructed
            // with this same list.
            mItems.addAll(KitchenPrintBuilder.buildPrintLines(printData, context, reIndex))
            adapter2.notifyDataSetChanged()
        } catch (e: Exception) {
            SystemUtils.helper.w(e)
        }
    }

    private fun setupAdapter() {
        try {
            // This runs during base construction, before any subclass property initializer, so
            // overrides must not rely on their own fields.
            registerViewTypes(adapter2)
        } catch (ex: java.lang.Exception) {
            SystemUtils.helper.w(ex)
        }
    }

    // Registers the item classes and the binders that draw them.
    abstract fun registerViewTypes(mAdapter: DelegationAdapter)

    private fun applyLayout() {
        try {
            val printInfo = printData.printInfo

            // The width in dots comes from the print settings, so the view matches the printer's
            // paper width, and the height follows the content.
            layoutParams = LinearLayout.LayoutParams(
                PrinterManager.getPrintInfoWidthDots(printInfo),
                LinearLayout.LayoutParams.WRAP_CONTENT
            )


            setPadding(0, 0, 0, 72)
            // Assigning the adapter triggers the parent's setter, which registers an observer and
            // draws the current items at once.
            adapter = adapter2
            setBackgroundColor(Color.WHITE)
        } catch (ex: java.lang.Exception) {
            SystemUtils.helper.w(ex)
        }
    }

    fun setData(printData: PrintData) {
        this.printData = printData
        applyLayout()
    }


}
