package app.ui.base

import android.os.Bundle
import android.view.View
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.PresenterFactory

abstract class BasePresenterFragment<V : IView, P : IPresenter<V>> : BaseFragment() {

    var presenter: P? = null

    abstract fun getLoaderId(): Int

    abstract fun getMvpView(): V

    abstract fun createPresenter(): P

    abstract fun onPresenterLoaded(loader: r0.a_2<P>, presenter: P?)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // BaseFragment has already called initView at this point, so presenter is still unset
        // there.
        super.onViewCreated(view, savedInstanceState)

        val loader = q0.a_2.b(this).c<P>(getLoaderId())
        if (loader == null) {
            loadPresenter()
        } else {
            // A loader that is not a PresenterLoader leaves presenter null, and onPresenterLoaded
            // then receives null.
            presenter = (loader as? PresenterLoader<P>)?.presenter
            presenter?.attachView(getMvpView())
            onPresenterLoaded(loader, presenter)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadPresenter() {
        q0.a_2.b(this).d(
            getLoaderId(),
            null,
            object : q0.a_2.a_3<P> {
                override fun b(id: Int, args: Bundle?): PresenterLoader<P> {
                    return PresenterLoader(
                        context, object : PresenterFactory {
                            override fun create(): IPresenter<*> {
                                return this@BasePresenterFragment.createPresenter()
                            }
                        }, "javaClass"
                    )

                }

                override fun a(loader: r0.a_2<P>) {
                    presenter?.detachView()
                }

                override fun c(loader: r0.a_2<P>, data: P) {
                    // The view is attached before onPresenterLoaded, so subclasses receive a
                    // presenter that is ready to use.
                    presenter = data
                    presenter?.attachView(getMvpView())
                    onPresenterLoaded(loader, data)
                }

            }
        )
    }

    override fun onDestroy() {
        // Detaching happens in onDestroy rather than onDestroyView. The view is re-attached on the
        // next onViewCreated.
        presenter?.detachView()
        super.onDestroy()
    }
}
