/*
 * Lets a student turn on or off the authorization for reading their data, using the switch on the
 * heart-rate settings page. The activity has no presenter and makes its own EasyHttp calls.
 * loadData reads the stored flag into switchXl, and toggling the switch posts a new flag through
 * learnerDataAuthorization. Turning the switch on first opens a bottom dialog with the agreement,
 * where agree posts 1 and decline posts 0; turning it off posts 0 straight away. Each reply to
 * that post, good or bad, is followed by a fresh read and closes the wait dialog.
 */
package com.eldeza.app.ui.fragment.mi.fitness.student.set

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.QueryDataAuthorization
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.gywm.AgreementH5Ac
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LanguageUtil
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.SwitchButton
import com.hjq.gson.factory.GsonFactory
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.util.Locale

class SetStudentHeartRateAc : BaseActivity<BasePresenter<BaseView?>?>() {
    override fun getLayoutId(): Int {
        return R.layout.ac_sz_student_heart_rate
    }

    override fun initView() {


        findViewById<SwitchButton>(R.id.switchXl).setColor(
            getResources().getColor(R.color.color_ff22e1b6),
            getResources().getColor(R.color.color_ff22e1b6)
        )
    }

    /**
     * Returning null leaves the activity with no presenter, so every request on this page is made
     * from the activity itself.
     */
    override fun initPresenter(): BasePresenter<BaseView?>? {
        return null
    }

    override fun loadData() {
        learnerQueryDataAuthorization()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initListener() {
        findViewById<SwitchButton>(R.id.switchXl).setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    // By the time the dialog opens, the switch already reads checked, before the
                    // server has agreed. The later re-query moves it back if consent is declined
                    // or refused.
                    BottomDialog(object :
                        OnBindView<BottomDialog?>(R.layout.layout_custom_dialog_fitness_permissions) {
                        override fun onBind(dialog: BottomDialog?, v: View?) {


                            val llBottomEnglish: LinearLayout = v!!.findViewById<LinearLayout>(R.id.ll_bottom_english)
                            val llBottomChinese: LinearLayout = v.findViewById<LinearLayout>(R.id.ll_bottom_chinese)

                            // Locale.equals compares language, country and variant. Only a locale
                            // equal to Locale.ENGLISH, with no country, shows the English block;
                            // any other, en_US included, shows the Chinese block.
                            if (LanguageUtil.getAppLocale() == Locale.ENGLISH) {
                                llBottomEnglish.setVisibility(View.VISIBLE)
                                llBottomChinese.setVisibility(View.GONE)
                            } else {
                                llBottomEnglish.setVisibility(View.GONE)
                                llBottomChinese.setVisibility(View.VISIBLE)
                            }

                            val txTy: TextView = v.findViewById<TextView>(R.id.txTy)
                            val txJj: TextView = v.findViewById<TextView>(R.id.txJj)

                            val tvXyChinese: TextView = v.findViewById<TextView>(R.id.tvXyChinese)
                            // The Chinese and English agreement links open the same AgreementH5Ac
                            // page with TYPE set to student.
                            tvXyChinese.setOnClickListener {
                                val intent: Intent = Intent(this@SetStudentHeartRateAc, AgreementH5Ac::class.java)
                                intent.putExtra("TYPE", "student")
                                startActivity(intent)
                            }

                            val tvXyEnglish: TextView = v.findViewById<TextView>(R.id.tvXyEnglish)
                            tvXyEnglish.setOnClickListener {
                                val intent: Intent = Intent(this@SetStudentHeartRateAc, AgreementH5Ac::class.java)
                                intent.putExtra("TYPE", "student")
                                startActivity(intent)
                            }

                            // Decline closes the dialog and posts 0, so a switch flipped on by the
                            // tap is reset by the re-query that follows the reply.
                            txJj.setOnClickListener {
                                dialog!!.dismiss()
                                learnerDataAuthorization(0)
                                AllUtils.showAndDismissSixDialog(getString(R.string.common_commiting), 6000)
                            }
                            // Agree posts 1, and the switch stays on only if the following read
                            // reports the flag as set.
                            txTy.setOnClickListener {
                                dialog!!.dismiss()
                                learnerDataAuthorization(1)
                                AllUtils.showAndDismissSixDialog(getString(R.string.common_commiting), 6000)
                            }
                        }
                    }).setAllowInterceptTouch(false).setCancelable(false).setTheme(DialogX.THEME.LIGHT).show()
                } else {
                    // Turning the switch off needs no consent, so 0 is posted directly.
                    val string: String = getString(R.string.common_commiting)
                    AllUtils.showAndDismissSixDialog(string, 6000)
                    learnerDataAuthorization(0)
                }
        }
    }

    /**
     * TAG labels every log line written by the two requests below.
     */
    var TAG: String = "SetStudentHeartRateAc"

    //学生查询可读取数据授权
    private fun learnerQueryDataAuthorization() {
        // Reads the stored authorization. It runs on load and again after every change request,
        // so the switch follows the server rather than the user's tap.
        EasyHttp.get("diving-fitness/app/learner/queryDataAuthorization")
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "AddRoleAcPresenter onStart")
                }

                // A failed read only shows a toast, and the switch keeps whatever state the last
                // tap or read left it in.
                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "AddRoleAcPresenter getError e.code:" + e.getCode() + ", e.message:" + e.message)
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showLong(
                            getContext().getString(R.string.common_no_network)
                        )
                    } else {
                        ToastUtils.showLong(e.message)
                    }
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onSuccess json:$json")
                    val queryDataAuthorization =
                        GsonFactory.getSingletonGson().fromJson(
                            json,
                            QueryDataAuthorization::class.java
                        )

                    // Any nonzero isAuthorized counts as checked: 1 or 2 turns the switch on, and
                    // 0 turns it off.
                    findViewById<SwitchButton>(R.id.switchXl).setChecked(queryDataAuthorization.getData().getIsAuthorized() != 0, false)
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "AddRoleAcPresenter onCompleted")
                }
            })
    }

    //学生数据授权
    fun learnerDataAuthorization(isAuthorized: Int) {
        // The body carries one key, so agreeing sends {"isAuthorized":1}, and declining or turning
        // off sends {"isAuthorized":0}.
        val upMapJson: MutableMap<String, Int> = HashMap()
        upMapJson.put("isAuthorized", isAuthorized)

        EasyHttp.post("diving-fitness/app/learner/dataAuthorization")
            .upJson(GsonUtils.toJson(upMapJson))
            .execute(object : SimpleCallBack<String?>() {
                override fun onStart() {
                    LogUtils.i(TAG, "AddRoleAcPresenter onStart")
                }

                override fun onError(e: ApiException) {
                    LogUtils.e(TAG, "AddRoleAcPresenter getError e.code:" + e.getCode() + ", e.message:" + e.message)
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showLong(
                            getContext().getString(R.string.common_no_network)
                        )
                    } else {
                        ToastUtils.showLong(e.message)
                    }
                    // On failure the stored flag is read again, which brings the switch back to
                    // whatever the server holds instead of the tapped state.
                    learnerQueryDataAuthorization()
                    WaitDialog.dismiss()
                }

                override fun onSuccess(json: String?) {
                    LogUtils.i(TAG, "queryFitnessTrainerInfo onSuccess json:$json")
                    val trainersDelete =
                        GsonFactory.getSingletonGson().fromJson(json, TrainersDelete::class.java)
                    // Every reply triggers a re-query, so the switch returns to the stored state
                    // when isSuccess is false.
                    if (trainersDelete.isSuccess) {
                        //心率设置（是否授权同步学员信息）授权数据同步
                        //获取数据
                        learnerQueryDataAuthorization()
                    } else {
                        learnerQueryDataAuthorization()
                    }
                    // WaitDialog.dismiss runs on both the error and success paths, after the
                    // re-query has been started but before its reply arrives.
                    WaitDialog.dismiss()
                }

                override fun onCompleted() {
                    LogUtils.i(TAG, "AddRoleAcPresenter onCompleted")
                }
            })
    }
}
