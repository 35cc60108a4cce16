/*
 * Presenter fragment that shows a list. In onCreateView, after BaseFragment inflates the root, it
 * finds the RecyclerView by getRecyclerViewId and builds an OnlyAdapter from the subclass's
 * factories, listeners and diff callback. This happens before onViewCreated, so the adapter
 * already exists when initView runs and when the presenter is loaded; setData from
 * onPresenterLoaded therefore reaches it. Every new view gets a new adapter.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemBindListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemLongClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.TypeFactory
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.ViewHolderFactory
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView

abstract class BaseRecyclerFragment<V : IView, P : IPresenter<V>> : BasePresenterFragment<V, P>() {

    /**
     * RecyclerView
     */
    var recyclerView: RecyclerView? = null
        private set

    /**
     * Adapter
     */
    var adapter: OnlyAdapter? = null
        private set

    /**
     * Id cua recyclerview
     */
    @IdRes
    abstract fun getRecyclerViewId(): Int

    /**
     * Xac dinh co can tinh toan lai kich thuoc tren recyclerview khong
     *
     * @return true - not change, false - change
     */
    abstract fun hasFixedSize(): Boolean

    /**
     * Layout manager cho recyclerview
     *
     * @return LayoutManager
     */

    abstract fun getLayoutManager(): RecyclerView.LayoutManager

    /**
     * [TypeFactory]
     */
    abstract fun getTypeFactory(): TypeFactory?

    /**
     * [ViewHolderFactory]
     */
    abstract fun getViewHolderFactory(): ViewHolderFactory

    /**
     * [OnItemClickListener]
     */
    abstract fun getOnItemClickListener(): OnItemClickListener?

    /**
     * [OnItemLongClickListener]
     */
    abstract fun getOnItemLongClickListener(): OnItemLongClickListener?

    /**
     * [OnItemBindListener]
     */
    abstract fun getOnItemBindListener(): OnItemBindListener?

    /**
     * [DiffCallback]
     */
    abstract fun getDiffCallback(): DiffCallback?

    val dataList: MutableList<Any> = mutableListOf()

    /**
     * Thiet lap lai data
     *
     */
    fun setData(dataList: List<*>) {
        // Does nothing while adapter is null, that is, before the first onCreateView or when the
        // layout has no view with getRecyclerViewId.
        adapter?.setItems(dataList)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // BaseFragment's onCreateView returns the inflated mRootView, so the !! below holds.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // ViewId cua recycler view
        recyclerView = view!!.findViewById(getRecyclerViewId())

        // Thiet lap adapter
        recyclerView?.let { setupAdapter() }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Khoi tao adapter
     *
     */
    fun setupAdapter() {
        // Adapter
        this.adapter = OnlyAdapter.builder()
            .typeFactory(getTypeFactory())
            .viewHolderFactory(getViewHolderFactory())
            .onItemClickListener(getOnItemClickListener())
            .onItemLongClickListener(getOnItemLongClickListener())
            .onItemBindListener(getOnItemBindListener())
            .diffCallback(getDiffCallback())
            .build()

        // Set value
        recyclerView?.let { recyclerView ->
            recyclerView.setHasFixedSize(hasFixedSize())
            // Each setupAdapter call builds and attaches a fresh adapter, replacing the one
            // before. Data given to the old adapter through setData is not carried over here.
            recyclerView.layoutManager = getLayoutManager()
            recyclerView.adapter = adapter
        }
    }
}
