/*
 * Shows action history in a recycler view with a search box. Once the presenter loads, the
 * activity asks it for the list, and the presenter hands the result to displayListActionHistory.
 * That method keeps the full list in mData and shows it. Each search entry is sent to filterList
 * together with mData, and the callback replaces the shown rows. Because mData is never
 * overwritten by a filtered list, every search starts from the full data.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.sylalin

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppController
import androidx.loader.content.Loader
import app.sylalin.SylaLinModel
import app.sylalin.SylaLinPresenter
import app.ui.base.BaseRecyclerActivity
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.BaseViewHolder
import com.jakewharton.rxbinding2.widget.RxTextView
import app.util.setGone
import app.util.setVisible
import history.SylaLinViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_serve_history.*
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemBindListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemLongClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.TypeFactory
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.ViewHolderFactory
import vn.com.cyretro.qlnh.kdsbarcom.model.ActionHistory

class SylaLinActivity :
    BaseRecyclerActivity<ISylaLinContract.IView, ISylaLinContract.IPresenter>(),
    ISylaLinContract.IView {
    /**
     * Holds the search-text subscription built in initData.
     */
    lateinit var searchDisposable: Disposable
    /**
     * Full, unfiltered list from the presenter; it is lateinit, so the search handler checks
     * isInitialized because text can change before data arrives.
     */
    lateinit var mData: List<ActionHistory>

    /**
     * A null or empty list hides the recycler and shows the empty layout without calling setData,
     * so the previous rows stay in the adapter while hidden.
     */
    private fun updateList(list: List<ActionHistory>?) {
        if (list != null && !list.isEmpty()) {
            rvSylaLin.setVisible()
            llEmpty.setGone()
            setData(list)
        } else {
            rvSylaLin.setGone()
            llEmpty.setVisible()
        }
    }

    /**
     * Search chain: repeated values are dropped, a value passes only after 500 ms without a new
     * one, and the first debounced value is skipped. A null string becomes "" before it reaches
     * filterList.
     */
    override fun initData() {
        // Filter the list as the search text changes, ignoring the first emission
        val disposable =
            RxTextView.textChanges(edSearch.findViewById<EditText>(R.id.edContent)).map { obj: CharSequence -> obj.toString() }
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).distinctUntilChanged()
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .skip(1).subscribe { s ->
                    if (::mData.isInitialized) presenter?.filterList(
                        mData, s ?: ""
                    ) { updateList(it) }
                }
        searchDisposable = disposable
    }

    override fun initView() {
        ivBack.setOnClickListener { onBackPressed() }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_serve_history
    }

    override fun getLoaderId(): Int {
        return 10018
    }

    override fun hasFixedSize(): Boolean = true
    /**
     * With no diff callback, item changes are not compared row by row.
     */
    override fun getDiffCallback(): DiffCallback? = null
    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(this)
    override fun getRecyclerViewId(): Int = R.id.rvSylaLin
    /**
     * Click, bind and long-click hooks do nothing, and the type factory gives -1 for every item.
     * The view holder factory ignores viewType and always builds a SylaLinViewHolder.
     */
    override fun getOnItemClickListener(): OnItemClickListener = OnItemClickListener { view: View?, item: Any?, position: Int -> }
    override fun getViewHolderFactory(): ViewHolderFactory = ViewHolderFactory { parent: ViewGroup?, viewType: Int -> SylaLinViewHolder.create(parent!!) }
    override fun getOnItemBindListener(): OnItemBindListener = OnItemBindListener { holder: BaseViewHolder?, item: Any?, position: Int -> }
    override fun getOnItemLongClickListener(): OnItemLongClickListener? = OnItemLongClickListener { view: View?, item: Any?, position: Int -> }
    override fun getTypeFactory(): TypeFactory = TypeFactory { item: Any? -> -1 }

    override fun displayListActionHistory(
        data: List<ActionHistory>?
    ) {
        // A null result is ignored, so mData and the shown list keep their last values.
        if (data != null) {
            mData = data
            updateList(mData)
        }
    }

    override fun onPresenterLoaded(
        loader: Loader<ISylaLinContract.IPresenter>,
        presenter: ISylaLinContract.IPresenter?
    ) {
        // Uses the activity's presenter field, not the loader's argument, to start the fetch.
        this.presenter?.getListSylaLin()
    }

    override fun getView(): ISylaLinContract.IView {
        return this
    }

    override fun createPresenter(): ISylaLinContract.IPresenter {
        // The model is built on the application's data store.
        return SylaLinPresenter(SylaLinModel(AppController.getInstance().getDataStore()))
    }
}
