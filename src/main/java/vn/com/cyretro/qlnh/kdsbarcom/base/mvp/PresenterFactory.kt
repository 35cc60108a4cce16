package vn.com.cyretro.qlnh.kdsbarcom.base.mvp

/**
 * Covariant, so a factory of a presenter subtype also serves where its supertype is expected.
 */
interface PresenterFactory<out T : IPresenter<*>> {
    /**
     * create Presenter
     *
     * @return Presenter
     */
    fun create(): T
}
