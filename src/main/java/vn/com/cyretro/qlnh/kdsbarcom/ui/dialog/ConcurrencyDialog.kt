/*
 * Shows a modal alert for a sync or concurrency event and reports the user's button press to a
 * listener. The secondary constructor stores the event kind, an optional order name and the
 * listener. It then inflates the layout and binds the four text views. It wires both buttons to
 * notify the listener and dismiss, and fills the message through buildMessage, which also hides or
 * relabels the buttons for each event kind. Any exception during setup is passed to
 * SystemUtils.handleException rather than propagated. onStart then makes the dialog
 * non-cancelable, so only the buttons close it.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import app.util.setGone
import app.api.SyncEventType as Concurrency
import app.resources.LayoutRes2 as LayoutRes
import app.resources.StringResources
import app.resources.ViewIds
import org.jetbrains.anko.sdk27.coroutines.onClick
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * The primary constructor only hands the context to Dialog; the content view, views, event kind
 * and listener are set up solely by the secondary constructor.
 */
class ConcurrencyDialog(private val ctx: Context) : Dialog(ctx) {
    /**
     * These views are assigned in the secondary constructor after setContentView; reading one
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var tvTitle: TextView
    lateinit var tvMessage: TextView
    lateinit var btnCancel: TextView
    lateinit var btnAccept: TextView

    /**
     * Selects the message and button layout in buildMessage and is handed back unchanged to the
     * listener on either click.
     */
    private lateinit var concurrency: Concurrency
    /**
     * Substituted into the order and invoice templates in buildMessage; when null, String.format
     * prints the text null in its place.
     */
    private var orderName: String? = null

    /**
     * The click handlers capture the constructor's non-null listener parameter directly, not this
     * field.
     */
    private var listener: IConcurrencyDialogListener? = null

    constructor(context: Context, orderName: String?, concurrency: Concurrency, listener: IConcurrencyDialogListener) : this(
        context) {
        this.concurrency = concurrency
        this.orderName = orderName
        this.listener = listener

        // One try covers the whole setup, so a failure at any step skips every step after it, and
        // the dialog can be left without handlers or message text.
        try {
            // requestFeature has to run before setContentView; calling it afterwards makes the
            // framework throw, which would land in the catch.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            val contentView: View = inflateContentView()
            setContentView(contentView)
            // findViewById returns null for an id the layout lacks, and the cast of null to
            // TextView then throws, ending setup at this point.
            tvTitle = contentView.findViewById<View>(ViewIds.tvTitle) as TextView
            tvMessage = contentView.findViewById<View>(ViewIds.tvMessage) as TextView
            btnAccept = contentView.findViewById<View>(ViewIds.btnAccept) as TextView
            btnCancel = contentView.findViewById<View>(ViewIds.btnCancel) as TextView

            // The listener is told before dismiss, so it runs while the dialog is still showing;
            // the handler is Anko's coroutine-based onClick.
            btnAccept.onClick {
                listener.onOK(concurrency)
                this@ConcurrencyDialog.dismiss()
            }

            btnCancel.onClick {
                listener.onCancel(concurrency)
                this@ConcurrencyDialog.dismiss()
            }

            // Must run after the buttons are bound, because buildMessage hides or relabels them as
            // it picks the text.
            val content = this.buildMessage()
            tvMessage.text = content
        } catch (e: Exception) {
            SystemUtils.handleException(e)
        }
    }

    /**
     * Each click calls exactly one of these methods, passing the event kind the dialog was built
     * with.
     */
    interface IConcurrencyDialogListener {
        fun onOK(concurrency: Concurrency)
        fun onCancel(concurrency: Concurrency)
    }

    /**
     * Inflates with a null root and attachToRoot false, so the view is returned detached and is
     * attached by the later setContentView call.
     */
    private fun inflateContentView(): View {
        val layoutInflater = ctx
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        return (layoutInflater as LayoutInflater).inflate(
            LayoutRes.dialog_concurrency_alert, null, false)
    }

    /**
     * toUpperCase without a locale uses the device's default locale, which is the case this
     * suppression covers.
     */
    @SuppressLint("DefaultLocale")
    private fun buildMessage(): String {
        // Stays empty for any event kind that reaches the else branch, and in that case the
        // buttons keep the text and visibility set by the layout.
        var content = ""
        // Most branches hide Cancel and give Accept a single label, so the dialog becomes a
        // one-button notice. ORDER_CHANGE keeps both buttons and relabels them, and NEW_BRAND
        // keeps Cancel with its layout text.
        when (concurrency) {
            // Only the Accept label differs here; clicking it still calls onOK with FORCE_VERSION,
            // and the listener decides what follows.
            Concurrency.FORCE_VERSION -> {
                content =
                    context.getString(StringResources.concurrency_msg_warning_force_version)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.concurrency_msg_check_version_update).toUpperCase()
            }
            Concurrency.DOMAIN_CHANGED -> {
                content =
                    context.getString(StringResources.concurrency_msg_domain_changed)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            Concurrency.SERVER_VERSION -> {
                content =
                    context.getString(StringResources.concurrency_msg_not_support_server_local)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_accept).toUpperCase()
            }
            Concurrency.SERVER_INACTIVE -> {
                content =
                    context.getString(StringResources.concurrency_msg_cukcuk_server_inactive)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_accept).toUpperCase()
            }
            Concurrency.BRANCH_STOP -> {
                content =
                    context.getString(StringResources.concurrency_msg_cukcuk_server_stop)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_accept).toUpperCase()
            }
            Concurrency.EMPLOYEE_CHANGE_ROLE -> {
                content =
                    context.getString(StringResources.concurrency_msg_warning_employe_changed_role)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_accept).toUpperCase()
            }
            Concurrency.ORDER_CANCEL -> {
                content =
                    context.getString(StringResources.concurency_msg_cancel)
                // For a template with one %s and orderName "T5", the result is the template with
                // T5 in place of %s. The same pattern repeats in the order, table and invoice
                // branches below.
                content = String.format(content, orderName)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            // The only branch where both buttons stay visible and are both relabelled, so the
            // listener can get either onOK or onCancel for this event.
            Concurrency.ORDER_CHANGE -> {
                content =
                    context.getString(StringResources.concurency_msg_change)
                content = String.format(content, orderName)
                btnCancel.text =
                    context.getString(StringResources.text_common_no).toUpperCase()
                btnAccept.text =
                    context.getString(StringResources.text_common_accept).toUpperCase()
            }
            Concurrency.ORDER_DELETE -> {
                content =
                    context.getString(StringResources.concurency_msg_delete)
                content = String.format(content, orderName)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            Concurrency.ORDER_DELIVERY -> {
                content =
                    context.getString(StringResources.concurency_msg_delivery)
                content = String.format(content, orderName)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            Concurrency.ORDER_DELETE_BY_OTHER -> {
                content =
                    context.getString(StringResources.concurency_msg_delete_by_other)
                content = String.format(content, orderName)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            Concurrency.ORDER_JOIN_DELETE -> {
                content =
                    context.getString(StringResources.concurency_msg_join_delete)
                content = String.format(content, orderName)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            Concurrency.ORDER_JOIN_CANCEL -> {
                content =
                    context.getString(StringResources.concurency_msg_join_cancel)
                content = String.format(content, orderName)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            Concurrency.ORDER_JOIN_PAID -> {
                content =
                    context.getString(StringResources.concurency_msg_join_paid)
                content = String.format(content, orderName)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            Concurrency.ORDER_PAID_BY_OTHER -> {
                content =
                    context.getString(StringResources.concurency_msg_paid_by_other)
                content = String.format(content, orderName)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            Concurrency.CHANGE_TABLE_CANCEL -> {
                content =
                    context.getString(StringResources.concurency_msg_change_table_cancel)
                content = String.format(content, orderName)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            Concurrency.CHANGE_TABLE_DELETE -> {
                content =
                    context.getString(StringResources.concurency_msg_change_table_delete)
                content = String.format(content, orderName)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            Concurrency.CHANGE_TABLE_PAID -> {
                content =
                    context.getString(StringResources.concurency_msg_change_table_paid)
                content = String.format(content, orderName)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            Concurrency.INVOICE_CANCEL -> {
                content =
                    context.getString(StringResources.concurency_msg_invoice_cancel)
                content = String.format(content, orderName)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            Concurrency.INVOICE_DELETE -> {
                content =
                    context.getString(StringResources.concurency_msg_invoice_deleted)
                content = String.format(content, orderName)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            Concurrency.INVOICE_CHANGED -> {
                content =
                    context.getString(StringResources.concurency_msg_invoice_changed)
                content = String.format(content, orderName)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            Concurrency.INVOICE_PAID -> {
                content =
                    context.getString(StringResources.concurency_msg_invoice_paid)
                content = String.format(content, orderName)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            Concurrency.CLOSED_SHIFT -> {
                content =
                    context.getString(StringResources.concurency_msg_closed_shift)
                // With no arguments, format only resolves escapes such as %% to %. A specifier
                // that needs an argument would throw here, and the constructor's catch handles it.
                content = String.format(content)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            Concurrency.INACTION -> {
                content =
                    context.getString(StringResources.concurency_msg_branch_inactive)
                content = String.format(content)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_close).toUpperCase()
            }
            // Cancel is neither hidden nor relabelled, so it shows whatever text the layout gives
            // it, next to Continue.
            Concurrency.NEW_BRAND -> {
                content =
                    context.getString(StringResources.concurency_msg_new_branch_out_sync)
                btnAccept.text =
                    context.getString(StringResources.text_common_continue).toUpperCase()
            }
            // This and the three branches after it show fixed sync warnings with no order name,
            // each with a single Accept button.
            Concurrency.CHANGE_SERVER_DEVICE_ID -> {
                content = context.getString(
                    StringResources.sync_msg_change_server_device_id_warning_on_main)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_accept).toUpperCase()
            }
            Concurrency.RESET_VERSION -> {
                content =
                    context.getString(StringResources.sync_msg_reset_version_warning_on_main)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_accept).toUpperCase()
            }
            Concurrency.CHANGE_SERVER_DEVICE_ID_LOGIN -> {
                content =
                    context.getString(StringResources.sync_msg_change_server_device_id_warning_login)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_accept).toUpperCase()
            }
            Concurrency.RESET_VERSION_LOGIN -> {
                content =
                    context.getString(StringResources.sync_msg_reset_version_warning_login)
                btnCancel.setGone()
                btnAccept.text =
                    context.getString(StringResources.text_common_accept).toUpperCase()
            }
            else -> {
            }
        }
        // The text is returned rather than set here; the constructor assigns it to tvMessage.
        return content
    }

    /**
     * Set on every start, so back presses and touches outside do not close the dialog; only the
     * two buttons, which call dismiss, do.
     */
    override fun onStart() {
        super.onStart()
        setCancelable(false)
    }

}
