/*
 * Turns taps on an on-screen keypad into a number, which can be typed as a chain of additions and
 * subtractions, and hands the result to the caller. Every key goes to onClick. Digit, separator
 * and sign keys go through inputDigit, which edits the etMoney text at the selection and rebuilds
 * the display through appendFormatted and formatInput. The accept, equal, up, down and negate keys
 * first evaluate the text into the value field with addExpression. The mode field sets the
 * fraction digits, the upper limit, the display format and the messages, so the chaining setters
 * must run before the view is created. The fields inputText, formatResult and value are scratch
 * state shared by these helpers, and each key press overwrites them.
 */
package keyboard

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import vn.com.cyretro.qlnh.kdsbarcom.R
import app.ui.base.BaseDialogFragment
import app.util.disableClickTemporarily
import app.util.formatDecimal
import app.util.formatFraction
import app.util.formatMaxDigits
import app.util.formatRounded
import app.util.getScreenWidth
import app.util.parseLocalizedDouble
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import kotlin.math.abs
import kotlin.math.roundToInt
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.util.AmountFormatter
import aboutdialog.MessageDialog
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Dialog bàn phím nhập liệu số (tiền, đơn giá, phần trăm, số lượng).
 *
 * Tính năng chính:
 * - Hỗ trợ nhiều chế độ nhập (InputMode): UNIT_PRICE, MONEY, PERCENTAGE, QUANTITY, TIME, INTEGER
 * - Cho phép nhập biểu thức tính toán cơ bản (+, -)
 * - Định dạng số theo định dạng mặc định của ứng dụng (AmountFormatter)
 * - Xử lý xóa/sửa ký tự trực tiếp tại vị trí con trỏ
 *
 * Sử dụng:
 * ```kotlin
 * MoneyInputDialog()
 *     .setMode(InputMode.MONEY)
 *     .setTitle("Nhập số tiền")
 *     .setInitialValue(10000.0)
 *     .setCallbacks(
 *         noBlock = { dialog, value -> /* hủy */ },
 *         yesBlock = { dialog, value -> /* xác nhận với giá trị [value] */ }
 *     )
 *     .show(supportFragmentManager, "MoneyInputDialog")
 * ```
 */

class MoneyInputDialog : BaseDialogFragment(), View.OnClickListener {
    /** Tiêu đề hiển thị trên dialog */
    private var title: String? = null

    /** Giá trị ban đầu của ô nhập */
    private var initialValue = 0.0

    /** Giá trị hiện tại tính toán được từ biểu thức */
    private var value: Double = 0.0

    /** Giá trị tối thiểu cho phép nhập */
    private var minValue: Double = 0.0

    /** Callback khi người dùng chọn "Đồng ý" */
    private var yesCallback: ((MoneyInputDialog, Double) -> Unit)? = null

    /** Callback khi người dùng đóng dialog */
    private var noCallback: ((MoneyInputDialog, Double) -> Unit)? = null

    /** Thông báo lỗi khi số lượng nhỏ hơn [minValue] */
    private var minMessage: String? = null

    /** Thông báo dùng khi giá trị nhỏ hơn [minValue] và không dùng thông báo mặc định */
    private var defaultMessage: String? = null

    /** Có sử dụng thông báo mặc định hay không */
    private var useDefaultMessage = true

    /** Chế độ nhập hiện tại (định dạng, giới hạn...) */
    private var mode: InputMode = InputMode.UNIT_PRICE

    /** Chuỗi các phép toán hỗ trợ */
    private val operators = "+-*/"

    /** Vị trí con trỏ hiện tại trong ô nhập */
    private var cursorPos = 0

    /** Độ dài tối đa cho phép nhập */
    private var maxLength = 0

    /** Nội dung đang nhập */
    private var inputText = ""

    /** Kết quả định dạng để hiển thị */
    private var formatResult = StringBuilder()

    /**
     * Thiết lập các lắng nghe sự kiện click cho các phím
     */
    private fun setupListeners() {
        // The comma key shows AmountFormatter's decimal separator, which is the same character
        // inputDigit inserts and formatInput turns into '.', so the label and the parsing stay in
        // step.
        requireView().findViewById<TextView>(R.id.tvKeyComma).text =
            AmountFormatter.formatSymbols.decimalSeparator.toString()
        // Every key uses this dialog as its listener, and onClick dispatches on the view id, so a
        // new key needs both a registration here and a branch there.
        requireView().findViewById<TextView>(R.id.tvKey0).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKey1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKey2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKey3).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKey4).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKey5).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKey6).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKey7).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKey8).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKey9).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKey0).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKey000).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKeyComma).setOnClickListener(this)

        // Arithmetic and step keys: up, down, equal and negate evaluate the whole text before they
        // act, while plus and minus only insert a sign.
        requireView().findViewById<TextView>(R.id.tvKeyUp).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKeyDown).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKeyPlus).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKeyMinus).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKeyEqual).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKeyNegative).setOnClickListener(this)

        // Backspace, clear, accept and close; close is the only key in onClick that dismisses the
        // dialog.
        requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKeyClear).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvKeyAccept).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)

        // getMaxFractionDigits returns 0 for TIME and for every mode that falls to its else
        // branch, so those modes get a disabled comma key and cannot type a separator.
        if (getMaxFractionDigits() > 0) {
            requireView().findViewById<TextView>(R.id.tvKeyComma).isEnabled = true
            requireView().findViewById<TextView>(R.id.tvKeyComma).setOnClickListener(this)
        } else
            requireView().findViewById<TextView>(R.id.tvKeyComma).isEnabled = false

        // The title is null unless setTitle ran before the view was created, because it is read
        // only here.
        requireView().findViewById<TextView>(R.id.tvTitle)?.text = title

    }

    /**
     * Định dạng lại chuỗi nhập để hiển thị theo định dạng hợp lệ và giới hạn số chữ số thập phân
     * @param input Chuỗi người dùng đang nhập
     * @return Chuỗi đã được định dạng
     */
    private fun formatInput(input: String): String {
        // Returns "" for empty input, and if parsing throws it returns whatever was built before
        // the failure, so callers get a short or empty piece instead of an exception.
        var formatExpression = ""
        try {
            if (input.isNotEmpty()) {
                var prefix = input
                // Truncation is only considered once the text is longer than the allowed fraction
                // digits plus one character.
                if (input.length > getMaxFractionDigits() + 1) {
                    // Giới hạn số chữ số phần thập phân
                    if (input.contains(
                            AmountFormatter.formatSymbols.decimalSeparator.toString()
                        )
                    ) {
                        // Keeps at most getMaxFractionDigits characters after the separator. For
                        // example, with '.' as the separator and 2 digits, "12.3456" has its
                        // separator at index 2, so it is cut to index 2+2+1=5, giving "12.34".
                        if (input.length > input.indexOf(
                                AmountFormatter.formatSymbols.decimalSeparator
                            ) + getMaxFractionDigits() + 1
                        ) {
                            prefix = input.substring(
                                0,
                                input.indexOf(
                                    AmountFormatter.formatSymbols.decimalSeparator
                                ) + getMaxFractionDigits() + 1
                            )
                        }
                    }
                }
                prefix = prefix
                    .replace(
                        AmountFormatter.formatSymbols.groupingSeparator.toString(),
                        ""
                    ) // Loại bỏ dấu phân cách hàng nghìn
                    .replace(
                        AmountFormatter.formatSymbols.decimalSeparator.toString(),
                        "."
                    ) // Đổi dấu thập phân sang '.'
                // Without any operator character the whole text is a single number.
                if (prefix.indexOf("+") == -1 &&
                    prefix.indexOf("-") == -1 &&
                    prefix.indexOf("*") == -1 &&
                    prefix.indexOf("/") == -1
                ) { // Không có biểu thức
                    // formatNumber puts grouping back and rounds to the mode's digits. A trailing
                    // separator such as "12." parses as 12.0 and comes back as "12", which is why
                    // inputDigit appends separators again after formatting.
                    formatExpression =
                        formatNumber(
                            prefix.toDouble(),
                            AmountFormatter.formatSymbols
                        )
                } else { // Nếu có biểu thức
                    // Expression path: characters are collected into an operand until a character
                    // from operators is met, then the formatted operand and that operator are
                    // emitted.
                    var partialExpression = ""
                    var currentInput = ""
                    for (x in prefix.indices) {
                        if (!operators.contains(prefix[x].toString())) {
                            partialExpression += prefix[x]
                        } else {
                            // An empty operand, such as a leading operator or two operators in a
                            // row, emits only the operator.
                            if (partialExpression.isNotEmpty())
                                currentInput = formatNumber(
                                    partialExpression.toDouble(),
                                    AmountFormatter.formatSymbols
                                )
                            formatExpression += currentInput + prefix[x]
                            partialExpression = ""
                            currentInput = ""
                        }
                    }

                    // The operand after the last operator is not flushed by the loop, so it is
                    // formatted here.
                    if (partialExpression.isNotEmpty()) {
                        formatExpression += if (!operators.contains(partialExpression))
                            formatNumber(
                                partialExpression.toDouble(),
                                AmountFormatter.formatSymbols
                            )
                        else
                            partialExpression
                    }
                }
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
        return formatExpression
    }

    /**
     * Thiết lập callback khi đóng dialog
     * @param noBlock Gọi khi người dùng đóng dialog
     * @param yesBlock Gọi khi người dùng nhấn xác nhận
     */
    fun setCallbacks(
        noBlock: (MoneyInputDialog, Double) -> Unit,
        yesBlock: (MoneyInputDialog, Double) -> Unit
    ): MoneyInputDialog {
        // The yes callback runs from the accept key and the no callback from the close key; both
        // receive this dialog so the caller can act on it.
        yesCallback = yesBlock
        noCallback = noBlock
        return this
    }

    /**
     * Thiết lập chế độ nhập để áp dụng giới hạn và định dạng phù hợp
     * @param mode Giá trị lấy từ [InputMode]
     */
    fun setMode(mode: InputMode): MoneyInputDialog {
        // Read on demand by almost every helper. It must be set before show, because the comma key
        // state and the 000 label are fixed when the view is created.
        this.mode = mode
        return this
    }

    /**
     * Đặt tiêu đề hiển thị phía trên dialog
     * @param title Nội dung tiêu đề
     */
    fun setTitle(title: String): MoneyInputDialog {
        // Only copied into the title view during setupListeners, so a later call does not change
        // the visible title.
        this.title = title
        return this
    }

    /**
     * Thiết lập giá trị khởi tạo cho ô nhập liệu
     * @param initialValue Giá trị số mặc định hiển thị khi mở dialog
     */
    fun setInitialValue(initialValue: Double): MoneyInputDialog {
        // Read once in onViewCreated and shown through formatValue, so the starting text already
        // follows the mode's format.
        this.initialValue = initialValue
        return this
    }

    /**
     * Hiển thị thông báo lỗi khi vượt quá giới hạn cho phép
     */
    private fun showLimitError(type: LimitType) {
        // Builds a message from the mode and limit type. MAX messages embed getMaxLimit, formatted
        // with formatDecimal for the money, time and other modes, formatRounded for percentage and
        // formatFraction for quantity.
        try {
            val message = when (mode) {
                InputMode.UNIT_PRICE, InputMode.MONEY -> when (type) {
                    LimitType.MIN_INPUT -> App
                        .getAppContext()
                        .getString(R.string.common_key_msg_keyboard_money_than_0)

                    LimitType.MAX_INPUT -> App.getAppContext().getString(
                        R.string.common_key_msg_keyboard_money_max_value,
                        getMaxLimit().formatDecimal()
                    )
                }

                InputMode.PERCENTAGE -> when (type) {
                    LimitType.MIN_INPUT -> App
                        .getAppContext()
                        .getString(R.string.common_key_msg_keyboard_percent_than_0)

                    LimitType.MAX_INPUT -> App.getAppContext().getString(
                        R.string.common_key_msg_keyboard_value_max_value,
                        getMaxLimit().formatRounded()
                    )
                }

                InputMode.TIME -> when (type) {
                    LimitType.MIN_INPUT -> App
                        .getAppContext()
                        .getString(R.string.common_key_msg_keyboard_time_than_0)

                    LimitType.MAX_INPUT -> App.getAppContext().getString(
                        R.string.common_key_msg_keyboard_time_max_value,
                        getMaxLimit().formatDecimal()
                    )
                }

                InputMode.QUANTITY -> when (type) {
                    LimitType.MIN_INPUT -> App
                        .getAppContext()
                        .getString(R.string.common_key_msg_keyboard_quantity_than_0)

                    LimitType.MAX_INPUT -> App.getAppContext().getString(
                        R.string.common_key_msg_keyboard_quantity_max_value,
                        getMaxLimit().formatFraction()
                    )
                }

                else -> when (type) {
                    LimitType.MIN_INPUT -> App
                        .getAppContext()
                        .getString(R.string.common_key_msg_keyboard_quantity_than_0)

                    LimitType.MAX_INPUT -> App.getAppContext().getString(
                        R.string.common_key_msg_keyboard_quantity_max_value,
                        getMaxLimit().formatDecimal()
                    )
                }
            }
            // The message dialog is added as a child only while the fragment has a context; any
            // failure while building or showing it is logged and ignored.
            context?.let { MessageDialog.newInstance(message, "").show(childFragmentManager, null) }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }

    /**
     * Kiểm tra giá trị có nằm trong giới hạn cho phép không
     */
    private fun isWithinLimit(value: Double): Boolean {
        try {
            // BigDecimal.valueOf goes through Double.toString, so NaN or infinite values throw
            // NumberFormatException, land in the catch and count as out of limit.
            val valueBigDecimal: BigDecimal = BigDecimal.valueOf(value)
            // Only an upper bound is checked, and negatives always pass. For example, in
            // PERCENTAGE mode 100.0 passes and 100.5 fails; other non-money modes allow up to
            // 1.0E7.
            return when (mode) {
                InputMode.UNIT_PRICE, InputMode.MONEY ->
                    BigDecimal.valueOf(9.9999999999999E13)
                        .compareTo(valueBigDecimal) >= 0

                InputMode.PERCENTAGE ->
                    BigDecimal.valueOf(100.0).compareTo(valueBigDecimal) >= 0

                else ->
                    BigDecimal.valueOf(1.0E7)
                        .compareTo(valueBigDecimal) >= 0
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
            return false
        }
    }

    /**
     * Cập nhật hiển thị cho nút đặc biệt trên bàn phím (00 hoặc 000)
     */
    private fun updateKey000Label(mode: InputMode) {
        // Sets the label of the multi-zero key. inputDigit compares typed text with this label, so
        // the label and that check must stay in sync.
        when (mode) {
            InputMode.UNIT_PRICE, InputMode.MONEY, InputMode.PERCENTAGE -> {
                val currencySupported = AmountFormatter.isSupportedCurrency
                // Money-like modes show "00" when AmountFormatter.isSupportedCurrency is true and
                // "000" otherwise.
                requireView().findViewById<TextView>(R.id.tvKey000).text =
                    if (currencySupported) "00" else "000"
            }

            else -> {

                // Quantity, time and the remaining modes always get "000".
                requireView().findViewById<TextView>(R.id.tvKey000).text = "000"
            }
        }
    }

    /**
     * Trả về layout ID của dialog
     */
    override fun getLayoutId(): Int =
        R.layout.dialog_keyboard_general

    /**
     * Liên kết các view trong layout dialog
     */
    override fun bindViews(rootView: View) {

    }

    /**
     * Khởi tạo view và sự kiện của dialog
     */
    override fun initView() {

    }

    /**
     * Khởi tạo dữ liệu ban đầu cho dialog
     */
    override fun initData() {

    }

    /**
     * Đặt kích thước chiều rộng mong muốn cho dialog
     */
    override fun getDialogWidth(): Int {
        // The width is 35% of the screen, with a floor of 400. For example, a width of 1920 gives
        // 672, and 1000 gives 350, which is raised to 400.
        activity?.let { act ->
            return (act.getScreenWidth() * .35).let {
                if (it > 400)
                    it.roundToInt()
                else 400
            }
        }
        // Without an attached activity the floor width is used.
        return 400
    }

    /**
     * Hiển thị giá trị ban đầu và gắn sự kiện cho các phím sau khi view được tạo
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            //set giá trị đầu vào của ô nhập liệu
            requireView().findViewById<EditText>(R.id.etMoney).setText(formatValue(initialValue))

            // The initial text is fully selected, so the first digit replaces it; onClick's limit
            // checks let any key through while the whole text is selected.
            requireView().findViewById<EditText>(R.id.etMoney).setSelectAllOnFocus(true)
            requireView().findViewById<EditText>(R.id.etMoney).selectAll()
            requireView().findViewById<EditText>(R.id.etMoney).requestFocus()

            // Focus then moves to the title view, which is made focusable just for this.
            requireView().findViewById<TextView>(R.id.tvTitle).isFocusable = true
            requireView().findViewById<TextView>(R.id.tvTitle).requestFocus()
            // Listeners are attached after the initial text is set; setupListeners reads mode to
            // enable or disable the comma key.
            setupListeners()
            // The label must be set before any digit key runs, since inputDigit compares against
            // it.
            updateKey000Label(mode)
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }

    /**
     * Xử lý khi view đã ready
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Attaches the watcher and length filter after the view exists; any failure is logged.
        super.onActivityCreated(savedInstanceState)
        try {
            //listerner thay đổi text trong ô nhập liệu
            requireView().findViewById<EditText>(R.id.etMoney)
                .addTextChangedListener(object : TextWatcher {
                    //text sau khi thay đổi
                    override fun afterTextChanged(s: Editable) {
                        // The minus key is disabled while the text is "0" or empty, so a
                        // subtraction cannot start from nothing; resetToZero and backspace both
                        // can lead here.
                        if (s.toString().equals("0", true)
                            || s.toString().equals("", true)
                        ) {
                            requireView().findViewById<TextView>(R.id.tvKeyMinus).isEnabled = false
                            requireView().findViewById<TextView>(R.id.tvKeyMinus).isClickable = false
                        } else {
                            requireView().findViewById<TextView>(R.id.tvKeyMinus).isEnabled = true
                            requireView().findViewById<TextView>(R.id.tvKeyMinus).isClickable = true
                        }
                    }

                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                })

            // A length filter is installed only for a positive maxLength; with the default 0 the
            // text length is not limited.
            if (maxLength > 0)
                requireView().findViewById<EditText>(R.id.etMoney).filters = arrayOf(
                    InputFilter.LengthFilter(maxLength)
                )
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }

    /**
     * Only forwards to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs every time the dialog becomes visible.
     */
    override fun onStart() {
        super.onStart()
        try {
            if (dialog != null) {
                // The system soft keyboard is always hidden, so only the on-screen keypad writes
                // into etMoney.
                dialog!!.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }

    /**
     * Xử lý sự kiện click từ người dùng hoặc thiết bị
     */
    override fun onClick(v: View) {
        try {
            when (v.id) {
                // Accept: evaluate the text, then check emptiness, the upper limit and minValue in
                // that order before calling back.
                R.id.tvKeyAccept -> {
                    v.disableClickTemporarily()
                    // isItBegin=true resets value to 0, so value holds only the sum of the current
                    // text, e.g. "10+5-3" gives 12.
                    addExpression(
                        requireView().findViewById<EditText>(R.id.etMoney).text.toString(),
                        Operator.PLUS,
                        true
                    )
                    // Empty text shows a message instead of calling back.
                    if (requireView().findViewById<EditText>(R.id.etMoney).text.toString()
                            .trim().toString() == ""
                    ) {
                        //Kiểm tra số lượng khác null
                        context?.let {
                            MessageDialog.newInstance(
                                App.getAppContext()
                                    .getString(R.string.common_key_msg_quantity_must_not_be_null),
                                ""
                            ).show(childFragmentManager, null)
                        }
                    } else {
                        // Over the upper limit shows the MAX message; within it, minValue decides.
                        // A value equal to minValue is accepted.
                        if (isWithinLimit(value)) {
                            if (value >= minValue)
                                // This branch does not dismiss the dialog; the callback receives
                                // the dialog as its first argument.
                                yesCallback?.let { it(this, value) }
                            else {
                                // The message for a value below minValue depends on the mode and
                                // always includes minValue formatted by formatValue.
                                val message: String? = when (mode) {
                                    InputMode.UNIT_PRICE -> String.format(
                                        App.getAppContext()
                                            .getString(R.string.common_key_msg_keyboard_money_min_value),
                                        formatValue(minValue)
                                    )

                                    InputMode.MONEY -> App.getAppContext().getString(
                                        R.string.common_key_msg_keyboard_money_min_value,
                                        formatValue(minValue)
                                    )

                                    InputMode.PERCENTAGE -> App.getAppContext().getString(
                                        R.string.common_key_msg_keyboard_percent_min_value,
                                        formatValue(minValue)
                                    )

                                    InputMode.TIME -> App.getAppContext().getString(
                                        R.string.common_key_msg_keyboard_time_min_value,
                                        formatValue(minValue)
                                    )

                                    // In QUANTITY mode a non-empty minMessage replaces the
                                    // resource text.
                                    InputMode.QUANTITY -> if (TextUtils.isEmpty(minMessage)) App.getAppContext()
                                        .getString(
                                            R.string.common_key_msg_keyboard_quantity_min_value,
                                            formatValue(minValue)
                                        ) else
                                        minMessage

                                    else -> if (useDefaultMessage) App.getAppContext().getString(
                                        R.string.common_key_msg_keyboard_quantity_min_value,
                                        formatValue(minValue)
                                    ) else
                                        defaultMessage
                                }
                                // A null or blank message shows nothing, for example when
                                // useDefaultMessage is false and defaultMessage is null.
                                message?.let {
                                    if (!it.isBlank())
                                        context?.let { _ -> MessageDialog.newInstance(it, "").show(childFragmentManager, null) }
                                }
                            }
                        } else
                            showLimitError(LimitType.MAX_INPUT)
                    }

                }

                // Close: the no callback gets the text parsed by parseLocalizedDouble as one
                // number, not evaluated through addExpression, and the dialog is then dismissed in
                // every case.
                R.id.ivClose -> {
                    noCallback?.let {
                        it(
                            this,
                            requireView().findViewById<EditText>(R.id.etMoney).text.toString()
                                .parseLocalizedDouble(true)
                        )
                    }
                    dismiss()
                }

                // Backspace edits at the cursor; see onBackspace.
                R.id.ivBack -> {
                    onBackspace()
                }

                // Down: evaluate, then subtract one but never go below zero. For example, 3.5
                // becomes 2.5, and 0.5 or a negative value becomes 0.
                R.id.tvKeyDown -> {
                    addExpression(
                        requireView().findViewById<EditText>(R.id.etMoney).text.toString(),
                        Operator.PLUS,
                        true
                    )
                    if (value > 1)
                        value -= 1.0
                    else
                        value = 0.0

                    // The result replaces the whole text, formatted with formatNumber, and the
                    // cursor goes to the end; any expression collapses into one number.
                    requireView().findViewById<EditText>(R.id.etMoney).setText(
                        formatNumber(
                            value,
                            AmountFormatter.formatSymbols
                        )
                    )
                    requireView().findViewById<EditText>(R.id.etMoney)
                        .setSelection(requireView().findViewById<EditText>(R.id.etMoney).text.length)
                }

                // Up: evaluate, then add one if the result stays within the limit.
                R.id.tvKeyUp -> {
                    addExpression(
                        requireView().findViewById<EditText>(R.id.etMoney).text.toString(),
                        Operator.PLUS,
                        true
                    )
                    // The check uses abs(value + 1), and it is skipped when the whole text is
                    // selected. For example, in PERCENTAGE mode 100 does not step to 101 unless
                    // everything is selected.
                    if (isWithinLimit(abs(value + 1)) ||
                        (requireView().findViewById<EditText>(R.id.etMoney).selectionStart == 0 &&
                                requireView().findViewById<EditText>(R.id.etMoney).selectionEnd == requireView().findViewById<EditText>(
                            R.id.etMoney
                        ).text.length)
                    ) {
                        value += 1.0
                        requireView().findViewById<EditText>(R.id.etMoney).setText(
                            formatNumber(
                                value,
                                AmountFormatter.formatSymbols
                            )
                        )
                        requireView().findViewById<EditText>(R.id.etMoney)
                            .setSelection(requireView().findViewById<EditText>(R.id.etMoney).text.length)
                    }
                }

                // Clear always goes back to "0", not to the initial value.
                R.id.tvKeyClear -> {
                    resetToZero()
                }

                R.id.tvKey0,
                R.id.tvKey000,
                R.id.tvKey1,
                R.id.tvKey2,
                R.id.tvKey3,
                R.id.tvKey4,
                R.id.tvKey5,
                R.id.tvKey6,
                R.id.tvKey7,
                R.id.tvKey8,
                R.id.tvKey9 -> {
                    // The active operand with the key text appended must stay within the limit.
                    // For example, an operand "99" with the key "000" is checked as "99000". This
                    // check is skipped when the whole text is selected, because the key will
                    // replace it.
                    if (isWithinLimit(abs(getActiveNumberText().plus((v as TextView).text).parseLocalizedDouble(true))) ||
                        (requireView().findViewById<EditText>(R.id.etMoney).selectionStart == 0 &&
                                requireView().findViewById<EditText>(R.id.etMoney).selectionEnd == requireView().findViewById<EditText>(
                            R.id.etMoney
                        ).text.length)
                    ) {
                        inputDigit(v.text.toString())
                    }
                }

                // If a selection starts at 0, as after the initial select-all, the cursor
                // collapses to the end so the separator is appended. Otherwise a sign just before
                // the cursor is removed first.
                R.id.tvKeyComma -> {
                    if (requireView().findViewById<EditText>(R.id.etMoney).selectionStart != requireView().findViewById<EditText>(
                            R.id.etMoney
                        ).selectionEnd
                        && (requireView().findViewById<EditText>(R.id.etMoney).selectionStart) == 0
                    )
                        requireView().findViewById<EditText>(R.id.etMoney).setSelection(
                            requireView().findViewById<EditText>(R.id.etMoney).text.length
                        )
                    else
                        removeSignAtCursor()

                    // Only one separator per operand: hasNoDecimal looks only at the operand
                    // around the cursor.
                    if (hasNoDecimal())
                        inputDigit(AmountFormatter.formatSymbols.decimalSeparator.toString())
                }

                // Minus: after the same cursor handling as the comma key, any operator next to the
                // cursor is removed before the new one is inserted.
                R.id.tvKeyMinus -> {
                    if (requireView().findViewById<EditText>(R.id.etMoney).selectionStart != requireView().findViewById<EditText>(
                            R.id.etMoney
                        ).selectionEnd
                        && (requireView().findViewById<EditText>(R.id.etMoney).selectionStart) == 0
                    )
                        requireView().findViewById<EditText>(R.id.etMoney).setSelection(
                            requireView().findViewById<EditText>(R.id.etMoney).text.length
                        )
                    else
                        removeSignAtCursor()

                    // deleteSelection followed by inputDigit replaces an operator, so pressing
                    // minus after "12+" gives "12-" instead of "12+-".
                    deleteSelection()
                    inputDigit("-")
                }

                // Plus mirrors the minus key.
                R.id.tvKeyPlus -> {
                    if (requireView().findViewById<EditText>(R.id.etMoney).selectionStart != requireView().findViewById<EditText>(
                            R.id.etMoney
                        ).selectionEnd
                        && (requireView().findViewById<EditText>(R.id.etMoney).selectionStart) == 0
                    )
                        requireView().findViewById<EditText>(R.id.etMoney).setSelection(
                            requireView().findViewById<EditText>(R.id.etMoney).text.length
                        )
                    else
                        removeSignAtCursor()

                    deleteSelection()
                    inputDigit("+")
                }

                // Equal: evaluate, clear the text, then insert the formatted result. With empty
                // text, inputDigit puts it in as it is; for example, "10+5-3" becomes "12".
                R.id.tvKeyEqual -> {
                    addExpression(
                        requireView().findViewById<EditText>(R.id.etMoney).text.toString(),
                        Operator.PLUS,
                        true
                    )
                    requireView().findViewById<EditText>(R.id.etMoney).setText("")
                    inputDigit(formatValue(value))
                    // The text is now a single number, so Accept replaces Equal.
                    requireView().findViewById<TextView>(R.id.tvKeyAccept)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvKeyEqual)?.visibility = View.GONE
                }

                // Negate: evaluate first, then flip the sign of the total. For example, "5-8"
                // gives -3, and the text becomes the formatted 3.
                R.id.tvKeyNegative -> {
                    addExpression(
                        requireView().findViewById<EditText>(R.id.etMoney).text.toString(),
                        Operator.PLUS,
                        true
                    )
                    value *= -1.0
                    requireView().findViewById<EditText>(R.id.etMoney).setText("")
                    inputDigit(formatValue(value))
                    requireView().findViewById<TextView>(R.id.tvKeyAccept)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvKeyEqual)?.visibility = View.GONE
                }
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }

    /**
     * Xử lý sự kiện người dùng nhấn nút Back
     */
    private fun onBackspace() {
        // Deletes the character before a collapsed cursor, or the selected range, then reformats
        // and puts the cursor back where it belongs.
        try {
            inputText = requireView().findViewById<EditText>(R.id.etMoney).text.toString()
            // "0" is the floor: backspace on it does nothing.
            if (inputText == "0")
                return

            // With the cursor at position 0 and no selection, there is nothing to delete, so
            // nothing changes.
            if (requireView().findViewById<EditText>(R.id.etMoney).selectionStart > 0 ||
                requireView().findViewById<EditText>(R.id.etMoney).selectionEnd > 0
            ) {
                if (requireView().findViewById<EditText>(R.id.etMoney).selectionStart == requireView().findViewById<EditText>(
                        R.id.etMoney
                    ).selectionEnd
                ) {
                    // Empty text is written back unchanged.
                    if (inputText.isEmpty()) // khong quan tam
                        requireView().findViewById<EditText>(R.id.etMoney).setText(inputText)
                    else if (inputText.length == 1) {
                        // Deleting the only character leaves "0" with the cursor at its end.
                        inputText = "0"
                        requireView().findViewById<EditText>(R.id.etMoney).setText(inputText)
                        requireView().findViewById<EditText>(R.id.etMoney)
                            .setSelection(requireView().findViewById<EditText>(R.id.etMoney).length())
                    } else {
                        // Deleting just after a grouping separator also removes the digit before
                        // it. For example, with ',' as the grouping separator, "1,234" with the
                        // cursor at 2 becomes "234".
                        cursorPos = requireView().findViewById<EditText>(R.id.etMoney).selectionStart
                        var deltaRemoved = 1
                        if (cursorPos > 1 && inputText.substring(cursorPos - 1, cursorPos) == AmountFormatter.formatSymbols.groupingSeparator.toString()) {
                            inputText =
                                inputText.substring(0, cursorPos - 2) + inputText.substring(cursorPos)
                            deltaRemoved = 2
                        } else
                            inputText =
                                inputText.substring(0, cursorPos - 1) + inputText.substring(cursorPos)

                        // After reformatting, finalLength is the change in length that grouping
                        // causes. For example, "1,234" with the cursor at 5 deletes '4' to give
                        // "1,23", which formats to "123"; finalLength is -1 and the cursor goes to
                        // 5-1-1=3, the end.
                        val formatText = formatInput(inputText)
                        val finalLength = formatText.length - inputText.length

                        requireView().findViewById<EditText>(R.id.etMoney).setText(formatText)
                        // When the result is "0" the cursor goes to its end instead of the
                        // computed position.
                        if (formatText == "0") {
                            requireView().findViewById<EditText>(R.id.etMoney)
                                .setSelection(formatText.length)
                        } else {
                            requireView().findViewById<EditText>(R.id.etMoney)
                                .setSelection(cursorPos - deltaRemoved + finalLength)
                        }
                    }
                    requireView().findViewById<EditText>(R.id.etMoney).requestFocus()
                } else {
                    // Range deletion removes the selected characters and keeps the cursor at the
                    // start of the range, shifted by the length change from formatting.
                    val start =
                        requireView().findViewById<EditText>(R.id.etMoney).selectionStart
                    val end = requireView().findViewById<EditText>(R.id.etMoney).selectionEnd

                    inputText =
                        inputText.substring(0, start) + inputText.substring(end)
                    // Deleting everything leaves "0", so the text is never empty after backspace.
                    if (inputText.isEmpty()) inputText = "0"

                    val formatText = formatInput(inputText)
                    val finalLength = formatText.length - inputText.length

                    requireView().findViewById<EditText>(R.id.etMoney)
                        .setText(formatText)
                    requireView().findViewById<EditText>(R.id.etMoney).requestFocus()
                    requireView().findViewById<EditText>(R.id.etMoney)
                        .setSelection(start + finalLength)

                    // A result of "0" puts the cursor after it; otherwise the cursor stays at the
                    // shifted start.
                    if (inputText == "0") {
                        requireView().findViewById<EditText>(R.id.etMoney)
                            .setSelection(inputText.length)
                    } else {
                        requireView().findViewById<EditText>(R.id.etMoney)
                            .setSelection(start + finalLength)
                    }

                }
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }

    /**
     * Xóa dấu + hoặc - nằm ngay trước hoặc ngay sau con trỏ.
     */
    fun deleteSelection() {
        // Removes a '+' or '-' next to the cursor, so the sign keys replace an operator instead of
        // stacking two.
        try {
            val editText = requireView().findViewById<EditText>(R.id.etMoney)
            val fullText = editText.text.toString()

            var selectionStart = editText.selectionStart
            val selectionEnd = editText.selectionStart

            // Empty text has no operator to remove.
            if (fullText.isEmpty()) return
            if (selectionStart == 0 && selectionEnd == fullText.length) return

            var firstOperator = ""
            var firstChar = ""

            // At the start only the following character is checked; at the end only the preceding
            // one; in between both are checked.
            if (selectionStart == selectionEnd) { // Không bôi đen
                if (selectionStart == 0) { // Đang ở đầu chuỗi
                    firstChar = fullText.substring(0, 1)
                } else if (selectionEnd == fullText.length) { // Nếu đang ở cuối chuỗi → không có gì phía sau
                    firstOperator = fullText.substring(fullText.length - 1)
                } else { // Đang ở giữa chuỗi
                    firstOperator = fullText.substring(selectionStart - 1, selectionStart)
                    firstChar = fullText.substring(selectionEnd, selectionEnd + 1)
                }
            } else { // Có bôi đen
                firstOperator = fullText.substring((selectionStart - 1), selectionStart)
                firstChar = fullText.substring(selectionEnd, selectionEnd + 1)
            }

            // A preceding operator is dropped and the cursor moves back one. For example, "12+"
            // with the cursor at 3 becomes "12" with the cursor at 2.
            val prefix = if (firstOperator == "-" || firstOperator == "+") {
                fullText.substring(0, selectionStart - 1).also { selectionStart -= 1 }  // Bỏ phép toán trước con trỏ
            } else {
                fullText.substring(0, selectionStart)
            }

            // A following operator is dropped as well, so "5+|-3" becomes "5|3", where '|' marks
            // the cursor.
            val suffix = if (firstChar == "-" || firstChar == "+") {
                fullText.substring(selectionEnd + 1, fullText.length)  // Bỏ phép toán sau con trỏ
            } else {
                fullText.substring(selectionEnd, fullText.length)
            }

            // The text is rewritten even when nothing was removed.
            val resultText = prefix + suffix
            requireView().findViewById<EditText>(R.id.etMoney).setText(resultText)
            requireView().findViewById<EditText>(R.id.etMoney).setSelection(selectionStart)
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }

    /**
     * Kiểm tra chuỗi nhập hiện tại đã có dấu phân cách thập phân hay chưa
     */
    fun hasNoDecimal(): Boolean {
        // Checks only the operand around the cursor (see getActiveNumberText), so "1.5+2" still
        // allows a separator in the second operand.
        try {
            return !getActiveNumberText().contains(
                AmountFormatter.formatSymbols.decimalSeparator.toString()
            )
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
        // On an exception this returns false, so the comma key inserts nothing.
        return false
    }

    /**
     * Đặt giá trị về 0
     */
    fun resetToZero() {
        // Setting "0" fires the text watcher, which disables the minus key.
        requireView().findViewById<EditText>(R.id.etMoney).setText("0")
        requireView().findViewById<EditText>(R.id.etMoney).requestFocus()
        requireView().findViewById<EditText>(R.id.etMoney)
            .setSelection(requireView().findViewById<EditText>(R.id.etMoney).text.length)
    }

    /**
     * Nối chuỗi mới với lựa chọn hiện tại
     */
    private fun inputDigit(input: String) {
        // Inserts a key's text at the selection, replacing any selected characters, then reformats
        // the whole expression and places the cursor. It also switches between the Accept and
        // Equal keys depending on whether an operator remains.
        try {
            val fullText = requireView().findViewById<EditText>(R.id.etMoney).text
            inputText = fullText.toString()

            // Empty text or "0" is replaced outright rather than edited.
            if (inputText.isEmpty() || inputText == "0") {
                var formatted = input
                // A separator on empty text becomes "0" followed by the separator.
                if (input == AmountFormatter.formatSymbols.decimalSeparator.toString()) {
                    formatted = "0$input"
                } else if (input == "-" || input == "+" ||
                    input == requireView().findViewById<TextView>(R.id.tvKey000).text
                ) {
                    // A sign, or the current multi-zero label, on empty text gives "0", so the
                    // text never starts with an operator or extra zeros.
                    formatted = "0"
                }
                inputText = formatted
                requireView().findViewById<EditText>(R.id.etMoney).setText(inputText)
                requireView().findViewById<EditText>(R.id.etMoney).requestFocus()
                requireView().findViewById<EditText>(R.id.etMoney)
                    .setSelection(inputText.length)
            } else {
                var start = requireView().findViewById<EditText>(R.id.etMoney).selectionStart
                var end = requireView().findViewById<EditText>(R.id.etMoney).selectionEnd

                // A leading minus is removed and the selection shifted left by one, so the
                // branches below only work on the unsigned part; it is put back at the end.
                val isNegativeExpression = inputText.substring(0, 1) == "-"
                if (isNegativeExpression) { // neu d/dang la du am thi bo dau am ra de xu ly xong cho them dau vao
                    inputText = inputText.substring(1)
                    start -= 1
                    end -= 1

                    // The selection is clamped so a cursor that sat before the removed minus does
                    // not become negative.
                    if (end < 0) end = 0
                    if (start < 0) start = 0
                }

                // lengthChanged is how much formatting lengthened or shortened the text and is
                // used for the cursor. When checkZero is true the cursor is forced to the end.
                var lengthChanged = 0
                var checkZero = false
                var formatted: String

                // Separator key.
                if (input == AmountFormatter.formatSymbols.decimalSeparator.toString()) {// Không bôi đen - Đang ở cuối chuỗi
                    // At the end: the selection is dropped and the separator is appended to the
                    // raw text, not the formatted text.
                    if (end == inputText.length) {
                        inputText = inputText.substring(0, start)
                        val str =
                            inputText.substring(inputText.length - 1) // kiểm tra xem phía trước con trỏ có phải phép toán hay không
                        // A sign just before the cursor is removed, so "12+" followed by the
                        // separator key gives "12" plus the separator.
                        if (str == "-" || str == "+") { // nếu là phép toán thì bỏ đi để nhập số bên cạnh
                            inputText = inputText.substring(0, inputText.length - 1)
                            start -= 1
                        }
                        // formatResult is only used here to measure lengthChanged; the displayed
                        // text is inputText plus the separator.
                        appendFormatted(inputText, Operator.PLUS, true)
                        lengthChanged = formatResult.toString().length - inputText.length
                        inputText += input
                        formatted = inputText
                    } else { // Không bôi đen - Đang ở giữa chuỗi
                        // In the middle: checkZero is true when the text after the cursor has no
                        // sign and reads as zero. Formatting would drop such a fraction, so the
                        // separator is added back below.
                        checkZero = !inputText.substring(end).contains("+") &&
                                !inputText.substring(end).contains("-") &&
                                inputText.substring(end).parseLocalizedDouble(true) == 0.0 &&
                                input == AmountFormatter.formatSymbols.decimalSeparator.toString()

                        val textBeforeCursor = inputText.substring(0, start)
                        val textAfterCursor = inputText.substring(end)

                        inputText = textBeforeCursor + input + textAfterCursor
                        // A sign right before the new separator is removed, and the cursor moves
                        // back with it.
                        val firstChar = inputText.substring(start - 1, start)
                        if (firstChar == "-" || firstChar == "+") { // nếu là phép toán thì bỏ đi để nhập số bên cạnh
                            inputText =
                                inputText.substring(0, start - 1) + inputText.substring(start)
                            start -= 1
                        }
                        appendFormatted(inputText, Operator.PLUS, true)
                        formatted = formatResult.toString()
                        lengthChanged = formatted.length - inputText.length

                        // For example, "1200" with the cursor at 2 and '.' as the separator
                        // becomes "12.00", which formats to "12"; the separator is added back to
                        // give "12." with the cursor at the end.
                        if (checkZero)
                            formatted += AmountFormatter.formatSymbols.decimalSeparator
                    }

                } else if (input == "-" || input == "+") { // Nhập dấu + hoặc -
                    // A sign at the end: the selection is dropped and the sign is appended to the
                    // raw text.
                    if (end == inputText.length) {
                        inputText = inputText.substring(0, start)
                        val str =
                            inputText.substring(inputText.length - 1) // kiểm tra xem phía trước con trỏ có phải dấu thập phân hay không
                        // A separator just before the cursor is removed, so "12." followed by '-'
                        // gives "12-".
                        if (str == AmountFormatter.formatSymbols.decimalSeparator.toString()) { // nếu là dấu thập phân thì bỏ đi
                            inputText = inputText.substring(0, inputText.length - 1)
                            start -= 1
                        }
                        appendFormatted(inputText, Operator.PLUS, true)
                        lengthChanged = formatResult.toString().length - inputText.length
                        inputText += input
                        formatted = inputText
                    } else {// Không bôi đen - Đang ở giữa chuỗi
                        // In the middle: the sign is inserted at the cursor, and a separator right
                        // before it is removed.
                        checkZero = inputText.substring(end).parseLocalizedDouble(true) == 0.0 && input ==
                                AmountFormatter.formatSymbols.decimalSeparator.toString()

                        val textBeforeCursor = inputText.substring(0, start)
                        val textAfterCursor = inputText.substring(end)

                        inputText = textBeforeCursor + input + textAfterCursor
                        val firstChar = inputText.substring(start - 1, start)
                        if (firstChar == AmountFormatter.formatSymbols.decimalSeparator.toString()) { // nếu là dấu thập phân thì bỏ đi
                            inputText =
                                inputText.substring(0, start - 1) + inputText.substring(start)
                            start -= 1
                        }
                        appendFormatted(inputText, Operator.PLUS, true)
                        formatted = formatResult.toString()
                        lengthChanged = formatted.length - inputText.length
                    }
                } else { // người dùng nhập số từ 0-9 (hoặc 00/000)
                    // Digit keys, including the "00" or "000" key.
                    checkZero = inputText.substring(end).parseLocalizedDouble(true) == 0.0 && input ==
                            AmountFormatter.formatSymbols.decimalSeparator.toString()

                    // The separator followed by "0" is the tail that formatting would otherwise
                    // drop.
                    val decimalSeparator =
                        AmountFormatter.formatSymbols.decimalSeparator.toString() + "0"
                    run {
                        // Typing 0 at the end right after a separator must stay visible, even
                        // though formatting would remove it.
                        if (input == "0"
                            && end == inputText.length
                        ) {
                            val str = inputText.substring(end - 1)

                            // For example, "12." followed by 0: the existing text formats to "12",
                            // then the separator and "0" are appended, giving "12.0" with the
                            // cursor at the end.
                            if (str == AmountFormatter.formatSymbols.decimalSeparator.toString()) { // phía trước là dấu thập phân
                                appendFormatted(inputText, Operator.PLUS, true)
                                formatResult.append(decimalSeparator)
                                checkZero = true
                                return@run
                            }

                            // When the text already ends in the separator and "0", it is
                            // reformatted and the separator and "0" appended again, so "12.0"
                            // stays "12.0".
                            if (end >= 2) {
                                val doubleZero = inputText.substring(end - 2)
                                if (doubleZero == decimalSeparator) { // phía trước là dấu thập phân và số 0
                                    appendFormatted(inputText, Operator.PLUS, true)
                                    formatResult.append(decimalSeparator)
                                    checkZero = true
                                    return@run
                                }
                            }
                        }

                        // The normal case: the key text replaces the selection and the whole
                        // expression is reformatted.
                        val textBeforeCursor = inputText.substring(0, start)
                        val textAfterCursor = inputText.substring(end)

                        inputText = textBeforeCursor + input + textAfterCursor
                        appendFormatted(inputText, Operator.PLUS, true)
                    }

                    formatted = formatResult.toString()
                    lengthChanged = formatted.length - inputText.length
                }

                // The leading minus removed earlier is put back, and the cursor offset grows by
                // one to match.
                if (isNegativeExpression) {
                    lengthChanged += 1
                    formatted = String.format("%s%s", "-", formatted)
                }

                // A '+' or '-' after position 0 means an expression, so Equal is shown instead of
                // Accept. For example, "-5" keeps Accept, while "5-3" shows Equal.
                if (formatted.isNotEmpty() && (formatted.lastIndexOf("-") > 0 ||
                            formatted.lastIndexOf("+") > 0)
                ) {
                    requireView().findViewById<TextView>(R.id.tvKeyAccept)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvKeyEqual)?.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tvKeyAccept)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvKeyEqual)?.visibility = View.GONE
                }

                // The new text replaces the old one in full, which also fires the text watcher.
                requireView().findViewById<EditText>(R.id.etMoney).setText(formatted)
                requireView().findViewById<EditText>(R.id.etMoney).requestFocus()
                // Cursor: at the end when checkZero is true; just after the separator for the
                // separator key; otherwise after the inserted text plus the formatting shift,
                // capped at the text length.
                if (checkZero) {
                    requireView().findViewById<EditText>(R.id.etMoney)
                        .setSelection(formatted.length)
                } else if (input == AmountFormatter.formatSymbols.decimalSeparator.toString()) {
                    requireView().findViewById<EditText>(R.id.etMoney)
                        .setSelection(start + input.length)
                } else {
                    // For example, "123" with the cursor at 3 and key 4 formats to "1,234", so
                    // lengthChanged is 1 and the cursor goes to 3+1+1=5.
                    requireView().findViewById<EditText>(R.id.etMoney)
                        .setSelection(
                            if ((start + input.length + lengthChanged > formatted.length))
                                formatted.length
                            else
                                start + input.length + lengthChanged
                        )
                }
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }

    /**
     * Lấy phần chữ thuộc số hiện tại
     */
    private fun getActiveNumberText(): String {
        // Returns the operand that contains the cursor, without the selected characters. The limit
        // check for digits and hasNoDecimal depend on it.
        try {
            val numbers = requireView().findViewById<EditText>(R.id.etMoney).text.toString()
            val start = requireView().findViewById<EditText>(R.id.etMoney).selectionStart
            val end = requireView().findViewById<EditText>(R.id.etMoney).selectionEnd

            val findPlusIndex = numbers.indexOf("+")
            val findMinusIndex = numbers.indexOf("-")

            // With no '+' or '-' anywhere, the whole text is returned regardless of the cursor.
            if (findPlusIndex == -1 && findMinusIndex == -1)
                return numbers
            else {
                // The text is split around the selection, so selected characters are left out of
                // the operand.
                var start1 = numbers.substring(0, start)
                var end1 = numbers.substring(end)

                val lastPlusBeforeCursor =
                    start1.lastIndexOf("+")
                val lastMinusBeforeCursor =
                    start1.lastIndexOf("-")
                val firstPlusAfterCursor =
                    end1.indexOf("+")
                val firstMinusAfterCursor =
                    end1.indexOf("-")

                // The part before the cursor is kept from its last operator onward, including that
                // operator. For example, "12+345" with the cursor at the end gives "+345".
                if (lastPlusBeforeCursor != -1 && lastPlusBeforeCursor > lastMinusBeforeCursor)
                    start1 = start1.substring(lastPlusBeforeCursor)
                else if (lastMinusBeforeCursor != -1 && lastMinusBeforeCursor > lastPlusBeforeCursor)
                    start1 = start1.substring(lastMinusBeforeCursor)

                // The part after the cursor is cut at its next operator.
                if (firstPlusAfterCursor != -1 && firstPlusAfterCursor > firstMinusAfterCursor)
                    end1 = end1.substring(0, firstPlusAfterCursor)
                else if (firstMinusAfterCursor != -1 && firstMinusAfterCursor > firstPlusAfterCursor)
                    end1 = end1.substring(0, firstMinusAfterCursor)

                return start1 + end1
            }

        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
        // On any exception an empty string is returned.
        return ""
    }

    /**
     * Xóa ký tự dấu tại vị trí hiện tại của con trỏ nếu trước đó nó là dấu
     */
    private fun removeSignAtCursor() {
        // If the character just before the cursor is a sign, it is removed; in the middle of the
        // text, a following sign or separator is removed instead.
        try {
            inputText = requireView().findViewById<EditText>(R.id.etMoney).text.toString()

            var start = requireView().findViewById<EditText>(R.id.etMoney).selectionStart
            val end = requireView().findViewById<EditText>(R.id.etMoney).selectionEnd

            // Ký tự trước con trỏ
            val prevChar = inputText.substring(start - 1, end)

            // Only '+' or '-' right before the cursor triggers a change; otherwise the text is
            // written back as it was.
            if (prevChar == "-" || prevChar == "+") {
                // At the end of the text the sign itself is removed and the cursor moves back one.
                if (end == requireView().findViewById<EditText>(R.id.etMoney).length()) {
                    inputText =
                        inputText.substring(0, start - 1)
                    start -= 1
                } else {
                    // In the middle, text keeps the sign, and a sign or separator directly after
                    // the cursor is removed. For example, "12+-3" with the cursor at 3 becomes
                    // "12+3".
                    var text = inputText.substring(0, start)
                    var behind = inputText.substring(end)

                    if (text.isEmpty()) {
                        if (behind.isNotEmpty()) {
                            val behindSign = behind.substring(0, 1)
                            if (isPlusOrMinus(behindSign)) {
                                behind = behind.substring(1)
                            }
                        }
                    } else {
                        val beforeSign = text.substring(text.length - 1)
                        if (isPlusOrMinus(beforeSign)) {
                            if (behind.isNotEmpty() && isPlusOrMinus(behind.substring(0, 1))) {
                                behind = behind.substring(1)
                            }
                        }
                    }

                    inputText = text + behind
                }
            }

            // The text is always rewritten and the cursor set, which fires the text watcher even
            // when nothing changed.
            requireView().findViewById<EditText>(R.id.etMoney).setText(inputText)
            requireView().findViewById<EditText>(R.id.etMoney).setSelection(start)
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }

    /**
     * Kiểm tra xem chuỗi có phải là dấu phân cách thập phân / + / - hay không
     */
    private fun isPlusOrMinus(text: String): Boolean {
        // Also returns true for the decimal separator, so removeSignAtCursor treats a separator
        // like a sign.
        try {
            return text == AmountFormatter.formatSymbols.decimalSeparator.toString()
                    || text == "+"
                    || text == "-"
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
        return false
    }

    /**
     * Định dạng giá trị số theo chế độ nhập hiện tại (tiền tệ, phần trăm, thời gian...)
     */
    private fun formatValue(value: Double): String {
        // Display format used for the initial value, minValue messages and results of equal and
        // negate; TIME, QUANTITY and every other mode share formatFraction.
        return when (mode) {
            InputMode.UNIT_PRICE -> value.formatMaxDigits()
            InputMode.MONEY -> value.formatDecimal()
            InputMode.PERCENTAGE -> value.formatRounded()
            InputMode.TIME -> value.formatFraction()
            InputMode.QUANTITY -> value.formatFraction()
            else -> value.formatFraction()
        }
    }

    /**
     * Áp dụng phép toán (+ hoặc -) với giá trị cho trước vào biến tạm
     */
    private fun applySign(op: Operator, value: Double) {
        // Adds to or subtracts from the running value; any other operator leaves it unchanged.
        when (op) {
            Operator.PLUS -> this.value += value
            Operator.MINUS -> this.value -= value
            else -> {}
        }
    }

    /**
     * Thêm biểu thức (cộng/trừ) và tính toán tự động
     * @param input Chuỗi số hoặc biểu thức
     * @param op Toán tử hiện tại
     * @param isItBegin Đánh dấu nếu đây là phần đầu tiên trong biểu thức
     */
    private fun addExpression(input: String, op: Operator, isItBegin: Boolean) {
        // Evaluates a text made of '+' and '-' into value, splitting at the first operator and
        // recursing on the rest. For example, "10+5-3": plus first, so 10 is added; then "5-3"
        // adds 5 and recurses on "3" with MINUS, giving 12.
        try {
            // Only the top-level call, with isItBegin true, resets value to 0; recursive calls
            // keep adding to it.
            var str = if (isItBegin) 0.0 else value
            if (isItBegin)
                value = str
            val indexOfPlusInStr = input.indexOf("+")
            val indexOfMinusInStr = input.indexOf("-")

            // With no operator left, the whole text is applied with the operator that came before
            // it.
            if (indexOfPlusInStr == -1 && indexOfMinusInStr == -1)
                applySign(op, input.parseLocalizedDouble(true))
            else {
                // Splits at minus when it comes first or when there is no plus; otherwise at plus.
                // Both branches apply the left part with op, then pass the right part on with the
                // operator found.
                if (indexOfMinusInStr != -1 && (indexOfPlusInStr == -1 || indexOfPlusInStr >= indexOfMinusInStr)) { // dang kiem tra dau tru
                    val str1 = input.substring(0, indexOfMinusInStr)
                    applySign(
                        op,
                        str1.parseLocalizedDouble(true)
                    ) // tinh tong truoc dau + hoac - roi moi xet cach tinh
                    // The rest after the minus is evaluated with MINUS, so it is subtracted.
                    val str2 = input.substring(1 + indexOfMinusInStr)
                    addExpression(
                        str2,
                        Operator.MINUS,
                        false
                    ) //gan op tiep theo dua vao phep tinh truoc do
                } else {
                    val str1 = input.substring(0, indexOfPlusInStr)
                    applySign(
                        op,
                        str1.parseLocalizedDouble(true)
                    ) // tinh tong truoc dau + hoac - roi moi ap dung qua luoc tru
                    val str2 = input.substring(1 + indexOfPlusInStr)
                    addExpression(
                        str2,
                        Operator.PLUS,
                        false
                    ) //gan op tiep theo dua vao phep tinh truoc do
                }
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }

    /**
     * Trả về giới hạn tối đa cho phép nhập dựa theo mode
     */
    private fun getMaxLimit(): Double {
        // The limit shown in MAX_INPUT messages.
        try {
            return when (mode) {
                // For money modes this is the bound checked in isWithinLimit minus one.
                InputMode.UNIT_PRICE, InputMode.MONEY -> BigDecimal.valueOf(
                    9.9999999999999E13
                )
                    .subtract(BigDecimal.ONE).toDouble()

                // PERCENTAGE is capped at 100; other modes at 1.0E7.
                InputMode.PERCENTAGE -> BigDecimal.valueOf(
                    100.0
                ).toDouble()

                else -> BigDecimal.valueOf(
                    1.0E7
                ).toDouble()
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
        // Also used as the fallback if building the limit throws.
        return 1.0E7
    }

    /**
     * Trả về số chữ số tối đa sau dấu phẩy theo mode
     */
    private fun getMaxFractionDigits(): Int {
        // Fraction digits come from AmountFormatter for four modes; any other mode gets 0, which
        // disables the comma key and truncates every fraction in formatInput.
        return when (mode) {
            InputMode.UNIT_PRICE -> AmountFormatter.unitPriceDecimalDigits
            InputMode.MONEY -> AmountFormatter.amountDecimalDigits
            InputMode.PERCENTAGE -> AmountFormatter.coefficientDecimalDigits
            InputMode.QUANTITY -> AmountFormatter.quantityScale
            else -> 0
        }
    }

    /**
     * Định dạng một giá trị số theo số chữ số lẻ tối đa
     * @param value Giá trị cần định dạng
     * @param formatSymbols Ký hiệu định dạng (tuỳ chọn)
     * @return Chuỗi hiển thị đã format
     */
    private fun formatNumber(
        value: Double,
        formatSymbols: DecimalFormatSymbols? = null
    ): String {
        // A new DecimalFormat is built on every call, so changes to AmountFormatter's symbols or
        // the mode take effect immediately.
        val formatter =
            DecimalFormat().apply {
                decimalFormatSymbols = formatSymbols ?: AmountFormatter.formatSymbols
                // Fractions are rounded to the mode's digit count; DecimalFormat drops trailing
                // zero fraction digits, so 12.0 formats as "12".
                maximumFractionDigits = getMaxFractionDigits()
                isGroupingUsed = true
            }
        // For example, with ',' grouping, '.' decimal symbols and 2 fraction digits, 1234.5678
        // formats as "1,234.57".
        return formatter.format(value)
    }

    /**
     * Gắn chuỗi mới vào kết quả hiện tại, có kiểm tra biểu thức hoặc nối với toán tử
     */
    private fun appendFormatted(input: String, op: Operator, isItBegin: Boolean) {
        // Builds the display form of an expression in formatResult. Each operand goes through
        // formatInput and is joined with its sign, following the same splitting as addExpression.
        // For example, "1000+25-3" becomes "1,000+25-3".
        try {
            if (isItBegin) {
                // Only the top-level call starts a new buffer; recursive calls append to it, and
                // inputDigit reads it afterwards.
                formatResult = StringBuilder()
            }
            val indexOfPlusInStr = input.indexOf("+")
            val indexOfMinusInStr = input.indexOf("-")

            // The sign before an operand is added only when the buffer already has text, so a
            // leading operand that formats to "" also drops the sign after it.
            if (formatResult.isNotEmpty()) {
                if (op == Operator.PLUS)
                    formatResult.append("+")
                else
                    formatResult.append("-")
            }

            // With no operator left, the remaining text is one operand.
            if (indexOfPlusInStr == -1 && indexOfMinusInStr == -1)
                formatResult.append(formatInput(input))
            else {
                // Splits at the same operator addExpression would choose, so the display and the
                // computed value follow the same structure.
                if (indexOfMinusInStr != -1 && (indexOfPlusInStr == -1 || indexOfPlusInStr >= indexOfMinusInStr)) { // dang kiem tra dau tru
                    val str1 = input.substring(0, indexOfMinusInStr)
                    formatResult.append(
                        formatInput(str1)
                    ) // tinh tong truoc dau + hoac - roi moi xet cach tinh
                    val str2 = input.substring(1 + indexOfMinusInStr)
                    appendFormatted(
                        str2,
                        Operator.MINUS,
                        false
                    ) //gan op tiep theo dua vao phep tinh truoc do
                } else {
                    val str1 = input.substring(0, indexOfPlusInStr)
                    formatResult.append(
                        formatInput(str1)
                    ) // tinh tong truoc dau + hoac - roi moi ap dung qua luoc tru
                    val str2 = input.substring(1 + indexOfPlusInStr)
                    appendFormatted(
                        str2,
                        Operator.PLUS,
                        false
                    ) //gan op tiep theo dua vao phep tinh truoc do
                }
            }
        } catch (ex: Exception) {
            SystemUtils.logException(ex)
        }
    }
}
