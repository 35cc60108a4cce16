/*
 * Presenter for the dish display settings. It passes each save straight to its model without
 * validation or conversion, so values reach the model exactly as the view sends them.
 */
package renvania

import app.ui.base.BasePresenter
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.dishsetting.IDishDisplaySettingContract

class DishDisplaySettingPresenter(model: IDishDisplaySettingContract.IModel) :
    BasePresenter<IDishDisplaySettingContract.IView, IDishDisplaySettingContract.IModel>(
        model
    ), IDishDisplaySettingContract.IPresenter {

    /**
     * model is nullable here. When it is null, every save below does nothing and reports no error.
     */
    override fun saveDisplayModifierType(multiLine: Boolean) {
        model?.saveDisplayModifierType(multiLine)
    }

    override fun saveTimeAppetiser(time: Int) {
        model?.saveTimeAppetiser(time)
    }

    override fun saveTimeDessert(time: Int) {
        model?.saveTimeDessert(time)
    }

    override fun saveTimeMainCourse(time: Int) {
        model?.saveTimeMainCourse(time)
    }
}
