package aboutdialog

import android.view.View
import android.widget.TextView
import app.api.Country
import app.ui.base.BaseDialogFragment
import java.util.Calendar
import kotlin.math.roundToInt
import app.resources.LayoutRes2
import app.resources.StringResources
import app.resources.ViewIds
import app.util.StringUtils2
import app.core.FirebaseTracker
import app.util.getScreenWidth
import app.util.openUrlInCustomTab
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLNational
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils

/**
 * Dialog hiển thị thông tin về ứng dụng
 */
class AboutDialog : BaseDialogFragment() {

    fun clearViewCache() {
        viewCache4.clear()
    }

    /**
     * Maps a view id to its lookup result. getOrPut treats a stored null as absent, so an id that
     * was not found is searched again on the next call.
     */
    private val viewCache4 = mutableMapOf<Int, View?>()

    private val copyrightStartYear = 2015

    override fun getLayoutId(): Int = LayoutRes2.dialog_about

    override fun getDialogWidth(): Int {
        // Sixty percent of the screen width, or of 400 when no activity is attached: 1080 gives
        // 648, and no activity gives 240.
        return ((activity?.let { it.getScreenWidth() } ?: 400) * 0.60).roundToInt()
    }

    override fun bindViews(rootView: View) {
    }

    override fun initData() {
    }

    override fun initView() {
        // Thiết lập thông tin phiên bản ứng dụng
        (findCachedView(ViewIds.tvVersion) as TextView?)?.let { tvVersion ->
            val format = getString(StringResources.more_setting_product_info_label_app_version)
            tvVersion.text = String.format(format, "127.0.0.0")
        }

        // Thiết lập năm bản quyền
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val copyrightYear = if (currentYear == copyrightStartYear) {
            currentYear.toString()
        } else {
            "$copyrightStartYear - $currentYear"
        }

        (findCachedView(ViewIds.tvCopyright) as TextView?)?.let { tvCopyright ->
            val format = getString(StringResources.more_setting_product_info_label_copyright)
            tvCopyright.text = String.format(format, copyrightYear)
        }

        // Thiết lập URL website theo ngôn ngữ quốc gia
        val national = DLNational.getInstance().loadNational()
        // Only the Vietnamese and German language codes get their own host. Any other stored
        // language falls to the else branch.
        when {
            StringUtils2.equalsText(
                national?.language,
                Country.VIETNAM.getLanguageCode()
            ) -> {
                (findCachedView(ViewIds.tvWebsiteUrl) as TextView?)?.let { tvWebsiteUrl ->
                    val format =
                        getString(StringResources.more_setting_product_info_label_website_value)
                    tvWebsiteUrl.text = String.format(format, "product-vn.example")
                }
            }

            StringUtils2.equalsText(
                national?.language,
                Country.GERMANY.getLanguageCode()
            ) -> {
                (findCachedView(ViewIds.tvWebsiteUrl) as TextView?)?.let { tvWebsiteUrl ->
                    val format =
                        getString(StringResources.more_setting_product_info_label_website_value)
                    tvWebsiteUrl.text = String.format(format, "product-de.example")
                }
            }

            else -> {
                (findCachedView(ViewIds.tvWebsiteUrl) as TextView?)?.let { tvWebsiteUrl ->
                    val format =
                        getString(StringResources.more_setting_product_info_label_website_value)
                    tvWebsiteUrl.text = String.format(format, "product.example")
                }
            }
        }

        // Ghi nhận màn hình đang hiển thị
        activity?.let { currentActivity ->
            FirebaseTracker.getInstance().setCurrentScreen2(
                currentActivity,
                "Dialog thông tin sản phẩm",
                "Dialog thông tin sản phẩm"
            )
        }

        // Must run after tvWebsiteUrl is set, because the website click builds its URL from that
        // view's current text.
        setupClickListeners()
    }

    /**
     * Thiết lập các listener cho click events:
     * - Click nút đóng -> tắt dialog
     * - Click vào website -> mở địa chỉ website đang hiển thị
     * - Click vào thông tin -> mở trang giới thiệu sản phẩm
     * - Click vào tính năng mới -> mở trang tính năng mới
     * - Click vào tên công ty -> mở website công ty
     * Mỗi view bị khóa 1 giây sau khi click để tránh click liên tiếp.
     */
    fun setupClickListeners() {
        // Click nút đóng
        findCachedView(ViewIds.ivClose)?.let { ivClose ->
            ivClose.setOnClickListener { _ ->
                ivClose.isEnabled = false
                // An exception from dismiss is printed rather than thrown, so the re-enable below
                // is still posted.
                try {
                    dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Turns the button back on after 1000 ms, so repeated taps in that window are
                // ignored.
                ivClose.postDelayed({ ivClose.isEnabled = true }, 1000)
            }
        }

        // Click vào website
        findCachedView(ViewIds.llWebsite)?.let { llWebsite ->
            llWebsite.setOnClickListener { view ->
                view.isEnabled = false
                try {
                    context?.let { ctx ->
                        val url = "http://%s".format(
                            (findCachedView(ViewIds.tvWebsiteUrl) as TextView?)?.text
                        )
                        ctx.openUrlInCustomTab(url)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                view.postDelayed({ view.isEnabled = true }, 1000)
            }
        }

        // Click vào thông tin
        findCachedView(ViewIds.llInformation)?.let { llInformation ->
            llInformation.setOnClickListener { view ->
                view.isEnabled = false
                try {
                    context?.let {
                        it.openUrlInCustomTab(SystemUtils.getInformationUrl())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                view.postDelayed({ view.isEnabled = true }, 1000)
            }
        }

        // Click vào tính năng mới
        findCachedView(ViewIds.llNewFeature)?.let { llNewFeature ->
            llNewFeature.setOnClickListener { view ->
                view.isEnabled = false
                try {
                    context?.let {
                        it.openUrlInCustomTab(SystemUtils.getNewFeatureUrl())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                view.postDelayed({ view.isEnabled = true }, 1000)
            }
        }

        // Click vào tên công ty
        findCachedView(ViewIds.tvMisa)?.let { tvMisa ->
            tvMisa.setOnClickListener { view ->
                view.isEnabled = false
                try {
                    context?.let {
                        it.openUrlInCustomTab("https://www.vendor.example/")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                view.postDelayed({ view.isEnabled = true }, 1000)
            }
        }
    }

    fun findCachedView(id: Int): View? {
        // Searches the fragment's current root view, so calls made before the view exists or after
        // it is destroyed get null.
        return viewCache4.getOrPut(id) { view?.findViewById(id) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super so that references into the destroyed hierarchy are not served when the
        // dialog's view is created again.
        clearViewCache()
    }
}
