/*
 * Shows the route-creation choices from layout ac_route_create_type. Tapping the customize option
 * opens CustomRouteAc, and the action bar's left icon finishes this screen. No presenter is
 * created, so this activity does no network or data work of its own.
 */
package com.eldeza.app.ui.fragment.mi.conquer.route.createType

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.conquer.route.customRoutes.CustomRouteAc
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import per.goweii.actionbarex.common.ActionBarCommon

class CreateTypeAc : BaseActivity<BasePresenter<BaseView>>() {
    private var TAG: String = "CreateTypeAc"

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {

    }

    override fun loadData() {

    }

    override fun initListener() {
        // applySingleDebouncing ignores further taps on this view for 1000 ms after one is
        // handled, so a quick double tap cannot start CustomRouteAc twice.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeLinearLayout>(R.id.llCustomize), 1000L) {
            ActivityUtils.startActivity(CustomRouteAc::class.java)
        }
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeLinearLayout>(R.id.llAutomatic), 1000L) {
        }

        findViewById<ActionBarCommon>(R.id.abc).setOnLeftIconClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.ac_route_create_type

    override fun initPresenter(): BasePresenter<BaseView>? = null

}
