package app.ui.base

import android.os.Bundle
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.PresenterFactory

/**
 * Reuses the presenter held by the loader for getLoaderId when one exists, and builds a new one
 * otherwise.
 */
abstract class BasePresenterActivity<V : IView, P : IPresenter<V>> : BaseActivity() {

    var presenter: P? = null

    abstract fun getLoaderId(): Int

    abstract fun getView(): V

    abstract fun createPresenter(): P

    abstract fun onPresenterLoaded(loader: r0.a_2<P>, presenter: P?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An existing loader means the presenter is kept, and only the new view is attached.
        val loader = q0.a_2.b(this).c<P>(getLoaderId())
        if (loader == null) {
            loadPresenter()
        } else {
            // A loader that is not a PresenterLoader leaves presenter null, and onPresenterLoaded
            // then receives null.
            presenter = (loader as? PresenterLoader<P>)?.presenter
            presenter?.attachView(getView())
            onPresenterLoaded(loader, presenter)
        }
    }

    fun loadPresenter() {
        q0.a_2.b(this).d(
            getLoaderId(),
            null,
            object : q0.a_2.a_3<P> {

                override fun b(id: Int, args: Bundle?): PresenterLoader<P> {
                    return PresenterLoader(
                        this@BasePresenterActivity,
                        object : PresenterFactory {
                            override fun create(): IPresenter<*> {
                                return createPresenter()
                            }
                        },
                        "javaClass"
                    )
                }

                override fun a(loader: r0.a_2<P>) {
                    // Only detaches the view. The presenter field itself is not cleared.
                    presenter?.detachView()
                }

                override fun c(loader: r0.a_2<P>, data: P) {
                    // The view is attached before onPresenterLoaded, so subclasses receive a
                    // presenter that is ready to use.
                    presenter = data
                    presenter?.attachView(getView())
                    onPresenterLoaded(loader, data)
                }
            }
        )
    }

    override fun onDestroy() {
        // Detaching first keeps the presenter from holding this activity's view after destruction.
        presenter?.detachView()
        super.onDestroy()
    }
}
