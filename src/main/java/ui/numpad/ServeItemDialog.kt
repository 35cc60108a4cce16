/*
 * Shows a number-pad dialog where the user enters how many portions of an order or inventory item
 * to process or to serve, then reports the evaluated amount through a callback. The caller sets
 * the item with setOrderItem or setInventoryItem and the callbacks before the view is created,
 * because onViewCreated reads processable to pick the mode, and the mode change fills the field
 * with the available quantity. Pad keys go through the click handler built in setupAdapter to
 * onKeyInput, onBackspace or clearInput, which rebuild the EditText text and cursor using the
 * shared buffer formatResult. On the serve button, submit evaluates the text into the shared field
 * total with sumExpression, checks it against the mode's limits and hands it to onAccept.
 */
package ui.numpad

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import app.api.ItemStatus
import app.api.KeypadButton
import vn.com.cyretro.qlnh.kdsbarcom.R
import app.util.disableClickTemporarily
import app.util.formatDecimal
import app.util.formatFraction
import app.util.formatMaxDigits
import app.util.formatRounded
import app.util.getScreenWidth
import app.util.parseLocalizedDouble
import keyboard.InputMode
import keyboard.LimitType
import keyboard.Operator
import kotlinx.android.synthetic.main.dialog_serve_multi_part_item.*
import org.jetbrains.anko.backgroundResource
import recycler.GridSpacingItemDecoration
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import kotlin.math.roundToInt
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.model.OrderDetailItem
import vn.com.cyretro.qlnh.kdsbarcom.model.TotalInventoryItemDetail
import vn.com.cyretro.qlnh.kdsbarcom.model.canProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForProcess
import vn.com.cyretro.qlnh.kdsbarcom.model.getQuantityAvailableForServing
import vn.com.cyretro.qlnh.kdsbarcom.model.isKitchenTrackingProcessingTime
import vn.com.cyretro.qlnh.kdsbarcom.util.AmountFormatter
import vn.com.cyretro.qlnh.kdsbarcom.util.InfoToast
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

class ServeItemDialog : DialogFragment(), View.OnClickListener {

    /**
     * Late-initialised in setupAdapter, so populateNumberPad must run after setupAdapter or it
     * throws.
     */
    private lateinit var mNumberPadAdapter: OnlyAdapter
    /**
     * Installed as a length filter in onActivityCreated only when positive; setServeMode sets it
     * to 10.
     */
    private var maxLength: Int = 0                            // Độ dài chiều dài lớn nhất của số lượng có thể nhập
    /**
     * Chosen by setServeMode from availableForServing or availableForProcess, then written into
     * the field as the starting value.
     */
    private var availableQuantity: Double = 0.0               // Số lượng ban đầu có thể trả hoặc chế biến
    /**
     * Lower bound checked in submit; with the default 0.0, a total of exactly zero is still
     * accepted.
     */
    private var minValue: Double = 0.0
    /**
     * Running result of sumExpression; it is a field so the recursive calls can add to it, and
     * only the top-level call resets it.
     */
    private var total: Double = 0.0
    /**
     * Used by submit only in QUANTITY mode; setServeMode replaces it on every mode change.
     */
    private var minMessage: String? = null
    /**
     * Receives the dialog, the chosen status and the evaluated total; submit does not dismiss the
     * dialog itself.
     */
    private var onAccept: ((ServeItemDialog, ItemStatus, Double) -> Unit)? = null
    /**
     * Receives the field text parsed as a plain number, not the evaluated expression, when a close
     * button is clicked.
     */
    private var onCancel: ((ServeItemDialog, Double) -> Unit)? = null
    private var defaultMinMessage: String? = null             // Câu thông báo mặc định khi giá trị nhỏ hơn giá trị tối thiểu
    /**
     * Set by setOrderItem or setInventoryItem; decides which radio button is checked first and
     * whether the mode selector is shown.
     */
    private var processable: Boolean = false
    private var availableForProcess: Double = 0.0
    private var availableForServing: Double = 0.0

    /**
     * Filled by populateNumberPad with the twelve pad keys and handed to the adapter.
     */
    private val buttons: MutableList<KeyButton> = mutableListOf()
    /**
     * Working copy that onKeyInput and onBackspace reload from the EditText before editing, so
     * changes made on screen are seen.
     */
    private var inputText = ""                                // Toàn bộ nội dung edit text hiện tại
    /**
     * Characters that formatNumberText treats as separators between numbers.
     */
    private val operators = "+-*/"
    /**
     * Shared output buffer of the recursive buildFormattedResult; replaced only when that is
     * called with resetValue true.
     */
    private var formatResult = StringBuilder()
    /**
     * Selects the limits, the number of decimal places, the formatting and the error texts used by
     * every helper below.
     */
    private var inputMode: InputMode = InputMode.UNIT_PRICE   // Mode input quy định kiểm tra giá trị đầu vào
    /**
     * Read only by the fallback branch of submit for modes other than the four named ones.
     */
    private var showQuantityMinMessage: Boolean = true        // Có hiển thị thông báo số lượng tối thiểu hay không
    /**
     * Status passed to submit by the serve button; changed through setServeMode.
     */
    private var serveMode: ItemStatus = ItemStatus.PROCESSING_ITEM

    /**
     * Hiển thị lỗi giá trị không hợp lệ
     */
    private fun showRangeError(limitType: LimitType) {
        try {
            // Picks the text by mode and limit side; the maximum texts embed maxValue() formatted
            // per mode, with percentages rounded and modes outside the named three falling back to
            // the quantity texts.
            val strMessage = when (inputMode) {
                InputMode.MONEY, InputMode.UNIT_PRICE -> {
                    when (limitType) {
                        LimitType.MIN_INPUT -> App.applicationContext()
                                .getString(R.string.common_key_msg_keyboard_money_than_0)
                        LimitType.MAX_INPUT -> App.applicationContext()
                                .getString(R.string.common_key_msg_keyboard_money_max_value, maxValue().formatDecimal())
                    }
                }
                InputMode.QUANTITY -> {
                    when (limitType) {
                        LimitType.MIN_INPUT -> App.applicationContext()
                                .getString(R.string.common_key_msg_keyboard_quantity_than_0)
                        LimitType.MAX_INPUT -> App.applicationContext()
                                .getString(R.string.common_key_msg_keyboard_quantity_max_value,
                                        maxValue().formatFraction())
                    }
                }
                InputMode.PERCENTAGE -> {
                    when (limitType) {
                        LimitType.MIN_INPUT -> App.applicationContext()
                                .getString(R.string.common_key_msg_keyboard_percent_than_0)
                        LimitType.MAX_INPUT -> App.applicationContext()
                                .getString(R.string.common_key_msg_keyboard_value_max_value, maxValue().formatRounded())
                    }
                }
                else -> {
                    when (limitType) {
                        LimitType.MIN_INPUT -> App.applicationContext()
                                .getString(R.string.common_key_msg_keyboard_quantity_than_0)
                        LimitType.MAX_INPUT -> App.applicationContext()
                                .getString(R.string.common_key_msg_keyboard_quantity_max_value,
                                        maxValue().formatDecimal())
                    }
                }
            }
            // The toast needs a context, so nothing is shown once the dialog is detached.
            context?.let { InfoToast(it, strMessage).show() }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }

    /**
     * Kiểm tra tổng của biểu thức hợp lệ hay không
     */
    private fun isWithinLimit(total: Double): Boolean {
        try {
            // Only an upper cap is checked, so negative totals pass; the comparison is strict,
            // e.g. in QUANTITY mode 10000000 passes and 10000000.5 fails.
            when (inputMode) {
                InputMode.MONEY, InputMode.UNIT_PRICE -> {
                    // The cap for money and unit price is 99999999999999, one more than maxValue()
                    // reports for these modes.
                    if (BigDecimal.valueOf(99999999999999.0).compareTo(BigDecimal.valueOf(total)) < 0) {
                        return false
                    }
                }
                InputMode.PERCENTAGE -> {
                    if (BigDecimal.valueOf(100.0).compareTo(BigDecimal.valueOf(total)) < 0) {
                        return false
                    }
                }
                else -> {
                    if (BigDecimal.valueOf(10000000.0).compareTo(BigDecimal.valueOf(total)) < 0) {
                        return false
                    }
                }
            }

        } catch (ex: Exception) {
            SystemUtils.logException(ex)
            // BigDecimal.valueOf throws on NaN or infinity, so such totals are treated as out of
            // range.
            return false
        }
        return true
    }

    /**
     * Tính toán tổng các phần tử trong biểu thức
     */
    private fun sumExpression(expression: String, operator: Operator, resetValue: Boolean) {
        try {
            // Evaluates a chain of plus and minus terms from left to right: the leading term gets
            // the sign in operator, and the rest is handled by recursion carrying the sign of the
            // split point.
            if (resetValue) {
                total = 0.0
            }
            // Lấy vị trí của dấu cộng, dấu trừ
            val p = expression.indexOf("+")
            val m = expression.indexOf("-")
            if (p == -1 && m == -1) {
                accumulate(operator, expression.parseLocalizedDouble(true))
            } else {
                // Splits at the plus when there is no minus or when the plus comes first, so the
                // earliest operator is always taken; e.g. 12+3-4 splits at the plus, then 3-4 at
                // the minus, giving 12+3-4 = 11.
                if (m == -1 || m >= p && p != -1) {
                    val pos = p
                    val offset1 = expression.substring(0, pos)
                    accumulate(operator, offset1.parseLocalizedDouble(true))
                    val offset2 = expression.substring(pos + 1)
                    sumExpression(offset2, Operator.PLUS, false)
                } else {
                    val pos = m
                    val offset1 = expression.substring(0, pos)
                    accumulate(operator, offset1.parseLocalizedDouble(true))
                    val offset2 = expression.substring(pos + 1)
                    sumExpression(offset2, Operator.MINUS, false)
                }
            }
        } catch (ex: Exception) {
            // A failure stops the recursion, so total keeps whatever terms were added before it.
            SystemUtils.logException(ex)
        }
    }

    /**
     * Tích luỹ kết quả từng phần tử vào tổng.
     */
    private fun accumulate(operator: Operator, value: Double) {
        // Applies one term to the shared total with the sign decided by the caller.
        when (operator) {
            Operator.PLUS -> total += value
            Operator.MINUS -> total -= value
        }
    }

    /**
     * Tạo kết quả của click vào bàn phím
     */
    private fun onKeyInput(char: String) {
        try {
            // Reloaded on every key so cursor positions refer to the exact text on screen.
            inputText = edCookedQuantity.text.toString()

            // Biến giữ giá trị có đang là dấu âm hay không
            var isNegative = false

            // Nếu inputText không có hoặc bằng không thì luôn hiển thị con trỏ ở vị trí cuối
            if (inputText.isEmpty() || inputText == "0") {
                // On an empty or zero field a separator gives 0 plus the separator, a sign key
                // leaves 0 so no leading operator is possible, and a digit replaces the zero, e.g.
                // 0 then 5 gives 5.
                if (char == AmountFormatter.formatSymbols.decimalSeparator.toString()) {
                    inputText = "0" + char
                } else {
                    if (char == "+" || char == "-") {
                        inputText = "0"
                    } else {
                        inputText = char
                    }
                }
                edCookedQuantity.setText(inputText)
                edCookedQuantity.requestFocus()
                edCookedQuantity.setSelection(inputText.length)
            } else {
                // Vị trí toạ độ bắt đầu c
                var start = edCookedQuantity.selectionStart
                // Vị trí toạ độ kết thúc c
                var end = edCookedQuantity.selectionEnd

                // Biến resultInMoney dùng để xem dòng có tiền không
                var resultInMoney = false

                // Độ lệch độ dài giữa kết quả đã format và chuỗi gốc
                var count = 0

                // Kiểm tra xem kí tự đầu tiên có phải là kí tự - không nếu có thì chuyển
                // cờ isNegative sang true và xoá kí tự
                if (inputText.substring(0, 1) == "-") {
                    // buildFormattedResult drops a leading minus (its first term is empty, so no
                    // sign gets appended), so the sign is removed here, the cursor shifted one
                    // left and clamped at 0, and the sign added back afterwards.
                    isNegative = true
                    inputText = inputText.substring(1)
                    start = start - 1
                    if (start < 0) start = 0
                    end = end - 1
                    if (end < 0) end = 0
                }

                // Hàm textresult dùng để hiển thị kết quả việc format của textData
                var textResult = ""

                // Kiểm tra xem người dùng có nhập kí tự . hay không
                if (char == AmountFormatter.formatSymbols.decimalSeparator.toString()) {

                    // Kiểm tra vị toạ độ kết thúc của con trỏ có đang ở cuối hay không
                    if (end == inputText.length) {
                        // Cursor at the end: anything selected after start is discarded, an
                        // operator just before the cursor is dropped, e.g. 12+ then separator
                        // gives 12 plus separator, and the text is left unformatted; the
                        // formatting pass only measures the length change for the cursor.
                        val nullable = true
                        inputText = inputText.substring(0, start)
                        val lastChar = inputText.substring(inputText.length - 1)
                        if (lastChar == "-" || lastChar == "+") {
                            inputText = inputText.substring(0, inputText.length - 1)
                            start = start - 1
                        }
                        buildFormattedResult(inputText, Operator.PLUS, nullable)
                        count = formatResult.toString().length - inputText.length
                        inputText += char
                        textResult = inputText

                    } else {
                        val nullable = true

                        // True when the text after the cursor has no operator and parses as zero;
                        // the cursor then goes to the end of the result.
                        resultInMoney = (!inputText.substring(end).contains("+") &&
                                !inputText.substring(end).contains("-") &&
                                inputText.substring(end).parseLocalizedDouble(nullable) == 0.0) &&
                                char == AmountFormatter.formatSymbols.decimalSeparator.toString()

                        // splitDataBegin là phần text đứng trước con trỏ, khi nhập thêm số sẽ nối đuôi
                        val splitDataBegin = inputText.substring(0, start)

                        // splitDataEnd là phần text đứng sau con trỏ, khi nhập thêm số sẽ nối đầu
                        val splitDataEnd = inputText.substring(end)

                        // Ghép 3 đoạn lại với nhau
                        inputText = splitDataBegin + char + splitDataEnd

                        // Removes an operator directly before the new separator, so a separator
                        // never follows a plus or minus.
                        val lastChar = inputText.substring(start - 1, start)
                        if (lastChar == "-" || lastChar == "+") {
                            inputText = inputText.substring(0, start - 1) + inputText.substring(start)
                            start -= 1
                        }
                        // Recomputes grouping for the joined text; count is how many characters
                        // formatting added or removed, used to keep the cursor next to the typed
                        // key.
                        buildFormattedResult(inputText, Operator.PLUS, nullable)                 // Tính xong giá trị của textData ở đây và trả về
                        textResult = formatResult.toString()
                        count = textResult.length - inputText.length

                        // Formatting parses the operand as a number and so drops a trailing
                        // separator; it is appended again so the user can go on typing decimals.
                        if (resultInMoney) {
                            textResult += AmountFormatter.formatSymbols.decimalSeparator
                        }
                    }
                    // Nếu không phải là dấu chấm thì tiếp tục
                } else {

                    // Nếu kí tự nhập vào là + hoặc -
                    if (char == "-" || char == "+") {

                        // Kiểm tra con trỏ có đang ở vị trí cuối cùng hay không
                        if (end == inputText.length) {
                            // Cursor at the end: a trailing separator is dropped before the
                            // operator is appended, e.g. 12 plus separator then + gives 12+.
                            val nullable = true
                            inputText = inputText.substring(0, start)
                            val lastChar = inputText.substring(inputText.length - 1)
                            if (lastChar == AmountFormatter.formatSymbols.decimalSeparator.toString()) {
                                inputText = inputText.substring(0, inputText.length - 1)
                                start -= 1
                            }
                            buildFormattedResult(inputText, Operator.PLUS, nullable)      // Tính xong giá trị của textData ở đây và trả về
                            count = formatResult.toString().length - inputText.length
                            inputText += char
                            textResult = inputText
                        } else {
                            val nullable = true

                            resultInMoney =
                                    (inputText.substring(end).parseLocalizedDouble(nullable) == 0.0) &&
                                            char == AmountFormatter.formatSymbols.decimalSeparator.toString()

                            // splitDataBegin là phần text đứng trước con trỏ, khi nhập thêm số sẽ nối đuôi
                            val splitDataBegin = inputText.substring(0, start)

                            // splitDataEnd là phần text đứng sau con trỏ, khi nhập thêm số sẽ nối đầu
                            val splitDataEnd = inputText.substring(end)

                            // Ghép 3 đoạn lại với nhau
                            inputText = splitDataBegin + char + splitDataEnd

                            // Removes a separator directly before the new operator, so an operand
                            // never ends with a bare separator.
                            val lastChar = inputText.substring(start - 1, start)
                            if (lastChar == AmountFormatter.formatSymbols.decimalSeparator.toString()) {
                                inputText = inputText.substring(0, start - 1) + inputText.substring(start)
                                start -= 1
                            }
                            buildFormattedResult(inputText, Operator.PLUS, nullable)
                            textResult = formatResult.toString()
                            count = textResult.length - inputText.length
                        }
                        // Nếu không phải là kí tự + hoặc - thì sẽ tiếp tục
                    } else {
                        resultInMoney =
                                inputText.substring(end).parseLocalizedDouble(true) == 0.0 &&
                                        char == AmountFormatter.formatSymbols.decimalSeparator.toString()

                        // Typing zero right after the separator, or after separator plus zero,
                        // would be lost because formatting drops trailing fractional zeros.
                        val decimalSeparator = AmountFormatter.formatSymbols.decimalSeparator.toString()
                        val decimalZero = decimalSeparator + "0"

                        // Nhập số 0 ở cuối ngay sau phần thập phân thì giữ nguyên phần thập phân đã nhập
                        val keepDecimalZero = char == "0" && end == edCookedQuantity.length() &&
                                (inputText.substring(end - 1) == decimalSeparator ||
                                        end >= 2 && inputText.substring(end - 2) == decimalZero)

                        // Formats the existing text and appends separator plus zero by hand, with
                        // the cursor sent to the end; a field showing 12 plus separator becomes
                        // 12, separator, 0, and typing another 0 there keeps that same text.
                        if (keepDecimalZero) {
                            buildFormattedResult(inputText, Operator.PLUS, true)
                            formatResult.append(decimalZero)
                            resultInMoney = true
                        } else {
                            // splitDataBegin là phần text đứng trước con trỏ, khi nhập thêm số sẽ nối đuôi
                            val splitDataBegin = inputText.substring(0, start)

                            // splitDataEnd là phần text đứng sau con trỏ, khi nhập thêm số sẽ nối đầu
                            val splitDataEnd = inputText.substring(end)

                            // Ghép 3 đoạn lại với nhau
                            inputText = splitDataBegin + char + splitDataEnd
                            // Digit inserted in place of the selection, then the whole expression
                            // regrouped; e.g. 123 with 4 typed at the end reformats to five
                            // characters with one grouping separator, so count is 1.
                            buildFormattedResult(inputText, Operator.PLUS, true)
                        }
                        textResult = formatResult.toString()
                        count = textResult.length - inputText.length
                    }
                }

                // Kiểm tra kí tự đầu tiên là -
                if (isNegative) {
                    // The restored sign sits before the cursor, so the cursor offset grows by one
                    // to undo the earlier shift.
                    count++
                    textResult = String.format("%s%s", "-", textResult)  // Format lại textResult
                }
                // Setting the text moves the cursor, so it is placed again below.
                edCookedQuantity.setText(textResult)
                edCookedQuantity.requestFocus()
                if (resultInMoney) {
                    edCookedQuantity.setSelection(textResult.length)
                } else if (char == AmountFormatter.formatSymbols.decimalSeparator.toString()) {
                    edCookedQuantity.setSelection(start + char.length)
                } else {
                    // Old start plus the typed key plus the formatting change, clamped to the text
                    // length so setSelection stays in range.
                    val position = start + char.length + count
                    edCookedQuantity.setSelection(if (position > textResult.length) textResult.length else position)
                }
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }

    /**
     * Kiểm tra chuỗi có phải là kí tự đặc biệt trong dãy format
     */
    private fun isSymbol(data: String): Boolean {
        // True for the locale decimal separator, plus or minus; a failure counts as not a symbol.
        return try {
            if (data == AmountFormatter.formatSymbols.decimalSeparator.toString()) {
                true
            } else {
                if (data == "+") {
                    true
                } else (data == "-")
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
            false
        }
    }

    /**
     * Xoá kí tự
     */
    private fun onBackspace() {
        try {
            // Called only from the separator key path: it acts when the cursor is collapsed and
            // the character just before it is plus or minus, and otherwise writes the text back
            // unchanged.
            inputText = edCookedQuantity.text.toString()
            var charBegin = edCookedQuantity.selectionStart
            val charEnd = edCookedQuantity.selectionEnd

            if (inputText.substring(charBegin - 1, charEnd) == "-" ||
                inputText.substring(charBegin - 1, charEnd) == "+") {
                // At the end of the text the operator is simply cut off and the cursor moved back
                // one.
                if (charEnd == edCookedQuantity.length()) {
                    inputText = inputText.substring(0, charBegin - 1)
                    charBegin -= 1
                } else {
                    // Here the left part still ends with the operator, so a symbol right after the
                    // cursor is dropped instead, e.g. 1+ then separator then 2 with the cursor
                    // after the plus becomes 1+2.
                    val strLeft = inputText.substring(0, charBegin)
                    var strRight = inputText.substring(charEnd)

                    if (strLeft.isEmpty()) {
                        if (strRight.isNotEmpty() && isSymbol(strRight.substring(0, 1))) {
                            strRight = strRight.substring(1)
                        }
                    } else {
                        // Kiểm tra kí tự cuối phần phía trước có là . hoặc + hoặc - không
                        if (isSymbol(strLeft.substring(strLeft.length - 1))) {
                            if (strRight.isNotEmpty() && isSymbol(strRight.substring(0, 1))) {
                                strRight = strRight.substring(1)
                            }
                        }
                    }
                    inputText = strLeft + strRight
                }
            }

            edCookedQuantity.setText(inputText)
            // The cursor is restored to the possibly reduced start position.
            edCookedQuantity.setSelection(charBegin)
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }

    /**
     * Check xem trong đoạn text có dấu phẩy hay không
     */
    private fun hasNoDecimal(): Boolean {
        // Checks only the operand under the cursor, so each term of an expression can have its own
        // separator; a failure returns false, which blocks inserting one.
        return try {
            val textFocus = getTextAroundCursor()
            !textFocus.contains(AmountFormatter.formatSymbols.decimalSeparator.toString())
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
            false
        }
    }

    /**
     * Tạo chuỗi expression đã format ở kết quả
     */
    private fun buildFormattedResult(expression: String, operator: Operator, resetValue: Boolean) {
        // Text counterpart of sumExpression: it splits at the earliest plus or minus, formats each
        // term with formatNumberText and writes operators back between terms, e.g. 1234+5 becomes
        // the grouped 1234, a plus and 5.
        try {
            if (resetValue) {
                formatResult = StringBuilder()
            }

            // Lấy vị trí xuất hiện của dấu + hoặc - trong expression
            // Nếu không có thì gán là -1
            val p = expression.indexOf("+")
            val m = expression.indexOf("-")

            // The operator is written only once something is in the buffer, so a trailing operator
            // survives (12+ stays 12+), but a leading one is lost.
            if (formatResult.isNotEmpty()) {
                if (operator == Operator.PLUS) {
                    formatResult.append("+")
                } else {
                    formatResult.append("-")
                }
            }

            if (p == -1 && m == -1) {
                formatResult.append(formatNumberText(expression))
            } else {
                if (m == -1 || m >= p && p != -1) {
                    val pos = p
                    val offset1 = expression.substring(0, pos)
                    formatResult.append(formatNumberText(offset1))
                    val offset2 = expression.substring(pos + 1)
                    buildFormattedResult(offset2, Operator.PLUS, false)
                } else {
                    val pos = m
                    val offset1 = expression.substring(0, pos)
                    formatResult.append(formatNumberText(offset1))
                    val offset2 = expression.substring(pos + 1)
                    buildFormattedResult(offset2, Operator.MINUS, false)
                }
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }

    }

    /**
     * Format số vào format text theo convention
     */
    private fun formatNumberText(textData: String): String {
        var data = textData
        var result = ""
        try {
            if (data.isNotEmpty()) {
                // Cheap length test first; then, e.g. with two decimal places, an operand with
                // four digits after the separator keeps only the first two.
                if (data.length > decimalPlaces() + 1) {
                    if (data.contains(AmountFormatter.formatSymbols.decimalSeparator.toString()) &&
                        data.length > data.indexOf(AmountFormatter.formatSymbols.decimalSeparator) + decimalPlaces() + 1) {
                        data = data.substring(0,
                                              data.indexOf(AmountFormatter.formatSymbols.decimalSeparator) + decimalPlaces() + 1)
                    }
                }
                data = data.replace(AmountFormatter.formatSymbols.groupingSeparator.toString(), "")
                data = data.replace(AmountFormatter.formatSymbols.decimalSeparator.toString(), ".")

                when {
                    // The usual path, since buildFormattedResult already removes plus and minus;
                    // the other branch formats each number found between any of the characters in
                    // operators.
                    data.indexOf("+") == -1 && data.indexOf("-") == -1 && data.indexOf("*") == -1 &&
                            data.indexOf("/") == -1 ->
                        // Case user only enters a pure number
                        result = formatNumber(data.toDouble(), AmountFormatter.formatSymbols)
                    else -> {
                        // Case user enters a calculation expression as 123+456
                        var temp = ""
                        var number = ""
                        for (element in data) {
                            if (!operators.contains(element.toString())) {
                                number += element
                            } else {
                                if (number.isEmpty()) temp =
                                        formatNumber(number.toDouble(), AmountFormatter.formatSymbols)
                                result += temp + element
                                number = ""
                                temp = ""
                            }
                        }
                        result = if (number.isNotEmpty()) {
                            if (!operators.contains(number)) {
                                result + formatNumber(number.toDouble(), AmountFormatter.formatSymbols)
                            } else {
                                result + number
                            }
                        } else
                            result
                    }
                }
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
        return result
    }

    /**
     * Format giá trị theo mode
     */
    private fun formatValue(value: Double): String {
        // Used to show the starting quantity and minimum values; the format helper depends on the
        // mode, and modes outside the named four use formatFraction.
        return when (inputMode) {
            InputMode.MONEY -> value.formatDecimal()
            InputMode.UNIT_PRICE -> value.formatMaxDigits()
            InputMode.QUANTITY -> value.formatFraction()
            InputMode.PERCENTAGE -> value.formatRounded()
            else -> value.formatFraction()
        }
    }

    /**
     * Format giá trị theo cấu hình kiểu số ở quốc gia
     */
    private fun formatNumber(dValue: Double, symbols: DecimalFormatSymbols?): String {
        // Builds a grouping DecimalFormat with the given symbols, falling back to
        // AmountFormatter's, and at most decimalPlaces() fraction digits; the rest of its pattern
        // comes from the default locale.
        val sym = symbols ?: AmountFormatter.formatSymbols
        val fm = DecimalFormat()
        fm.decimalFormatSymbols = sym
        fm.maximumFractionDigits = decimalPlaces()

        fm.isGroupingUsed = true

        return fm.format(dValue)
    }

    /**
     * Giá trị lớn nhất được phép nhập theo mode
     */
    private fun maxValue(): Double {
        // Money and unit price give 99999999999998, percentage 100 and other modes 10000000; only
        // the error text uses this value, while isWithinLimit keeps its own caps.
        return try {
            when (inputMode) {
                InputMode.MONEY, InputMode.UNIT_PRICE ->
                    BigDecimal.valueOf(99999999999999.0).subtract(BigDecimal.ONE).toDouble()
                InputMode.PERCENTAGE -> BigDecimal.valueOf(100.0).toDouble()
                else -> BigDecimal.valueOf(10000000.0).toDouble()
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
            10000000.0
        }
    }

    /**
     * Lấy toàn bộ văn bản xung quanh con trỏ
     */
    private fun getTextAroundCursor(): String {
        // Returns the term that holds the cursor with any selected text left out; without
        // operators the whole text, selection included, is returned.
        try {
            val expression = edCookedQuantity.text.toString()
            val selectionStart = edCookedQuantity.selectionStart
            val selectionEnd = edCookedQuantity.selectionEnd
            val p = expression.indexOf("+")
            val m = expression.indexOf("-")

            if (p == -1 && m == -1) {
                return expression
            }
            var strLeft = expression.substring(0, selectionStart)
            var strRight = expression.substring(selectionEnd)

            val pl = strLeft.lastIndexOf("+")
            val ml = strLeft.lastIndexOf("-")
            val pr = strRight.indexOf("+")
            val mr = strRight.indexOf("-")

            // The left part keeps the operator in front of the term, e.g. 12+345 with the cursor
            // after 3 gives +3 on the left and 45 on the right, so +345.
            if (pl != -1 && pl > ml) strLeft = strLeft.substring(pl)
            else if (ml != -1 && ml > pl) strLeft = strLeft.substring(ml)

            if (pr != -1 && pr > mr) strRight = strRight.substring(0, pr)
            else if (mr != -1 && mr > pr) strRight = strRight.substring(0, mr)

            return strLeft + strRight

        } catch (ex: Exception) {
            SystemUtils.logException(ex)
            return ""
        }
    }

    /**
     * Lấy số chữ số phần thập phân
     */
    private fun decimalPlaces(): Int {
        // Fraction digit counts come from AmountFormatter per mode; other modes allow no fraction.
        return when (inputMode) {
            InputMode.MONEY -> AmountFormatter.amountDecimalDigits
            InputMode.UNIT_PRICE -> AmountFormatter.unitPriceDecimalDigits
            InputMode.QUANTITY -> AmountFormatter.quantityScale
            InputMode.PERCENTAGE -> AmountFormatter.coefficientDecimalDigits
            else -> 0
        }
    }

    /**
     * Tính chiều rộng dialog theo chiều rộng màn hình
     */
    fun calculateDialogWidth(): Int {
        // The dimension is read as a fraction of the screen width, e.g. 0.5 on a 1080-pixel screen
        // gives 540; 400 is used as the width when no activity is attached.
        val outValue = TypedValue()
        resources.getValue(R.dimen.width_keyboard_number, outValue, true)
        return (outValue.float * (activity?.getScreenWidth() ?: 400)).roundToInt()
    }

    fun setCallbacks(
        accceptFunction: (ServeItemDialog, ItemStatus, Double) -> Unit,
        cancelFunction: (ServeItemDialog, Double) -> Unit
    ): ServeItemDialog {
        // Both callbacks are stored as given; returning this lets the caller chain setup calls.
        onAccept = accceptFunction
        onCancel = cancelFunction
        return this
    }

    fun setMaxLength(maxLength: Int) {
        this.maxLength = maxLength
    }

    fun setMinMessage(strMessageMin: String) {
        this.minMessage = strMessageMin
    }

    fun setMinValue(minValue: Double): ServeItemDialog {
        // Compared with total in submit; chainable like the other setters.
        this.minValue = minValue
        return this
    }

    /**
     * Chỉ định kiểu giá trị cần nhập
     */
    fun setInputMode(mode: InputMode): ServeItemDialog {
        // Should be set before any input, because limits, decimal places and formatting all read
        // it.
        this.inputMode = mode
        return this
    }

    /**
     * Chỉ định mon cần nhiều phần
     */
    fun setOrderItem(item: OrderDetailItem): ServeItemDialog {
        // Processing is offered only when the item can be processed, the kitchen tracks its
        // processing time and the system setting for tracking is on; both quantities are copied so
        // setServeMode can switch between them.
        processable = item.canProcess() && item.isKitchenTrackingProcessingTime() && SystemUtils.isTrackingProcessingTime()
        availableForProcess = item.getQuantityAvailableForProcess()
        availableForServing = item.getQuantityAvailableForServing()
        return this
    }

    /**
     * Chỉ định mon cần nhiều phần
     */
    fun setInventoryItem(item: TotalInventoryItemDetail): ServeItemDialog {
        // Same rules as setOrderItem, applied to an inventory line.
        processable = item.canProcess() && item.isKitchenTrackingProcessingTime() && SystemUtils.isTrackingProcessingTime()
        availableForProcess = item.getQuantityAvailableForProcess()
        availableForServing = item.getQuantityAvailableForServing()
        return this
    }

    /**
     * Khởi tạo bàn phím nhập số.
     */
    fun populateNumberPad() {
        // Rows of three in phone order, 7 8 9 at the top, ending with clear, 0 and the separator
        // key; the separator key's label is fixed while the character it inserts comes from
        // AmountFormatter.
        buttons.add(KeyButton("7", KeypadButton.TEXT_BUTTON))
        buttons.add(KeyButton("8", KeypadButton.TEXT_BUTTON))
        buttons.add(KeyButton("9", KeypadButton.TEXT_BUTTON))
        buttons.add(KeyButton("4", KeypadButton.TEXT_BUTTON))
        buttons.add(KeyButton("5", KeypadButton.TEXT_BUTTON))
        buttons.add(KeyButton("6", KeypadButton.TEXT_BUTTON))
        buttons.add(KeyButton("1", KeypadButton.TEXT_BUTTON))
        buttons.add(KeyButton("2", KeypadButton.TEXT_BUTTON))
        buttons.add(KeyButton("3", KeypadButton.TEXT_BUTTON))
        buttons.add(KeyButton("C", KeypadButton.CLEAR_BUTTON))
        buttons.add(KeyButton("0", KeypadButton.TEXT_BUTTON))
        buttons.add(KeyButton(",", KeypadButton.COMMA_BUTTON))
        // The adapter is told to redraw after its list is replaced.
        mNumberPadAdapter.setItems(buttons)
        mNumberPadAdapter.notifyDataSetChanged()
    }

    /**
     * Thay đổi mode phục vụ
     */
    fun setServeMode(processStatus: ItemStatus) {
        this.serveMode = processStatus
        // Touches views, so it must only run after the view exists; it is triggered by the radio
        // listener set in onViewCreated.
        availableQuantity = when (serveMode) {
            ItemStatus.SERVE_ITEM -> availableForServing
            ItemStatus.PROCESSING_ITEM -> availableForProcess
        }
        // Thay đổi thông báo khi thay đổi mode
        val minMessage = getString(
            when (serveMode) {
                ItemStatus.SERVE_ITEM -> R.string.multi_part_msg_return_quantity_must_not_be_less_than_0
                ItemStatus.PROCESSING_ITEM -> R.string.multi_part_msg_process_quantity_must_not_be_less_than_0
            }
        )
        // QUANTITY-mode submits show this text when the total is below minValue.
        setMinMessage(minMessage)
        btnServe.text = getString(
            when (serveMode) {
                ItemStatus.SERVE_ITEM -> R.string.multi_part_button_serve_item
                ItemStatus.PROCESSING_ITEM -> R.string.order_list_process
            }
        )
        btnServe.backgroundResource =
            when (serveMode) {
                ItemStatus.SERVE_ITEM -> R.drawable.selector_button_gradient_cyan
                ItemStatus.PROCESSING_ITEM -> R.drawable.selector_button_gradient_orange
            }
        setMaxLength(10)
        // The available quantity is shown fully selected, so the first digit key replaces it; the
        // pad's limit check also lets a key through when the whole text is selected.
        edCookedQuantity.setText(formatValue(availableQuantity))
        edCookedQuantity.setSelectAllOnFocus(true)
        edCookedQuantity.selectAll()
        edCookedQuantity.requestFocus()
    }

    /**
     * Xoá tất cả các ký tự trong ô text
     */
    fun clearInput() {
        // xoá ký tự trong ô text
        edCookedQuantity.setText("0")
        // Leaving 0 rather than an empty field makes the next key take onKeyInput's zero branch,
        // which replaces the zero.
        edCookedQuantity.requestFocus()
        edCookedQuantity.setSelection(edCookedQuantity.text.length)
    }

    /**
     * Xử lý khi xác nhận số lượng theo dạng phục vụ, chế biến
     */
    fun submit(status: ItemStatus) {
        // Giá trị do người dùng nhập vào
        sumExpression(edCookedQuantity.text.toString(), Operator.PLUS, true)
        // sumExpression has already run above, so an empty field is only caught here, before any
        // limit check.
        if (edCookedQuantity.text.toString().trim() == "") {
            context?.let {
                val strMessage =
                        App.applicationContext().getString(R.string.common_key_msg_quantity_must_not_be_null)
                InfoToast(it, strMessage).show()
            }
        } else if (isWithinLimit(total)) {
            // Within the cap and at least minValue: the total goes to onAccept together with the
            // requested status.
            if (total >= minValue) {
                onAccept?.invoke(this, status, total)
            } else {
                // The message depends on the mode; QUANTITY prefers minMessage from setServeMode,
                // and other modes fall back to defaultMinMessage when showQuantityMinMessage is
                // off.
                val strMessage = when (inputMode) {
                    InputMode.MONEY -> {
                        App.applicationContext().getString(R.string.common_key_msg_keyboard_money_min_value,
                                                           formatValue(minValue))
                    }
                    InputMode.UNIT_PRICE -> {
                        val strformat =
                                App.applicationContext().getString(R.string.common_key_msg_keyboard_money_min_value)
                        String.format(strformat, formatValue(minValue))
                    }
                    InputMode.QUANTITY -> {
                        if (!TextUtils.isEmpty(this.minMessage)) {
                            this.minMessage
                        } else {
                            App.applicationContext()
                                    .getString(R.string.common_key_msg_keyboard_quantity_min_value,
                                               formatValue(minValue))
                        }
                    }
                    InputMode.PERCENTAGE -> {
                        App.applicationContext()
                                .getString(R.string.common_key_msg_keyboard_percent_min_value, formatValue(minValue))
                    }
                    else -> {
                        if (showQuantityMinMessage) {
                            App.applicationContext()
                                    .getString(R.string.common_key_msg_keyboard_quantity_min_value,
                                               formatValue(minValue))
                        } else {
                            defaultMinMessage
                        }
                    }
                }
                // Nothing is shown when the chosen message is null or blank.
                if (!strMessage.isNullOrBlank()) {
                    context?.let {
                        InfoToast(it, strMessage).show()
                    }
                }
            }
        } else {
            // Over the mode's cap.
            showRangeError(LimitType.MAX_INPUT)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            // Replaces any existing filters with a single length filter; maxLength 0 leaves the
            // field unlimited.
            if (maxLength > 0) {
                edCookedQuantity.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }

    override fun onClick(v: View) {
        try {
            when (v.id) {
                R.id.btnServe -> {
                    // Blocks quick repeat clicks so the amount is not submitted twice.
                    v.disableClickTemporarily()
                    submit(serveMode ?: ItemStatus.SERVE_ITEM)
                }
                R.id.ivClose, R.id.imgClose -> {
                    // The cancel callback gets the text parsed as one number before the dialog
                    // closes.
                    onCancel?.invoke(this, edCookedQuantity.text.toString().parseLocalizedDouble(true))
                    dismiss()
                }
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        try {
            // Title removal must happen before content is added, hence here before the view is
            // inflated.
            dialog?.let {
                it.window?.requestFeature(Window.FEATURE_NO_TITLE)
                it.setCanceledOnTouchOutside(true)
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
        return inflater.inflate(R.layout.dialog_serve_multi_part_item, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        try {
            dialog?.let {
                // Runs once the dialog window exists; the system keyboard stays hidden because the
                // dialog has its own pad, and the width follows calculateDialogWidth.
                val win = it.window ?: return
                win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                win.setLayout(calculateDialogWidth(), WindowManager.LayoutParams.WRAP_CONTENT)
                win.setBackgroundDrawableResource(R.drawable.bg_common_dialog)
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            btnServe.setOnClickListener(this)
            imgClose.setOnClickListener(this)

            // The listener is registered before a button is checked, so checking one below calls
            // setServeMode and fills the field.
            rgProcessServeMode.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rbProcess -> setServeMode(ItemStatus.PROCESSING_ITEM)
                    R.id.rbServe -> setServeMode(ItemStatus.SERVE_ITEM)
                }
            }
            // Items that cannot be processed start, and stay, in serve mode.
            if (processable) {
                rbProcess.isChecked = true
            } else {
                rbServe.isChecked = true
            }

            // setupAdapter must precede populateNumberPad, which uses the adapter.
            setupAdapter()
            populateNumberPad()
            // The mode selector is shown only for processable items; otherwise a plain title
            // replaces it.
            rgProcessServeMode.isVisible = processable
            tvTitleChooseQuantity.isVisible = !processable

        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }

    fun setupAdapter() {
        // One view type for every key; clicks are routed by the key's type.
        mNumberPadAdapter = OnlyAdapter.builder()
                .typeFactory {
                    1
                }
                .viewHolderFactory { parent, viewType ->
                    ViewHolderFactory.create(parent, viewType)
                }
                .onItemClick { _, item, _ ->
                    try {
                        // Click failures are logged so a bad key press cannot crash the dialog.
                        if (item is KeyButton) {
                            when (item.buttonKeyBoard) {
                                // A digit is accepted when the term under the cursor, with the
                                // digit appended, stays within the cap in absolute value, e.g. in
                                // QUANTITY mode 10000000 followed by 0 is refused, or when the
                                // whole text is selected and will be replaced.
                                KeypadButton.TEXT_BUTTON -> {
                                    // kiểm tra xem nếu nhập text key thì ô edittext đã chọn mới bỏ qua kiểm tra max
                                    if (isWithinLimit(Math.abs(
                                                (getTextAroundCursor() + item.value).parseLocalizedDouble(true)))
                                        || (edCookedQuantity.selectionStart == 0 && edCookedQuantity.selectionEnd == edCookedQuantity.text.length)) {
                                        onKeyInput(item.value)
                                    }
                                }
                                KeypadButton.COMMA_BUTTON -> {
                                    // A selection starting at 0 is collapsed to the end instead of
                                    // being edited; otherwise onBackspace removes an operator just
                                    // before the cursor.
                                    if (edCookedQuantity.selectionStart != edCookedQuantity.selectionEnd && edCookedQuantity.selectionStart == 0) {
                                        edCookedQuantity.setSelection(edCookedQuantity.text.length)
                                    } else {
                                        onBackspace()
                                    }

                                    // kiểm tra xem số đã chứa dấu phẩy hay chưa trường hợp người dùng nhập vào màn hình
                                    if (hasNoDecimal()) {
                                        onKeyInput(AmountFormatter.formatSymbols.decimalSeparator.toString())
                                    }
                                }
                                // Resets the field to 0 through clearInput.
                                KeypadButton.CLEAR_BUTTON -> clearInput()
                            }
                        }
                    } catch (ex: Exception) {
                        SystemUtils.logException(ex)
                    }
                }
                .build()

        // Three columns, matching the twelve keys laid out in populateNumberPad, with uniform
        // spacing between cells.
        rcvNumberPad.setHasFixedSize(true)
        rcvNumberPad.layoutManager = GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
        rcvNumberPad.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                resources.getDimensionPixelOffset(R.dimen.margin_normal),
                false
            )
        )
        rcvNumberPad.adapter = mNumberPadAdapter
    }

    /**
     * Holds one pad key: value is its label and, for text keys, the text inserted; buttonKeyBoard
     * selects the click behaviour.
     */
    class KeyButton(
        val value: String,
        val buttonKeyBoard: KeypadButton
    )
}
