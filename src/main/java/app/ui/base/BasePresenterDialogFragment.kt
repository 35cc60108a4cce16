/*
 * Dialog base whose presenter is created and attached to getMvpView at the start of every
 * onCreateView, before the base inflates the layout, so bindViews, initView and initData all see
 * it.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView

abstract class BasePresenterDialogFragment<V : IView, P : IPresenter<V>> : BaseDialogFragment() {

    var presenter: P? = null
        private set

    abstract fun getMvpView(): V

    abstract fun createPresenter(): P

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each new view gets a new presenter, which replaces the previous one.
        presenter = createPresenter()
        presenter?.attachView(getMvpView())
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
