package com.eldeza.app.ui.fragment.mi.golf.detail.golfcourse.detail.des

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import per.goweii.actionbarex.common.ActionBarCommon

/**
 * Screen that explains the scorecard. Its title is two string resources joined with no separator.
 * It has no presenter, and the other hooks are empty, so any further content comes from the
 * layout.
 */
class GolfCourseScoreDesAc: BaseActivity<BasePresenter<BaseView>>() {
    override fun initView() {

    }

    override fun loadData() {
        // Joins the scorecard name and the explanation title into one heading.
        findViewById<ActionBarCommon>(R.id.abc).titleTextView.text=getString(R.string.golf_score_card)+getString(R.string.menstrual_cycle_expalin_title);

    }

    override fun initListener() {

    }

    override fun getLayoutId(): Int {
        return R.layout.ac_golf_course_score_des
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
       return null;
    }
}
