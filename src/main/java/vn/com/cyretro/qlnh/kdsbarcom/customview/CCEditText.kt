/*
 * Wraps an EditText in a RelativeLayout whose inflated layout adds a leading icon, a submit image,
 * a clear-text image, a title row with a required-field asterisk, and an error-message row. The
 * constructor inflates that layout and reads the CCEditText XML attributes to style the inner
 * field and choose which images show. It then installs a text watcher, a focus listener and a
 * clear click handler. These listeners share the focus flag and the clear-button flag, so the
 * clear image shows only while the field is focused and non-empty, and the error row hides as soon
 * as the user types or focuses. After using the button-flag setters, call refreshSubmitButton so
 * that visibility and padding match the new flags.
 */
package vn.com.cyretro.qlnh.kdsbarcom.customview

import android.content.Context
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.resources.ColorRes2
import app.resources.DimenRes
import app.resources.DrawableRes2
import app.resources.LayoutRes2
import vn.com.cyretro.qlnh.kdsbarcom.R
import app.resources.ViewIds
import app.util.gone
import app.util.visible
import androidx.core.content.ContextCompat

class CCEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs){

    /**
     * Outside watcher that receives every text callback from the inner EditText after this view's
     * own handling in onTextChanged.
     */
    var mTextWatcher: TextWatcher? = null
    /**
     * Read live by onTextChanged and the focus listener, and by getEditTextPaddingEnd when padding
     * is computed.
     */
    private var useClearTextButton = false
    private var useSubmitButton = false
    /**
     * Remembered so that refreshSubmitButton can reapply the same start padding the constructor
     * chose.
     */
    private var hasIcon = false
    /**
     * Holds the last focus state from the inner EditText's focus listener, so onTextChanged can
     * show the clear image only while the field has focus.
     */
    private var isFocused = false
    val mEditorActionListener: TextView.OnEditorActionListener? = null
    /**
     * Second focus listener, called after the one set on this layout itself.
     */
    var mFocusChangeListener: OnFocusChangeListener? = null
    /**
     * Maps view ids to views already found, so the property getters below do not search the
     * hierarchy on every access.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    // Views of the inflated layout, looked up through the cache
    private val editText: EditText
        get() = findCachedView(ViewIds.edContent) as EditText
    private val imgSubmit: AppCompatImageView
        get() = findCachedView(ViewIds.imgSubmit) as AppCompatImageView
    private val imgIcon: AppCompatImageView
        get() = findCachedView(ViewIds.imgIcon) as AppCompatImageView
    private val imgClear: AppCompatImageView
        get() = findCachedView(ViewIds.imgClear) as AppCompatImageView
    private val lnMessageError: LinearLayout
        get() = findCachedView(ViewIds.lnMessageError) as LinearLayout
    private val lnTitle: LinearLayout
        get() = findCachedView(ViewIds.lnTitle) as LinearLayout
    private val tvMessageError: TextView
        get() = findCachedView(ViewIds.tvMessageError) as TextView
    private val tvLabel: TextView
        get() = findCachedView(ViewIds.tvLabel) as TextView
    private val tvRedAsterisk: TextView
        get() = findCachedView(ViewIds.tvRedAsterisk) as TextView

    init {
        initAttributes(context, attrs)
    }

    /**
     * Returns the cached view if present, otherwise searches with findViewById. Only a non-null
     * result is cached, so a missing id is searched again on each call, and the non-null casts in
     * the getters above throw for it.
     */
    private fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    private fun initAttributes(context: Context, attributeSet: AttributeSet?) {
        // Inflation must come first, because every view getter used below resolves ids inside this
        // layout.
        inflate(context, LayoutRes2.view_cc_edit_text, this)
        // Plain text without suggestions is the default; an android:inputType attribute read later
        // overrides it.
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        editText.setOnEditorActionListener(mEditorActionListener)
        var typeArray: TypedArray? = null

        // Any exception in this block is printed and the rest of the setup is skipped, including
        // the listeners. The finally block still recycles the typed array.
        try {
            typeArray = getContext().obtainStyledAttributes(
                attributeSet, R.styleable.CCEditText, 0, 0
            )

            if (typeArray.hasValue(R.styleable.CCEditText_ccetBackground)) {
                val drawable =
                    typeArray.getDrawable(R.styleable.CCEditText_ccetBackground)
                if (drawable != null) {
                    editText.setBackgroundDrawable(drawable)
                }
            }
            if (typeArray.hasValue(R.styleable.CCEditText_ccetUseClearTextButton)) {
                useClearTextButton =
                    typeArray.getBoolean(R.styleable.CCEditText_ccetUseClearTextButton, true)
            }
            if (typeArray.hasValue(R.styleable.CCEditText_ccetUseSubmitTextButton)) {
                useSubmitButton =
                    typeArray.getBoolean(R.styleable.CCEditText_ccetUseSubmitTextButton, true)
            }
            // The submit flag is final at this point, because both flags are read above and
            // getEditTextPaddingEnd below depends on them.
            if (useSubmitButton) {
                imgSubmit.visible()
            } else {
                imgSubmit.gone()
            }
            if (typeArray.hasValue(R.styleable.CCEditText_ccetIconSubmit)) {
                imgSubmit.setImageResource(
                    typeArray.getResourceId(
                        R.styleable.CCEditText_ccetIconSubmit, 0
                    )
                )
            }
            if (typeArray.hasValue(R.styleable.CCEditText_ccetIcon)) {
                hasIcon = true
                imgIcon.setImageResource(
                    typeArray.getResourceId(
                        R.styleable.CCEditText_ccetIcon, 0
                    )
                )
                imgIcon.visibility = VISIBLE
                // With an icon, the start padding is default_height_input so the text clears the
                // icon. Without one it is margin_small. The end padding depends on how many
                // trailing buttons are enabled.
                editText.setPadding(resources.getDimensionPixelOffset(DimenRes.default_height_input),
                    0,
                    getEditTextPaddingEnd(),
                    0
                )
            } else {
                hasIcon = false
                imgIcon.visibility = GONE
                editText.setPadding(resources.getDimensionPixelOffset(DimenRes.margin_small),
                    0,
                    getEditTextPaddingEnd(),
                    0
                )
            }
            if (typeArray.hasValue(R.styleable.CCEditText_ccetTextSize)) {
                // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being
                // scaled again. The font_body_2 fallback cannot be used here, because hasValue has
                // already been checked.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typeArray.getDimension(
                    R.styleable.CCEditText_ccetTextSize,
                    resources.getDimension(DimenRes.font_body_2)
                ))
            }

            //Cấu hình ảnh Icon
            if (typeArray.hasValue(R.styleable.CCEditText_ccetIconTintColor)) {
                // The attribute holds a color resource id, which ContextCompat.getColor turns into
                // a color. SRC_IN repaints every opaque pixel of the icon in that color and keeps
                // its alpha.
                val colorId =
                    typeArray.getResourceId(
                        R.styleable.CCEditText_ccetIconTintColor,
                        ColorRes2.color_black
                    )
                imgIcon.setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.SRC_IN)
            }
            if (typeArray.hasValue(R.styleable.CCEditText_ccetIconSubmitTintColor)) {
                val colorId =
                    typeArray.getResourceId(
                        R.styleable.CCEditText_ccetIconSubmitTintColor,
                        ColorRes2.color_black
                    )
                imgSubmit.setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.SRC_IN)
            }

            if (typeArray.hasValue(R.styleable.CCEditText_ccetText)) {
                val text =
                    typeArray.getString(R.styleable.CCEditText_ccetText)
                // This text is set before the watcher is added below, so it neither hides an error
                // row from the attributes nor shows the clear image.
                editText.setText(text)
            }
            if (typeArray.hasValue(R.styleable.CCEditText_android_inputType)) {
                val inputType = typeArray.getInt(R.styleable.CCEditText_android_inputType, 0)
                editText.inputType = inputType
            }
            if (typeArray.hasValue(R.styleable.CCEditText_ccetHint)) {
                val hintText =
                    typeArray.getString(R.styleable.CCEditText_ccetHint)
                editText.hint = hintText
            }
            // The attribute value is read as a color int. The getColor fallback applies only when
            // the attribute is absent, which hasValue rules out here.
            if (typeArray.hasValue(R.styleable.CCEditText_ccetTextColor)) {
                val textColor =
                    typeArray.getInt(
                        R.styleable.CCEditText_ccetTextColor,
                        context.resources.getColor(ColorRes2.color_black)
                    )
                editText.setTextColor(textColor)
            }
            if (typeArray.hasValue(R.styleable.CCEditText_ccetTextHintColor)) {
                val textHintColor =
                    typeArray.getInt(
                        R.styleable.CCEditText_ccetTextHintColor,
                        context.resources.getColor(ColorRes2.color_gray)
                    )
                editText.setHintTextColor(textHintColor)
            }
            if (typeArray.hasValue(R.styleable.CCEditText_ccetIconClear)) {
                imgClear.setImageResource(
                    typeArray.getResourceId(
                        R.styleable.CCEditText_ccetIconClear,
                        DrawableRes2.ic_cancel_circle_red
                    )
                )
            }
            // Stores whatever IME action flags the attribute gives. Pressing the action key goes
            // to the listener passed to setMEditorActionListener.
            if (typeArray.hasValue(R.styleable.CCEditText_ccetImeOptions)) {
                val imeOptions =
                    typeArray.getInt(
                        R.styleable.CCEditText_ccetImeOptions,
                        EditorInfo.IME_ACTION_NONE
                    )
                editText.imeOptions = imeOptions
            }
            if (typeArray.hasValue(R.styleable.CCEditText_ccetGravityContent)) {
                // CENTER_VERTICAL is always OR-ed in. For example, an attribute value of RIGHT
                // becomes RIGHT|CENTER_VERTICAL, so only the horizontal part comes from XML.
                val gravity = typeArray.getInt(
                    R.styleable.CCEditText_ccetGravityContent,
                    Gravity.LEFT
                ) or Gravity.CENTER_VERTICAL
                editText.gravity = gravity
            }
            if (typeArray.hasValue(R.styleable.CCEditText_ccetCursorVisible)) {
                val cursorVisible =
                    typeArray.getBoolean(R.styleable.CCEditText_ccetCursorVisible, true)
                editText.isCursorVisible = cursorVisible
            }
            // An error given in XML stays visible until the first text change or the first time
            // the field gains focus.
            if (typeArray.hasValue(R.styleable.CCEditText_ccetMessageError)) {
                lnMessageError.visibility = VISIBLE
                val strMessageError =
                    typeArray.getString(R.styleable.CCEditText_ccetMessageError)
                tvMessageError.text = strMessageError
            }
            if (typeArray.hasValue(R.styleable.CCEditText_ccetTitle)) {
                lnTitle.visibility = VISIBLE
                val edtTitle = typeArray.getString(R.styleable.CCEditText_ccetTitle)
                tvLabel.text = edtTitle
            }
            // Without this attribute, the asterisk keeps the visibility set in the inflated
            // layout.
            if (typeArray.hasValue(R.styleable.CCEditText_ccetRequireNotNull)) {
                if (typeArray.getBoolean(R.styleable.CCEditText_ccetRequireNotNull, false)) {
                    tvRedAsterisk.visibility = VISIBLE
                } else {
                    tvRedAsterisk.visibility = GONE
                }
            }

            // The clear image always starts hidden; only the listeners below can show it.
            imgClear.visibility = GONE

            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    mTextWatcher?.afterTextChanged(s)
                }

                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    mTextWatcher?.beforeTextChanged(charSequence, i, i1, i2)
                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    try {
                        // Any edit clears a visible error message.
                        if (lnMessageError.visibility == VISIBLE) {
                            lnMessageError.visibility = GONE
                        }
                        // Reads the flag through isUseClearTextButton, so a later
                        // setUseClearTextButton call takes effect on the next keystroke without a
                        // refresh.
                        if (isUseClearTextButton()) {
                            if (charSequence.toString().isNotEmpty() && isFocused) {
                                imgClear.visibility = VISIBLE
                            } else {
                                imgClear.visibility = GONE
                            }
                        } else {
                            imgClear.visibility = GONE
                        }
                        mTextWatcher?.onTextChanged(charSequence, i, i1, i2)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            })

            // The focus flag is updated first so that onTextChanged sees the current state. Losing
            // focus always hides the clear image.
            editText.setOnFocusChangeListener { view, hasFocus ->
                try {
                    isFocused = hasFocus
                    if (!hasFocus) {
                        imgClear.visibility = GONE
                    } else {
                        if (lnMessageError.visibility == VISIBLE) {
                            lnMessageError.visibility = GONE
                        }
                        if (useClearTextButton) {
                            if (editText.text.toString().isEmpty()) {
                                imgClear.visibility = GONE
                            } else {
                                imgClear.visibility = VISIBLE
                            }
                        } else {
                            imgClear.visibility = GONE
                        }
                    }
                    // Forwards the event to the listener set on this layout itself, then to
                    // mFocusChangeListener.
                    onFocusChangeListener?.onFocusChange(view, hasFocus)
                    mFocusChangeListener?.onFocusChange(view, hasFocus)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            imgClear.setOnClickListener {
                try {
                    // Clearing fires onTextChanged with empty text, which hides the clear image
                    // again.
                    editText.setText("")
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            typeArray?.recycle()
        }
    }

    /**
     * Moves the cursor to the end of the new text. For example, "abc" gives selection 3, and null
     * clears the field and gives 0. Because the watcher fires, the error row is also hidden.
     */
    fun setText(text: String?) {
        editText.setText(text)
        editText.setSelection(text?.length ?: 0)
    }

    /**
     * Never null in practice, because toString of the editable returns "" when the field is empty.
     */
    val text: String?
        get() = editText.text.toString()

    fun isUseClearTextButton(): Boolean {
        return useClearTextButton
    }

    /**
     * Changes only the flag; call refreshSubmitButton to recompute the end padding.
     */
    fun setUseClearTextButton(useClearTextButton: Boolean) {
        this.useClearTextButton = useClearTextButton
    }

    /**
     * Changes only the flag; the submit image and padding update only when refreshSubmitButton
     * runs.
     */
    fun setUseSubmitButton(useSubmitButton: Boolean) {
        this.useSubmitButton = useSubmitButton
    }

    fun setSelection(currentPosition: Int) {
        editText.setSelection(currentPosition)
    }

    /**
     * Reserves room for the trailing buttons, one default_height_button for each enabled button.
     * For example, if that dimen is 40px, both buttons give 80px, one gives 40px, and none falls
     * back to margin_small.
     */
    private fun getEditTextPaddingEnd(): Int {
        return if (useSubmitButton && useClearTextButton) {
            resources.getDimensionPixelOffset(DimenRes.default_height_button) * 2
        } else if (useClearTextButton || useSubmitButton) {
            resources.getDimensionPixelOffset(DimenRes.default_height_button)
        } else {
            resources.getDimensionPixelOffset(DimenRes.margin_small)
        }
    }

    /**
     * Reapplies the same visibility and padding rules as the constructor, using the current flags
     * and the hasIcon value saved there.
     */
    fun refreshSubmitButton() {
        if (useSubmitButton) {
            imgSubmit.visible()
        } else {
            imgSubmit.gone()
        }
        if (hasIcon) {
            editText.setPadding(resources.getDimensionPixelOffset(DimenRes.default_height_input),
                0,
                getEditTextPaddingEnd(),
                0
            )
        } else {
            editText.setPadding(
                resources.getDimensionPixelOffset(DimenRes.margin_small),
                0,
                getEditTextPaddingEnd(),
                0
            )
        }
    }

    /**
     * Uses a nullable cast, so the hint is skipped rather than throwing if the inner field is not
     * found.
     */
    fun setHintText(text: String) {
        (findCachedView(ViewIds.edContent) as EditText?)?.hint = text
    }

    /**
     * Replaces the editor action listener on the inner EditText directly; the
     * mEditorActionListener property is not involved.
     */
    fun setMEditorActionListener(listener: TextView.OnEditorActionListener?) {
        editText.setOnEditorActionListener(listener)
    }

    /**
     * Only the submit image receives this click listener; the lambda gets the clicked image view.
     */
    fun setSubmitOnClickListener(listener: (View) -> Unit) {
        imgSubmit.setOnClickListener { listener.invoke(it) }
    }

}
