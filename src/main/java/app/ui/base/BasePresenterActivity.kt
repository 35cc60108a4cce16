/*
 * Keeps the activity's presenter in a Loader, which LoaderManager retains across configuration
 * changes. onCreate either starts the loader or, when one with getLoaderId already exists, takes
 * its presenter, attaches getView and calls onPresenterLoaded. onDestroy detaches the view. All of
 * this runs after BaseActivity.onCreate, so initView and initData run before presenter is assigned
 * here.
 */
package app.ui.base

import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.PresenterFactory

abstract class BasePresenterActivity<V : IView, P : IPresenter<V>> : BaseActivity() {

    var presenter: P? = null

    abstract fun getLoaderId(): Int

    abstract fun getView(): V

    abstract fun createPresenter(): P

    abstract fun onPresenterLoaded(loader: Loader<P>, presenter: P?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val loader = LoaderManager.getInstance(this).getLoader<P>(getLoaderId())
        if (loader == null) {
            loadPresenter()
        } else {
            // A retained loader that is not a PresenterLoader gives null through the safe cast,
            // and onPresenterLoaded is then called with null.
            presenter = (loader as? PresenterLoader<P>)?.presenter
            presenter?.attachView(getView())
            onPresenterLoaded(loader, presenter)
        }
    }

    fun loadPresenter() {
        LoaderManager.getInstance(this).initLoader(
            getLoaderId(),
            null,
            object : LoaderManager.LoaderCallbacks<P> {

                override fun onCreateLoader(id: Int, args: Bundle?): Loader<P> {
                    return PresenterLoader(
                        this@BasePresenterActivity,
                        object : PresenterFactory<P> {
                            // The subclass's createPresenter is reached only through this factory
                            // handed to PresenterLoader, not on each activity recreation.
                            override fun create(): P {
                                return createPresenter()
                            }
                        },
                        "javaClass"
                    )
                }

                override fun onLoaderReset(loader: Loader<P>) {
                    presenter?.detachView()
                }

                // LoaderManager calls this when the loader delivers. The delivered presenter is
                // stored before the view is attached and the subclass is told.
                override fun onLoadFinished(loader: Loader<P>, data: P) {
                    presenter = data
                    presenter?.attachView(getView())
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
