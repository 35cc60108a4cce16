/*
 * Presenter activity that shows a list. After the base onCreate has set the layout, run initView
 * and initData, and started loading the presenter, it finds the RecyclerView by getRecyclerViewId.
 * If the view exists, it builds an OnlyAdapter from the subclass's type factory, view holder
 * factory, listeners and diff callback. setData and clearData forward to that adapter, and
 * replaceFragment swaps a fragment into the frmContent container.
 */
package app.ui.base

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.DiffCallback
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemBindListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnItemLongClickListener
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.TypeFactory
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.ViewHolderFactory
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView

abstract class BaseRecyclerActivity<V : IView, P : IPresenter<V>> : BasePresenterActivity<V, P>() {

    /**
     * RecyclerView
     */
    private var recyclerView: RecyclerView? = null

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
    abstract fun getTypeFactory(): TypeFactory

    /**
     * [ViewHolderFactory]
     */
    abstract fun getViewHolderFactory(): ViewHolderFactory

    /**
     * [OnItemClickListener]
     */
    abstract fun getOnItemClickListener(): OnItemClickListener

    /**
     * [OnItemLongClickListener]
     */
    abstract fun getOnItemLongClickListener(): OnItemLongClickListener?

    /**
     * [OnItemBindListener]
     */
    abstract fun getOnItemBindListener(): OnItemBindListener

    /**
     * [DiffCallback]
     */
    abstract fun getDiffCallback(): DiffCallback?

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs first, so the adapter is still null during initView, initData and any
        // onPresenterLoaded call made from a retained loader; setData there has no effect.
        super.onCreate(savedInstanceState)

        // ViewId cua recycler view
        recyclerView = findViewById(getRecyclerViewId())

        // Thiet lap adapter
        recyclerView?.let { setupAdapter() }
    }

    /**
     * Xoa all data
     */
    fun clearData() {
        // Like setData, this does nothing while adapter is null: before onCreate finishes, or when
        // the layout has no view with getRecyclerViewId.
        adapter?.setItems(null)
    }

    /**
     * Thiet lap lai data
     *
     */
    fun setData(dataList: List<Any>) {
        adapter?.setItems(dataList)
    }

    /**
     * Khoi tao adapter
     *
     */
    private fun setupAdapter() {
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
        this.recyclerView?.let { recyclerView ->
            recyclerView.setHasFixedSize(hasFixedSize())
            // The layout manager is taken from getLayoutManager once, at setup. The adapter is
            // attached last, after fixed size and layout manager are set.
            recyclerView.layoutManager = getLayoutManager()
            recyclerView.adapter = adapter
        }
    }

    /**
     * Replace fragment
     */
    fun replaceFragment(fragment: Fragment) {
        // The fragment is tagged with its simple class name, so findFragmentByTag can find it
        // again.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
            ViewIds.frmContent, fragment, fragment.javaClass.simpleName
        )
        // commit is asynchronous and throws if called after the activity has saved its state.
        transaction.commit()
    }
}
