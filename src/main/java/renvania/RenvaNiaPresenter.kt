package renvania

import app.ui.base.BasePresenter
import vn.com.cyretro.qlnh.kdsbarcom.ui.setting.detail.dishsetting.IRenvaNiaContract

class RenvaNiaPresenter(model: IRenvaNiaContract.IModel) :
    BasePresenter<IRenvaNiaContract.IView, IRenvaNiaContract.IModel>(
        model
    ), IRenvaNiaContract.IPresenter {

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
