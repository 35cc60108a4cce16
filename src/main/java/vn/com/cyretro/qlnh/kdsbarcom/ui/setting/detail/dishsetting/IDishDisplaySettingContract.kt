/*
 * Declares how dish display settings are saved: the presenter receives the view's choices for
 * showing modifiers and for the appetiser, main-course and dessert times, and the model stores
 * each value through a matching save call.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.dishsetting

interface IDishDisplaySettingContract {
    interface IModel : vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel {
        /**
         * isShow decides whether modifiers are displayed with a dish.
         */
        fun saveDisplayModifierType( isShow: Boolean)
        fun saveTimeAppetiser(time: Int)
        fun saveTimeMainCourse( time: Int)
        fun saveTimeDessert( time: Int)
    }

    /**
     * Declares nothing; these settings are only written, never pushed back to the view.
     */
    interface IView: vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView {

    }

    interface IPresenter: vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<IDishDisplaySettingContract.IView> {
        /**
         * Matches the model's save methods one to one; the time methods are listed in a different
         * order, and nothing here depends on that order.
         */
        fun saveDisplayModifierType(isShow: Boolean)
        fun saveTimeAppetiser(time: Int)
        fun saveTimeDessert(time: Int)
        fun saveTimeMainCourse(time: Int)
    }
}
