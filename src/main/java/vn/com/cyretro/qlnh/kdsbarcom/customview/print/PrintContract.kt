/*
 * Declares the MVP contracts: a view that can show a shimmer, a presenter that loads data, and an
 * empty model.
 */
package vn.com.cyretro.qlnh.kdsbarcom.customview.print

interface PrintContract  {
    interface IView: vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IView {
        fun showShimmer()
    }

    interface IPresenter: vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IPresenter<IView> {
        fun loadData()
    }

    interface IModel: vn.com.cyretro.qlnh.kdsbarcom.base.mvp.IModel {

    }
}
