/*
 * Chooses the app skin from the stored device label and switches only when skinType, the caller's
 * current value, differs from the target. The branches are checked in order and the first matching
 * label group wins: one group loads the woman skin, another loads the fitness skin, and an empty
 * label or one of three base labels restores the default theme. Each branch also sets the DialogX
 * themes. A label that matches no group leaves everything unchanged.
 */
package com.eldeza.app.util

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.base.Config
import com.eldeza.app.bean.SkinTypeEnum
import com.kongzue.dialogx.DialogX
import skin.support.SkinCompatManager

object SkinUtil {

    /**
     * For the two loaded skins, the new skinType is saved only when the load succeeds, but the
     * DialogX themes are set right after loadSkin is called, before the result is known.
     */
    fun switchSkin(skinType: Int) {
        //女性款设备切换为 woman 皮肤
        if ((SPUtils.getInstance().getString(Config.LABEL) == "DOF6M" || AllUtils.isDOF7M() ||
                    AllUtils.isRosecare2() || AllUtils.isDOF17()) && skinType != SkinTypeEnum.WOMAN.value
        ){
            SkinCompatManager.getInstance().loadSkin("woman", object :
                SkinCompatManager.SkinLoaderListener {
                override fun onStart() {

                    LogUtils.e("============开始换肤=============")

                }

                override fun onSuccess() {
                    SPUtils.getInstance().put("skinType", SkinTypeEnum.WOMAN.value)

                    LogUtils.e("============换肤成功=============")

                }

                override fun onFailed(errMsg: String?) {
                    LogUtils.e("============换肤失败=============")
                }

            }, 1)
            DialogX.globalTheme = DialogX.THEME.LIGHT
            DialogX.tipTheme = DialogX.THEME.DARK

        }else if ((SPUtils.getInstance().getString(Config.LABEL) == "Vinsbäh Fitness2" ||
                    SPUtils.getInstance().getString(Config.LABEL) == "Vinsbäh Runner2" ||
                    SPUtils.getInstance().getString(Config.LABEL) == "Vinsbäh Golf2" || AllUtils.isDOF16()
                    || AllUtils.isConquer2() || AllUtils.isWhistler2() || AllUtils.isCity2()
                    || AllUtils.isRunner3()) && skinType != SkinTypeEnum.FITNESS.value){
            //运动款设备切换为 fitness 皮肤

            SkinCompatManager.getInstance().loadSkin("fitness", object :
                SkinCompatManager.SkinLoaderListener {
                override fun onStart() {

                    LogUtils.e("============开始换肤=============")

                }

                override fun onSuccess() {
                    SPUtils.getInstance().put("skinType", SkinTypeEnum.FITNESS.value)

                    LogUtils.e("============换肤成功=============")

                }

                override fun onFailed(errMsg: String?) {
                    LogUtils.e("============换肤失败=============")
                }

            }, 1)
            DialogX.globalTheme = DialogX.THEME.LIGHT
            DialogX.tipTheme = DialogX.THEME.DARK

        } else if ((SPUtils.getInstance().getString(Config.LABEL).isEmpty() || SPUtils.getInstance()
                .getString(Config.LABEL)== "DOF6" || SPUtils.getInstance()
                .getString(Config.LABEL)== "DOF7" || SPUtils.getInstance()
                .getString(Config.LABEL)== "DOF8") && skinType != SkinTypeEnum.MAN.value
        ) {

            // Restoring the default counts as the MAN skin and is saved at once. It uses dark
            // dialogs with light tips, the reverse of the other two branches.
            SkinCompatManager.getInstance().restoreDefaultTheme()
            SPUtils.getInstance().put("skinType", SkinTypeEnum.MAN.value)
            DialogX.globalTheme = DialogX.THEME.DARK
            DialogX.tipTheme = DialogX.THEME.LIGHT

        }
    }
}
