/*
 * Builds the ordered rows of one kitchen ticket from a PrintData: a header, then the item with its
 * additions and child items, then order info rows. Each step appends UI model objects (HeaderItem,
 * NamedToggle, DescribedToggle, TitleInfoItem) to one shared mutable list, so the order of calls
 * in buildPrintLines is the order on paper. Every label goes through getLocalizedText, which reads
 * the string in the locale from getPrintLocale rather than the device's current UI locale. Each
 * step catches and logs its own exceptions, so a failure in one step keeps the rows already added
 * and lets the later steps run.
 */
package app.config

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import androidx.annotation.StringRes
import vn.com.cyretro.qlnh.kdsbarcom.R
import app.api.Country
import app.api.OrderType
import app.api.ProductType
import app.core.PermissionManager
import app.ui.model.DescribedToggle
import app.ui.model.HeaderItem
import app.ui.model.NamedToggle
import app.ui.model.TitleInfoItem
import app.util.formatDate
import app.util.formatGrouped
import app.util.nullToEmpty
import java.util.Locale
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItemWrapper
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderItem
import vn.com.cyretro.qlnh.kdsbarcom.model.PrintData
import vn.com.cyretro.qlnh.kdsbarcom.model.itemNameVisible
import vn.com.cyretro.qlnh.kdsbarcom.util.DateFormats
import vn.com.cyretro.qlnh.kdsbarcom.util.LanguageHandler
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

object KitchenPrintBuilder {

    /**
     * Produces rows in the order title, item lines, order info. The add* methods swallow their own
     * errors, so a problem inside one of them gives a partial list; this outer catch returns an
     * empty list only when reading printData itself throws.
     */
    fun buildPrintLines(printData: PrintData, context: Context, withCoursePrefix: Boolean): List<Any> {
        return try {
            val printLines = arrayListOf<Any>()

            // The main item's detail, not the order, supplies the course number and guest index
            // used in the German header.
            addTitleLine(withCoursePrefix, printData.orderItem, printData.orderDetailItemWrapper.orderDetail, printLines, context)
            addItemLines(
                printData.printInfo.isShowUnitName,
                printData.printInfo.isSeparateItem,
                printData.orderItem,
                printData.orderDetailItemWrapper,
                printData.separateQuantity,
                printData.countChild,
                printLines,
                context
            )
            addOrderInfo(printData.orderItem, printLines, context)

            printLines
        } catch (e: Exception) {
            SystemUtils.helper.logException(e)
            arrayListOf()
        }
    }

    /**
     * Tạo title print
     */
    fun addTitleLine(
        withCoursePrefix: Boolean,
        orderItem: OrderItem,
        orderDetail: OrderDetailItem,
        printLines: MutableList<Any>,
        context: Context
    ) {
        try {
            var title = ""
            // The order type picks the suffix after the base title. For example, an at-restaurant
            // order with table name "5" prints "<title> - <table label filled with 5>". A blank
            // table name or any unlisted order type prints the base title alone.
            title = if (orderItem.orderType == OrderType.AT_RESTAURANT.type) {
                if (!SystemUtils.helper.isBlank(orderItem.tableName)) {
                    "${getLocalizedText(context, R.string.item_print_title)} - ${
                        String.format(getLocalizedText(context, R.string.order_list_label_table_any), orderItem.tableName)
                    }"
                } else {
                    getLocalizedText(context, R.string.item_print_title)
                }
            } else if (orderItem.orderType == OrderType.DELIVERY.type) {
                "${getLocalizedText(context, R.string.item_print_title)} - ${
                    getLocalizedText(context, R.string.order_list_label_delivery)
                }"
            } else if (orderItem.orderType == OrderType.TAKE_AWAY.type) {
                "${getLocalizedText(context, R.string.item_print_title)} - ${
                    getLocalizedText(context, R.string.order_list_label_bring_home)
                }"
            } else if (orderItem.orderType == OrderType.BOOKING.type) {
                "${getLocalizedText(context, R.string.item_print_title)} - ${
                    getLocalizedText(context, R.string.order_list_label_booking)
                }"
            } else {
                getLocalizedText(context, R.string.item_print_title)
            }

            // Course and guest details are added only when the print language is Germany. There
            // are four cases. A non-zero course with the prefix gives two header rows: the title,
            // then "(course - guest)". A non-zero course without the prefix gives one row,
            // "title/course". A zero course with the prefix gives "title/guest". A zero course
            // without the prefix gives the bare title.
            if (PermissionManager.getInstance().language == Country.GERMANY) {
                val timeToSend = orderDetail.timesToSendKitchenInOrder
                if (timeToSend != 0 && withCoursePrefix) {
                    printLines.add(HeaderItem(title))
                    // A value of -1 prints the text_server_now string instead of a number; any
                    // other non-zero value fills the course-number format.
                    val strTimes = if (timeToSend == -1) {
                        getLocalizedText(context, R.string.text_server_now)
                    } else {
                        String.format(getLocalizedText(context, R.string.text_format_times_number), timeToSend.toString())
                    }
                    // A guestIndex of 0 or below prints the inventoryItem_share_all label instead
                    // of a guest number.
                    val strGuestIndex = if (orderDetail.guestIndex > 0) {
                        String.format(getLocalizedText(context, R.string.text_format_guest_number), orderDetail.guestIndex.toString())
                    } else {
                        getLocalizedText(context, R.string.inventoryItem_share_all)
                    }
                    val strTimesAndGuestIndex = String.format("(%s - %s)", strTimes, strGuestIndex)
                    printLines.add(HeaderItem(strTimesAndGuestIndex))
                } else if (timeToSend != 0) {
                    val strTimes = if (timeToSend == -1) {
                        getLocalizedText(context, R.string.text_server_now)
                    } else {
                        String.format(getLocalizedText(context, R.string.text_format_times_number), timeToSend.toString())
                    }
                    val strTimesAndGuestIndex = String.format("%s/%s", title, strTimes)
                    printLines.add(HeaderItem(strTimesAndGuestIndex))
                } else {
                    if (withCoursePrefix) {
                        val strGuestIndex = if (orderDetail.guestIndex > 0) {
                            String.format(getLocalizedText(context, R.string.text_format_guest_number), orderDetail.guestIndex.toString())
                        } else {
                            getLocalizedText(context, R.string.inventoryItem_share_all)
                        }
                        val strTimesAndGuestIndex = String.format("%s/%s", title, strGuestIndex)
                        printLines.add(HeaderItem(strTimesAndGuestIndex))
                    } else {
                        printLines.add(HeaderItem(title))
                    }
                }
            } else {
                printLines.add(HeaderItem(title))
            }
        } catch (e: Exception) {
            SystemUtils.helper.logException(e)
        }
    }

    /**
     * Tạo list item in bếp
     */
    fun addItemLines(
        isShowUnit: Boolean,
        isSeparateItem: Boolean,
        orderItem: OrderItem,
        orderDetailItemWrapper: OrderDetailItemWrapper,
        quantityNeedToPrint: Double,
        _countChild: Int,
        printLines: MutableList<Any>,
        context: Context
    ) {
        try {
            val orderDetail = orderDetailItemWrapper.orderDetail
            // This value is overwritten for each priced addition in the loop below; it carries
            // nothing between additions.
            var quantityChildAdd = 0.0
            // Bottled drinks, "other" items and dishes by material always print
            // orderDetail.quantity, even in separate-item mode. Combos print only their name. All
            // remaining types print quantityNeedToPrint when isSeparateItem is set.
            if (orderDetail.inventoryItemType == ProductType.DRINK_BOTTLED.type ||
                orderDetail.inventoryItemType == ProductType.OTHER.type ||
                orderDetail.inventoryItemType == ProductType.DISH_BY_MATERIAL.type
            ) {
                val strProductNamePath = if (isShowUnit) {
                    String.format(
                        "%s: %s %s",
                        orderDetail.itemNameVisible.nullToEmpty(),
                        orderDetail.quantity.formatGrouped(),
                        orderDetail.unitName.nullToEmpty()
                    )
                } else {
                    String.format(
                        "%s: %s",
                        orderDetail.itemNameVisible.nullToEmpty(),
                        orderDetail.quantity.formatGrouped()
                    )
                }
                printLines.add(NamedToggle(strProductNamePath, true))
            } else if (orderDetail.inventoryItemType == ProductType.COMBO.type) {
                printLines.add(NamedToggle(orderDetail.itemNameVisible.nullToEmpty(), true))
            } else {
                val strProductNamePath = if (isShowUnit) {
                    String.format(
                        "%s: %s %s",
                        orderDetail.itemNameVisible.nullToEmpty(),
                        if (isSeparateItem) quantityNeedToPrint.formatGrouped() else orderDetail.quantity.formatGrouped(),
                        orderDetail.unitName.nullToEmpty()
                    )
                } else {
                    String.format(
                        "%s: %s",
                        orderDetail.itemNameVisible.nullToEmpty(),
                        if (isSeparateItem) quantityNeedToPrint.formatGrouped() else orderDetail.quantity.formatGrouped()
                    )
                }
                printLines.add(NamedToggle(strProductNamePath, true))
            }
            // The bring-home note appears only on at-restaurant tickets, because the other order
            // types already name their mode in the title.
            if (orderItem.orderType == OrderType.AT_RESTAURANT.type && orderDetail.isTakeAwayItem) {
                val strTakeToHome = getLocalizedText(context, R.string.note_bring_home)
                printLines.add(DescribedToggle(strTakeToHome, true))
            }
            var strDescription = ""
            if (!orderDetail.description.isNullOrEmpty()) {
                strDescription += orderDetail.description
            }
            val listNote = arrayListOf<DescribedToggle>()
            // childList holds two kinds of entries. Entries with an inventoryItemAdditionID are
            // additions and are handled here. Entries without one are child items and are printed
            // by the second loop further down.
            for (child in orderDetailItemWrapper.childList.orEmpty()) {
                if (child.inventoryItemAdditionID.isNullOrEmpty()) continue
                // A priced addition with a positive quantity gets its own row. In separate-item
                // mode its quantity is scaled to the portion being printed. For example, if the
                // original parent quantity is 4, 2 are being printed and the addition quantity is
                // 4, the row shows 2*4/4 = 2. The check that quantityOriginalForPrint is above 0
                // keeps this from dividing by zero.
                if (child.unitPrice > 0 && child.quantity > 0) {
                    quantityChildAdd = if (orderDetail.quantityOriginalForPrint > 0 && isSeparateItem) {
                        quantityNeedToPrint * child.quantity / orderDetail.quantityOriginalForPrint
                    } else {
                        child.quantity
                    }
                    // With units shown, the addition reads as a quantity per parent unit, "+ <qty>
                    // <name>/<parent unit>", using the parent's unit name rather than the child's.
                    val strItem = if (isShowUnit) {
                        String.format(
                            "+ %s %s/%s",
                            quantityChildAdd.formatGrouped(),
                            child.itemNameShowing.nullToEmpty(),
                            orderDetail.unitName.nullToEmpty()
                        )
                    } else {
                        String.format("+ %s %s", quantityChildAdd.formatGrouped(), child.itemNameShowing.nullToEmpty())
                    }
                    listNote.add(DescribedToggle(strItem, true))
                    continue
                }
                // Additions without a price are listed by name in the description line
                strDescription += if (strDescription.isEmpty()) child.itemNameShowing else ", ${child.itemNameShowing}"
            }

            // The combined free-text and unpriced-addition line is inserted at index 0, so it
            // prints above the priced addition rows. For example, description "no ice" plus an
            // unpriced "Lemon" becomes "+ no ice, Lemon". With an empty description, the first
            // name is added without a leading comma.
            if (strDescription.isNotEmpty()) {
                strDescription = "+ $strDescription"
                listNote.add(0, DescribedToggle(strDescription, true))
            }
            if (listNote.isNotEmpty()) {
                printLines.addAll(listNote)
            }

            // This second pass prints child items only (additions are skipped). Each child row
            // gets the flag false, while the main item rows above get true.
            val orderDetailChildList = orderDetailItemWrapper.childList
            if (!orderDetailChildList.isNullOrEmpty()) {
                for (childDetail in orderDetailChildList) {
                    if (!childDetail.inventoryItemAdditionID.isNullOrEmpty()) continue
                    // Bottled-drink and "other" children print their own quantity. Every other
                    // child prints quantityNeedToPrint directly in separate-item mode, without the
                    // ratio scaling that additions get.
                    if (childDetail.realInventoryItemType == ProductType.DRINK_BOTTLED.type ||
                        childDetail.realInventoryItemType == ProductType.OTHER.type
                    ) {
                        val strProductNamePing = if (isShowUnit) {
                            String.format(
                                "%s: %s %s",
                                childDetail.itemNameVisible.nullToEmpty(),
                                childDetail.quantity.formatGrouped(),
                                childDetail.unitName.nullToEmpty()
                            )
                        } else {
                            String.format("%s: %s", childDetail.itemNameVisible.nullToEmpty(), childDetail.quantity.formatGrouped())
                        }
                        printLines.add(NamedToggle(strProductNamePing, false))
                        if (!childDetail.description.isNullOrEmpty()) {
                            printLines.add(DescribedToggle(childDetail.description.orEmpty(), false))
                        }
                    } else {
                        val strProductName = if (isShowUnit) {
                            String.format(
                                "%s: %s %s",
                                childDetail.itemNameVisible.nullToEmpty(),
                                if (isSeparateItem) quantityNeedToPrint.formatGrouped() else childDetail.quantity.formatGrouped(),
                                childDetail.unitName.nullToEmpty()
                            )
                        } else {
                            String.format(
                                "%s: %s",
                                childDetail.itemNameVisible.nullToEmpty(),
                                if (isSeparateItem) quantityNeedToPrint.formatGrouped() else childDetail.quantity.formatGrouped()
                            )
                        }
                        printLines.add(NamedToggle(strProductName, false))

                        if (!childDetail.description.isNullOrEmpty()) {
                            printLines.add(DescribedToggle(childDetail.description.orEmpty(), false))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            SystemUtils.helper.logException(e)
        }
    }

    /**
     * Tạo info đơn
     */
    fun addOrderInfo(orderItem: OrderItem, printLines: MutableList<Any>, context: Context) {
        // Each info row is added only when its value is present. The fixed order is waiting
        // number, order number, modified date, employee, shipping due date, customer name, then
        // phone. Both dates use DateFormats.dateTimeAmPmFormat.
        try {
            if (!orderItem.waitingNumber.isNullOrEmpty()) {
                printLines.add(
                    TitleInfoItem(
                        getLocalizedText(context, R.string.format_wait_text),
                        orderItem.waitingNumber.nullToEmpty()
                    )
                )
            }
            if (!orderItem.orderNo.isNullOrEmpty()) {
                printLines.add(
                    TitleInfoItem(
                        getLocalizedText(context, R.string.order_list_label_order_any_print),
                        orderItem.orderNo.nullToEmpty()
                    )
                )
            }
            val modifiedDate = orderItem.modifiedDate
            if (modifiedDate != null) {
                printLines.add(
                    TitleInfoItem(
                        getLocalizedText(context, R.string.date),
                        modifiedDate.formatDate(DateFormats.dateTimeAmPmFormat)
                    )
                )
            }
            if (!orderItem.employeeName.isNullOrEmpty()) {
                printLines.add(
                    TitleInfoItem(
                        getLocalizedText(context, R.string.order_list_label_employee_name_print),
                        orderItem.employeeName.nullToEmpty()
                    )
                )
            }
            val shippingDueDate = orderItem.shippingDueDate
            if (shippingDueDate != null) {
                printLines.add(
                    TitleInfoItem(
                        getLocalizedText(context, R.string.order_list_label_customer_date_delivery_print),
                        shippingDueDate.formatDate(DateFormats.dateTimeAmPmFormat)
                    )
                )
            }
            if (!orderItem.customerName.isNullOrEmpty()) {
                printLines.add(
                    TitleInfoItem(
                        getLocalizedText(context, R.string.customer_name_print),
                        orderItem.customerName.nullToEmpty()
                    )
                )
            }
            if (!orderItem.customerTel.isNullOrEmpty()) {
                printLines.add(
                    TitleInfoItem(getLocalizedText(context, R.string.customer_tel), orderItem.customerTel.nullToEmpty())
                )
            }
        } catch (e: Exception) {
            SystemUtils.helper.logException(e)
        }
    }

    /**
     * Copies the current configuration, sets the print locale on the copy, and reads the string
     * through a configuration context built from it. This lets ticket text follow the print
     * language even when the app UI shows another one. Both branches also replace the process-wide
     * default locale (a LocaleList on Android O and later, a Locale before that) on every call.
     * That default then applies to later locale-sensitive formatting such as String.format without
     * an explicit locale.
     */
    fun getLocalizedText(context: Context, @StringRes textId: Int): String {
        val resources = context.resources
        val overrideLocale = getPrintLocale()
        val configuration = Configuration(resources.configuration)


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val localeList = LocaleList(overrideLocale)
            LocaleList.setDefault(localeList)
            // This changes a copy, not the configuration object held by the context's resources.
            configuration.setLocales(localeList)
            configuration.setLocale(overrideLocale)

            val config = context.createConfigurationContext(configuration)

            return config.getText(textId).toString()
        } else {
            val config = Configuration(resources.configuration)
            config.setLocale(overrideLocale)
            Locale.setDefault(overrideLocale)
            val config1 = context.createConfigurationContext(config)

            return config1.getText(textId).toString()
        }
    }

    /**
     * Germany forces the German language code; every other setting uses the language currently
     * chosen in LanguageHandler. The suppression covers the Locale(String) constructor, which
     * newer JDKs mark as deprecated.
     */
    @Suppress("DEPRECATION")
    fun getPrintLocale(): Locale {
        val country = PermissionManager.getInstance().language
        val languageCode = if (country == Country.GERMANY) {
            LanguageHandler.getCodeForNational(Country.GERMANY)
        } else {
            LanguageHandler.getInstance().getCurrentLanguageCode()
        }

        return Locale(languageCode)
    }
}
