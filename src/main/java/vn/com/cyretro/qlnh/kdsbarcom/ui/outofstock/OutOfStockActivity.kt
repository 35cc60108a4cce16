/*
 * Hosts two out-of-stock pages, dishes and materials, in a tab-linked pager. Each page's
 * data-change listener reloads the other page, so a change on one tab shows up in the other. The
 * activity is registered with RxBus from initData until onDestroy. While registered, it shows or
 * hides the filter button on bus events, and the filter popup's confirmation reloads the dish
 * page.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.outofstock

import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.thread.EventThread
import outofstock.dish.ui.OutOfStockDishFragment
import app.api.SwipeDirection
import app.util.setGone
import app.util.setVisible
import kotlinx.android.synthetic.main.activity_out_of_stock.*
import ui.outofstock.material.OutOfStockMaterialFragment
import org.jetbrains.anko.sdk27.coroutines.onClick
import app.alerts.AlertPagerAdapter
import app.ui.base.BaseActivity
import app.core.FirebaseTracker
import vn.com.cyretro.qlnh.kdsbarcom.R
import vn.com.cyretro.qlnh.kdsbarcom.event.OnEventShowHideFilter
import vn.com.cyretro.qlnh.kdsbarcom.ui.popup.filteroutofstock.FilterOutOfStockPopup
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger

class OutOfStockActivity : BaseActivity() {

    private lateinit var mAdapter: AlertPagerAdapter
    private lateinit var outOfStockDishFragment: OutOfStockDishFragment
    private lateinit var outOfStockMaterialFragment: OutOfStockMaterialFragment

    override fun getLayoutId(): Int {
        return R.layout.activity_out_of_stock
    }

    override fun initData() {
        // This must stay paired with the unregister in onDestroy; without it, onEvent never
        // receives OnEventShowHideFilter.
        RxBus.get().register(this)

        //gửi screen
        FirebaseTracker.getInstance().setCurrentScreen(
            this,
            "Màn hình báo hết/báo còn",
            "Màn hình báo hết/báo còn"
        )
    }

    override fun initView() {
        // Any exception during setup is only logged, so the screen may be left partly wired
        // instead of crashing.
        try {
            setupViewPager()

            ivBack.onClick {
                onBackPressed()
            }

            ivFilter.setOnClickListener {
                // The button stays disabled for 1000 ms after a tap, even if showFilterPopup
                // throws, so rapid taps cannot stack popups.
                it.isEnabled = false
                try {
                   showFilterPopup()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                it.postDelayed(
                    {
                       it.isEnabled = true
                    }, 1000
                )
            }
        } catch (ex: Exception) {
            AppLogger.w(ex)
        }
    }

    private fun setupViewPager() {
        outOfStockDishFragment =
            OutOfStockDishFragment()
        outOfStockMaterialFragment =
            OutOfStockMaterialFragment()

        mAdapter =
            AlertPagerAdapter(
                supportFragmentManager
            )
        mAdapter.fragments.add(outOfStockDishFragment)
        mAdapter.fragments.add(outOfStockMaterialFragment)

        pagerOutOfStock.adapter = mAdapter
        // With SwipeDirection.NONE, pages are switched through the tab layout linked below.
        pagerOutOfStock.setAllowedSwipeDirection(
            SwipeDirection.NONE
        )
        tabLayout.setupWithViewPager(pagerOutOfStock)

        // A dish change reloads all materials, and a material change reloads dish data. Failures
        // are only logged, so one page's reload error cannot crash the other.
        outOfStockDishFragment.setDataChangeListener {
            try {
                outOfStockMaterialFragment.reloadAll()
            } catch (e: Exception) {
                AppLogger.w(e)
            }
        }

        outOfStockMaterialFragment.setDataChangeListener {
            try {
                outOfStockDishFragment.reloadData()
            } catch (e: Exception) {
                AppLogger.w(e)
            }
        }
    }

    private fun showFilterPopup() {
        val listener = object :
            FilterOutOfStockPopup.IItemOptionPopupListener {
            // Applying the filter reloads only the dish page.
            override fun onClickFilter() {
                outOfStockDishFragment.reloadData()
            }
        }
        val popup = FilterOutOfStockPopup(this, ivFilter, listener)
        popup.show()
    }

    override fun onDestroy() {
        RxBus.get().unregister(this)
        super.onDestroy()
    }

    /**
     * This runs on the main thread because it changes view visibility.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onEvent(event: OnEventShowHideFilter) {
        try {
            if (event.isShow) {
                ivFilter.setVisible()
            } else {
                ivFilter.setGone()
            }
        } catch (e: Exception) {
            AppLogger.w(e)
        }
    }
}
