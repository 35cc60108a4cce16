/*
 * Renders receipts through AbstractPrintView's setData and reloadItems flow. It only supplies
 * binders for four line classes: headers, named toggles, described toggles and title-info items. A
 * print line of any other class has no binder registered here.
 */
package app.print.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import b2.DelegationAdapter
import app.ui.model.DescribedToggle
import app.ui.model.HeaderItem
import app.ui.model.NamedToggle
import app.ui.model.TitleInfoItem
import print.items.PrintDescriptionAdapter
import print.items.PrintHeaderAdapter
import print.items.PrintInfoAdapter
import print.items.PrintNameAdapter

class ReceiptPrintView : AbstractPrintView {

    val registeredViews = mutableMapOf<Int, View>()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * This is called from AbstractPrintView's constructors before this class's property
     * initializers run, so it must not read registeredViews.
     */
    override fun registerViewTypes(mAdapter: DelegationAdapter) {
        mAdapter.register(HeaderItem::class, PrintHeaderAdapter())
        mAdapter.register(NamedToggle::class, PrintNameAdapter())
        mAdapter.register(DescribedToggle::class, PrintDescriptionAdapter())
        mAdapter.register(TitleInfoItem::class, PrintInfoAdapter())
    }


}
