package vn.com.cyretro.qlnh.kdsbarcom.base.mvp

/**
 * base presenter for MVP
 *
 * V : Class view
 */
interface IPresenter<in V : IView> {

    /**
     * attch view to the presenter
     *
     * @param view
     */
    fun attachView(view : V)

    /**
     * detach view
     */
    fun detachView()
}
