/*
 * Base MVP presenter holding a view and model, collecting RxJava subscriptions in one
 * CompositeDisposable and running coroutines on the main dispatcher under a Job. detachView clears
 * subscriptions, cancels the Job and drops the view, and attachView creates a new Job if the old
 * one was cancelled, so a reattached presenter can launch coroutines again.
 */
package app.ui.base

import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter
import vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView
import kotlin.coroutines.CoroutineContext

open class BasePresenter<V : IView, M : IModel>(var model: M?) : IPresenter<V>, CoroutineScope {

    var view: V? = null
    var scope: CompletableJob = Job()
    val disposables: CompositeDisposable = CompositeDisposable()
    val compositeDisposable: CompositeDisposable
        get() = disposables

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scope

    override fun attachView(view: V) {
        if (scope.isCancelled) scope = Job()
        this.view = view
    }

    override fun detachView() {
        disposables.clear()
        scope.cancel()
        this.view = null
    }
}
