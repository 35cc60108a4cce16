/*
 * Holds one presenter made by the factory and hands it out through androidx Loader callbacks.
 * onStartLoading delivers the held presenter or, if none, calls forceLoad, which runs onForceLoad
 * to build one; onReset detaches its view and drops it so the next start builds a new one.
 */
package app.ui.base

import android.content.Context
import android.util.Log
import androidx.loader.content.Loader
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.PresenterFactory

/**
 * A null context throws at the !! before the Loader is built.
 */
class PresenterLoader<T : IPresenter<*>>(
    context: Context?,
    private val factory: PresenterFactory<T>,
    private val tag: String
) : Loader<T>(
    context!!
) {
    var presenter: T? = null
        private set

    override fun onForceLoad() {
        Log.i("PresenterLoader", "onForceLoad-$tag")
        this.presenter = factory.create()
        deliverResult(presenter)
    }

    override fun onReset() {
        Log.i("PresenterLoader", "onReset-$tag")
        presenter?.detachView()
        presenter = null
    }

    override fun onStartLoading() {
        Log.i("PresenterLoader", "onStartLoading-$tag")

        presenter?.let {
            deliverResult(it)
        } ?: run {
            forceLoad()
        }
    }

    override fun onStopLoading() {
        Log.i("loader", "onStopLoading-$tag")
    }

    /**
     * OVERRIDES
     */
    override fun deliverResult(presenter: T?) {
        super.deliverResult(presenter)
        Log.i("PresenterLoader", "deliverResult-$tag")
    }

}
