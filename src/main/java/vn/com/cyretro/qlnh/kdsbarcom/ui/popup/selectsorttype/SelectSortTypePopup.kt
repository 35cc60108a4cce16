/*
 * Builds a dropdown popup listing three sort options (by name, by time, by type) and reports the
 * chosen option's type code to a listener. Construction runs setupAdapter, setupPopupView and
 * loadSortTypes in that order: the adapter must exist before the popup's list is bound to it, and
 * the load then fills it. The list is built on the io scheduler and delivered on the main thread,
 * and dismissing the popup disposes that subscription. Clicking a SortItem dismisses the popup and
 * then calls onSortTypeSelected, while show() places the popup under anchorView.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.popup.selectsorttype

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import app.api.DishSortType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.popup_language_list.view.*
import ui.sort.SortTypeHolder
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.model.SortItem
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Popup chọn kiểu sắp xếp
 *
 */
class SelectSortTypePopup(
    private var context: Context?,
    private var anchorView: View,
    private var sortType : Int,
    listener: IItemOptionPopupListener
) {
    private var popupWindow: PopupWindow? = null

    private var listener: IItemOptionPopupListener? = listener

    /**
     * Any exception during setup goes to SystemUtils.handleException instead of propagating, so
     * the object is still created but popupWindow may stay null, and show() then does nothing.
     */
    init {
        try {
            setupAdapter()
            setupPopupView()
            loadSortTypes()
        } catch (ex: Exception) {
            SystemUtils.handleException(ex)
        }
    }
    /**
     * Adapter cho rv sort type
     */
    private lateinit var mSortTypeAdapter: OnlyAdapter


    // disposable load sort type
    private lateinit var mLoadSortTypeDisposable: Disposable
    /**
     * Tạo viewholder cho adapter sort type
     */
    private fun createViewHolder(parent: ViewGroup, i: Int): BaseViewHolder {
        // Every holder gets the sortType passed to the constructor; the view type argument i is
        // not used.
        return SortTypeHolder.create(parent, sortType)
    }

    /**
     * Click vào item của adapter sort type item
     */
    private fun onSortTypeItemClick(view: View, sortTypeItem: Any, position: Int) {
        // Items that are not SortItem are ignored, so there is no dismiss and no callback for
        // them.
        if (sortTypeItem is SortItem){
            // Dismissing first runs the dismiss listener, which disposes the load subscription,
            // before the listener receives the chosen type.
            popupWindow?.dismiss()
            listener?.onSortTypeSelected(sortTypeItem.type)
        }
    }



    /**
     * Dispose load sort type
     */
    private fun disposeLoadSortType() {
        // Called from the dismiss listener; it relies on loadSortTypes having assigned the
        // disposable during init.
        mLoadSortTypeDisposable.dispose()
    }

    /**
     * Build data sort item
     */
    private fun buildSortTypes() : List<SortItem> {
        // The list order here is the display order, and each item pairs a DishSortType code with
        // its label read through the application context.
        return arrayListOf(
            SortItem(DishSortType.SORT_BY_NAME.type,App.applicationContext().getString(R.string.label_sort_by_name)),
            SortItem(DishSortType.SORT_BY_TIME.type,App.applicationContext().getString(R.string.label_sort_by_time)),
            SortItem(DishSortType.SORT_BY_TYPE.type,App.applicationContext().getString(R.string.label_sort_by_type))
        )
    }

    /**
     * Setup adapter sort
     */
    private fun setupAdapter() {
        mSortTypeAdapter = OnlyAdapter.builder()
            .viewHolderCreator { parent, viewType -> createViewHolder(parent, viewType) }
            .onItemClick { view, item, position -> onSortTypeItemClick(view, item, position)}
            .build()
    }

    /**
     * Setup popup
     */
    private fun setupPopupView() {
        val layoutInflater = LayoutInflater.from(context)
        val popupView = layoutInflater.inflate(R.layout.popup_language_list, null)
        popupWindow =
            PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // With outside-touchable and focusable set, a touch outside the popup closes it, which
        // also runs the dismiss listener below.
        popupWindow!!.isOutsideTouchable = true
        popupWindow?.isFocusable = true
        popupWindow?.setBackgroundDrawable(context?.resources?.getDrawable(R.drawable.bg_conner_shadow))
        popupWindow?.setOnDismissListener { disposeLoadSortType() }
        // Binds the list to the adapter created in setupAdapter, so setupAdapter must run before
        // this method.
        popupView.rvLanguageSupport.layoutManager = LinearLayoutManager(context)
        popupView.rvLanguageSupport.adapter = mSortTypeAdapter
    }

    /**
     * load sort type data
     */
    private fun loadSortTypes() {
        // buildSortTypes runs on the io scheduler and setItems on the main thread, so the list can
        // still be empty right after construction.
        mLoadSortTypeDisposable = Observable.fromCallable { buildSortTypes() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mSortTypeAdapter.setItems(it)
            }

    }

    /**
     * Show popup
     */
    fun show() {
        // Shows the popup just below anchorView; if popupWindow is null, the safe call makes this
        // a no-op.
        popupWindow?.showAsDropDown(anchorView)
    }


    /**
     * Interface call back popup item cick action
     */
    interface IItemOptionPopupListener{
        /**
         * Receives the type code of the clicked SortItem, which is one of the DishSortType type
         * values built in buildSortTypes.
         */
        fun onSortTypeSelected(type : Int)


    }

}
