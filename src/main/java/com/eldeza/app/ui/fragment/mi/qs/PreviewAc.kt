/*
 * Shows a full-screen, swipeable preview of a list of images. The list and the starting index
 * arrive as the Intent extras "imgList" and "currentPosition". loadData sets the counter text and
 * asks the presenter to build one fragment and one title per image. initViewPager then fills the
 * pager, keeps the counter in step with the selected page and moves to the starting index. A
 * debounced close button finishes the activity.
 */
package com.eldeza.app.ui.fragment.mi.qs

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ClickUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MainPageAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.qs.ImgBean
import com.eldeza.app.view.ViewPagerFixed

//图片预览
class PreviewAc : BaseActivity<QsAcPresenter>(), BaseView {
    /**
     * This is a zero-based index taken from the Intent; it defaults to 0 when the extra is
     * missing.
     */
    private var currentPosition: Int = 0
    private lateinit var imgList: List<ImgBean>

    override fun loadData() {
        // The cast throws if the extra is absent or is not a List.
        imgList = intent.getSerializableExtra("imgList") as List<ImgBean>
        currentPosition = intent.getIntExtra("currentPosition", 0)
        // The counter is one-based; for example, index 2 of five images shows "3/5".
        findViewById<TextView>(R.id.tvCount).text = "${currentPosition + 1}/${imgList.size}"
        presenter.getPreViewData(imgList) { mFragments, mTabTitles ->
            initViewPager(mTabTitles, mFragments)
        }
    }

    override fun initListener() {
        // Taps repeated within 1000 ms of the last one are ignored.
        ClickUtils.applySingleDebouncing(findViewById<RelativeLayout>(R.id.rlClosed), 1000){
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_img_preview
    }

    override fun initPresenter(): QsAcPresenter {
        return QsAcPresenter()
    }

    override fun initView() {

    }

    private fun initViewPager(
            mTabTitles: Array<String>,
            mFragments: ArrayList<Fragment>,
    ) {
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).setScrollable(true)
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).adapter =
                MainPageAdapter(supportFragmentManager, mTabTitles, mFragments)
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The denominator is the fragment count, which the counter treats as the number of
                // images.
                findViewById<TextView>(R.id.tvCount).text = "${position + 1}/${mFragments.size}"
            }
        })
        // With true, the pager scrolls smoothly to the starting page instead of jumping to it.
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).setCurrentItem(
                currentPosition,
                true
        )
    }
}
