/*
 * Shows the user's messages as pages in a ViewPager with a sliding tab strip. It always builds one
 * NorMsgFragment page, and adds a FitMsgFragment page only when AllUtils.isFitness2() is true.
 * Each fragment passes its unread count back through a lambda, which fills messageCount or
 * fitnessMessageCount. The action bar's right icon reads those two counts to decide whether to
 * call presenter.readAll(), and the presenter's answer arrives in onReadAll, which refreshes the
 * pages. The other MsgView callbacks do nothing here.
 */
package com.eldeza.app.ui.fragment.mi.message

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MainPageAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.NoticeCount
import com.eldeza.app.bean.reports.MsgDetailRes
import com.eldeza.app.bean.reports.MsgRes
import com.eldeza.app.ui.fragment.mi.fitness.bean.LoadTypeEnum
import com.eldeza.app.ui.fragment.mi.fitness.message.bean.FitnessMessageBean
import com.eldeza.app.util.AllUtils
import com.eldeza.app.view.ViewPagerFixed
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatSlidingTabLayout

class MessageAc : BaseActivity<MsgPresenter>(),MsgView {
    private val TAG = "MessageAc"
    /**
     * mFragments and mTabTitles are filled side by side in initView, so index i of one matches
     * index i of the other; onReadAll casts fragments by those indexes.
     */
    private val mFragments = ArrayList<Fragment>()

    /**
     * 标题
     */
    private val mTabTitles = ArrayList<String>()

    /**
     * 未读消息数量
     */
    private var fitnessMessageCount = 0
    /**
     * Both counts start at 0 and change only when a fragment's callback passes it.data, so a tap
     * before any callback runs sees no unread messages.
     */
    private var messageCount = 0

    /**
     * Holds the index of the selected page, 0 for the first tab.
     */
    private var currentPosition = 0
    override fun getLayoutId(): Int {
        return R.layout.ac_message
    }

    override fun initPresenter(): MsgPresenter {
        return MsgPresenter()
    }

    override fun initView() {
        // The two-page layout puts the system notice page at index 0 and the gym page at index 1;
        // the one-page layout has only index 0.
        if (AllUtils.isFitness2()) {
            mFragments.add(NorMsgFragment {
                messageCount = it.data
            })
            mFragments.add(FitMsgFragment {
                fitnessMessageCount = it.data
            })
            mTabTitles.add("系统通知")
            mTabTitles.add("健身房")
        } else {
            mFragments.add(NorMsgFragment {
                messageCount = it.data
            })
            mTabTitles.add("系统通知")
            // With a single page the tab strip is hidden, but it is still bound to the pager
            // below.
            findViewById<SkinCompatSlidingTabLayout>(R.id.slideTab).visibility = View.GONE
        }
        // ViewPager keeps this many pages on each side of the current one, so with at most two
        // tabs neither page is destroyed when swiping.
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).offscreenPageLimit = 2

        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).adapter = MainPageAdapter(
            supportFragmentManager,
            mTabTitles.toTypedArray(),
            mFragments
        )
        findViewById<ViewPagerFixed>(R.id.viewPagerFixed).addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {

            override fun onPageSelected(position: Int) {
                currentPosition = position

            }

        })

        // Binds the tab strip after the pager already has its adapter, using the same title array
        // so tab i names page i.
        findViewById<SkinCompatSlidingTabLayout>(R.id.slideTab).setViewPager(
            findViewById<ViewPagerFixed>(
                R.id.viewPagerFixed
            ), mTabTitles.toTypedArray()
        )
    }

    override fun loadData() {
    }

    override fun initListener() {


        // For example, messageCount 3 and fitnessMessageCount 0 calls readAll(); if both are 0,
        // only a toast is shown and no request is sent.
        findViewById<SkinCompatActionBar>(R.id.abc).setOnRightIconClickListener{
            if (fitnessMessageCount == 0 && messageCount == 0){
                ToastUtils.showLong("无未读消息")
            }else{
                presenter.readAll()
            }
        }


    }

    override fun showData(total: Int, lists: MutableList<MsgRes.MsgBean.Records>?, loadType: LoadTypeEnum) {

    }

    override fun showDetail(detail: MsgDetailRes) {

    }

    override fun showCount(count: NoticeCount) {

    }

    override fun showError() {

    }

    override fun showEmpty() {

    }

    override fun showNotConneted() {

    }

    override fun getError(msg: String?) {

    }

    override fun showDataFit(
        total: Int,
        lists: MutableList<FitnessMessageBean>?,
        loadType: LoadTypeEnum
    ) {

    }

    override fun finishRefreshOrLoadMore(loadType: LoadTypeEnum, hasNextPage: Boolean) {

    }

    override fun onReadAll() {

        // Every page is refreshed, and the casts rely on the index order set
        // in initView.
        if (AllUtils.isFitness2()) {
            (mFragments[0] as NorMsgFragment).refresh()
            (mFragments[1] as FitMsgFragment).refresh()

        } else {
            (mFragments[0] as NorMsgFragment).refresh()
        }
    }

}
