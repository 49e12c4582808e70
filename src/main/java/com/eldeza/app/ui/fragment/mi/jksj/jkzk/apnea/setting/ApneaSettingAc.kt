/*
 * Lets the user switch automatic apnea checking on or off, with the switch kept in step with the
 * device over BLE. Loading the screen asks BleUtils for the current state, rouApneaState receives
 * the reported state and sets the switch, and each user toggle sends the new state back.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.apnea.setting

import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.spo.RouApneaState
import com.eldeza.app.view.SwitchButton
import skin.support.content.res.SkinCompatResources

class ApneaSettingAc :BaseActivity<ApneaSettingAcPresenter>(),ApneaSettingAcView,RouApneaState{
    override fun initPresenter(): ApneaSettingAcPresenter =  ApneaSettingAcPresenter()
    //获取布局Id
    override fun getLayoutId(): Int = R.layout.ac_apnea_setting
    //初始化View
    override fun initView() {
        // Both switch colours come from app_cheng through the skin resources, so they follow the
        // active skin.
        findViewById<SwitchButton>(R.id.autoCheckSwitchBtn).setColor(SkinCompatResources.getColor(context,R.color.app_cheng),SkinCompatResources.getColor(context,R.color.app_cheng))
    }
    //加载数据
    override fun loadData() {
         BleUtils.sIntance.getApneaState()
    }
    //初始化监听
    override fun initListener() {
        // Checked sends "01" and unchecked sends "00".
        findViewById<SwitchButton>(R.id.autoCheckSwitchBtn).setOnCheckedChangeListener { buttonView, isChecked ->
            BleUtils.sIntance.setApneaState(if(isChecked){
                "01"
            }else{
                "00"
            })
        }
    }
    override fun rouApneaState(isOpen: Boolean) {
         findViewById<SwitchButton>(R.id.autoCheckSwitchBtn).setChecked(isOpen)
    }
    /**
     * Asks the base activity to register this screen with the event bus.
     */
    override fun isRegisterEventBus(): Boolean {
        return  true
    }

}
