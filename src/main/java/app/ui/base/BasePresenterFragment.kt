/*
 * Fragment counterpart of the presenter activity: the presenter is held by a Loader under
 * getLoaderId, so LoaderManager can keep it across configuration changes. Loading starts in
 * onViewCreated after BaseFragment has run initView, so on first creation initView sees no
 * presenter. A retained loader's presenter is reused and reattached to getMvpView. Otherwise the
 * loader callbacks attach the delivered presenter and call onPresenterLoaded. The view is detached
 * in onDestroy, not in onDestroyView.
 */
package app.ui.base

import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import android.view.View
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.PresenterFactory

abstract class BasePresenterFragment<V : IView, P : IPresenter<V>> : BaseFragment() {

    var presenter: P? = null

    abstract fun getLoaderId(): Int

    abstract fun getMvpView(): V

    abstract fun createPresenter(): P

    abstract fun onPresenterLoaded(loader: Loader<P>, presenter: P?)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For a later view of the same fragment, or after recreation, the loader already exists.
        // The presenter is then taken from it instead of starting a new load.
        val loader = LoaderManager.getInstance(this).getLoader<P>(getLoaderId())
        if (loader == null) {
            loadPresenter()
        } else {
            // A loader that is not a PresenterLoader yields null here, and onPresenterLoaded
            // receives null.
            presenter = (loader as? PresenterLoader<P>)?.presenter
            presenter?.attachView(getMvpView())
            onPresenterLoaded(loader, presenter)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadPresenter() {
        LoaderManager.getInstance(this).initLoader(
            getLoaderId(),
            null,
            object : LoaderManager.LoaderCallbacks<P> {
                override fun onCreateLoader(id: Int, args: Bundle?): Loader<P> {
                    return PresenterLoader(
                        context, object : PresenterFactory<P> {
                            override fun create(): P {
                                return this@BasePresenterFragment.createPresenter()
                            }
                        }, "javaClass"
                    )

                }

                override fun onLoaderReset(loader: Loader<P>) {
                    presenter?.detachView()
                }

                override fun onLoadFinished(loader: Loader<P>, data: P) {
                    presenter = data
                    presenter?.attachView(getMvpView())
                    onPresenterLoaded(loader, data)
                }

            }
        )
    }

    override fun onDestroy() {
        presenter?.detachView()
        super.onDestroy()
    }
}
