/*
 * Builds the personal profile screen. initView first paints nickname, avatar and the avatar status
 * badge from SPUtils values. Each onVisible then asks the presenter for account detail, message
 * count and role info. A successful detail response in memberAccountDetail rewrites those same
 * SPUtils keys and then requests the medal count, whose answer fills the medal strip in
 * medalCount. Row clicks open other activities. Which record rows are shown depends on the stored
 * "laber" string and AllUtils checks, evaluated again on every onVisible.
 */
package com.eldeza.app.ui.fragment.mi

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.EditMemberAccount
import com.eldeza.app.bean.MemberAccountDetail
import com.eldeza.app.bean.UpdatePasswordByPhone
import com.eldeza.app.bean.VerifyCodeSend
import com.eldeza.app.inface.RouUpdate
import com.eldeza.app.ui.fragment.mi.conquer.route.RouteAc
import com.eldeza.app.ui.fragment.mi.divingRecord.DivingRecordAc
import com.eldeza.app.ui.fragment.mi.fitness.AVicFitnessAc
import com.eldeza.app.ui.fragment.mi.fitness.bean.RoleInfoBean
import com.eldeza.app.ui.fragment.mi.fitness.coach.fitnessRecording.FitnessRecordingAc
import com.eldeza.app.ui.fragment.mi.fitness.message.FitnessMessageAc
import com.eldeza.app.ui.fragment.mi.golf.record.GolfRecordAc
import com.eldeza.app.ui.fragment.mi.grxx.GrxxAc
import com.eldeza.app.ui.fragment.mi.gywm.GywmAc
import com.eldeza.app.ui.fragment.mi.jksj.JksjAc
import com.eldeza.app.ui.fragment.mi.marathon.contact.EmergencyContactAc
import com.eldeza.app.ui.fragment.mi.marathon.thirdparty.ThirdPartyAc
import com.eldeza.app.ui.fragment.mi.marathonRecord.MarathonRecordAc
import com.eldeza.app.ui.fragment.mi.medal.MedalActivity
import com.eldeza.app.ui.fragment.mi.message.MessageAc
import com.eldeza.app.ui.fragment.mi.medal.rsp.MedalCountRsp
import com.eldeza.app.ui.fragment.mi.qs.QsAc
import com.eldeza.app.ui.fragment.mi.rosecare2.record.RosecareRecordingAc
import com.eldeza.app.ui.fragment.mi.sportRecord.SportRecordAc
import com.eldeza.app.ui.fragment.mi.sz.SzAc
import com.eldeza.app.ui.fragment.sy.motionRecord.MotionSettingAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.silencedut.router.Router
import com.zhouyou.http.exception.ApiException

import kotlinx.android.synthetic.main.fg_mi.*

import java.io.File
import java.io.Serializable

class MiFragment : BaseFragment<MiPresenter>(), MiView {
    var TAG = "MiFragment"
    override fun avatar(v: EditMemberAccount) {
    }

    override fun verifyCodeSend(v: VerifyCodeSend) {
    }

    override fun cancellation(v: VerifyCodeSend) {
    }

    override fun logout(v: EditMemberAccount) {
    }

    override fun removeAccountByPhone(v: UpdatePasswordByPhone) {
    }

    override fun nickname(v: EditMemberAccount) {
    }

    override fun editNickname(v: EditMemberAccount) {
    }

    override fun editMemberAccount(v: EditMemberAccount) {
    }

    override fun loadData() {

    }

    /**
     * The kotlinx synthetic import of fg_mi binds view ids such as tvDh, image and stvPoint to
     * this layout, so changing the layout resource means changing that import as well.
     */
    override fun getLayoutRes(): Int {
        return R.layout.fg_mi
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Reads only cached SPUtils values and makes no request; memberAccountDetail later overwrites
     * the same views and keys with server data.
     */
    override fun initView() {

        LogUtils.d(TAG, "initView")
        // An absent or empty stored nickname falls back to the placeholder string, so the header
        // is never blank.
        if (SPUtils.getInstance().getString("nickname" ).length > 0){
            tvDh.text = SPUtils.getInstance().getString("nickname" )
        }else{
            tvDh.text = getString( R.string.mi_no_nickname)
        }
        // The stored "avatar" value is only a file name segment, saved by memberAccountDetail, so
        // prefixing Config.CACHE rebuilds the local path of the downloaded picture; the stored sex
        // is passed along with it.
        AllUtils.setDefaultHead(requireContext(), Config.CACHE + SPUtils.getInstance().getString("avatar"), SPUtils.getInstance().getInt("sex"), image)

        // SPUtils getInt returns -1 for a key that was never written, so before the first detail
        // response the badge keeps its layout visibility; after that, status 0 shows tvStatus and
        // every other value hides it.
        if (SPUtils.getInstance().getInt("avatarStatus") != -1) {
            if (SPUtils.getInstance().getInt("avatarStatus") == 0) {
                tvStatus.visibility = View.VISIBLE
            } else if (SPUtils.getInstance().getInt("avatarStatus") == 2) {
                tvStatus.visibility = View.GONE
            } else {
                tvStatus.visibility = View.GONE
            }
        }
    }

    /**
     * Last medal count response, assigned in medalCount; while it is null the medal row opens
     * MedalActivity without the shareData extra.
     */
    private var mMedalCountRsp: MedalCountRsp? = null

    /**
     * Every row uses applySingleDebouncing with 1000 ms, so repeated taps on the same view within
     * one second start only one activity.
     */
    override fun initListen() {
        ClickUtils.applySingleDebouncing(llGrxx, 1000L) {
            ActivityUtils.startActivity(GrxxAc::class.java)
        }
        ClickUtils.applySingleDebouncing(rlSetting, 1000L) {
            ActivityUtils.startActivity(SzAc::class.java)
        }
        ClickUtils.applySingleDebouncing(setGywm, 1000L) {
            ActivityUtils.startActivity(GywmAc::class.java)
        }
        ClickUtils.applySingleDebouncing(setYdsj, 1000L) {
            ActivityUtils.startActivity(SportRecordAc::class.java)
        }
        ClickUtils.applySingleDebouncing(setQsjl, 1000L) {

            ActivityUtils.startActivity(DivingRecordAc::class.java)

        }
        ClickUtils.applySingleDebouncing(setJksj, 1000L) {
            ActivityUtils.startActivity(JksjAc::class.java)
        }
        ClickUtils.applySingleDebouncing(setWdmb, 1000L) {
            ActivityUtils.startActivity(MotionSettingAc::class.java)
        }
        ClickUtils.applySingleDebouncing(setBzfk, 1000L) {
            ActivityUtils.startActivity(QsAc::class.java)
        }
        ClickUtils.applySingleDebouncing(setJsjl, 1000L) {
            ActivityUtils.startActivity(FitnessRecordingAc::class.java)
        }
        ClickUtils.applySingleDebouncing(shaXz, 1000L) {
            if (mMedalCountRsp != null) {
                val intent = Intent(requireContext(), MedalActivity::class.java)
                // The cast needs MedalCountRsp to implement Serializable; otherwise it throws
                // ClassCastException at click time.
                intent.putExtra("shareData", mMedalCountRsp as Serializable)
                requireContext().startActivity(intent)
            } else {
                ActivityUtils.startActivity(MedalActivity::class.java)
            }
        }
        ClickUtils.applySingleDebouncing(rlMessage, 1000L) {
            ActivityUtils.startActivity(MessageAc::class.java)
        }
        ClickUtils.applySingleDebouncing(clEmergencyContact, 1000L) {
            ActivityUtils.startActivity(EmergencyContactAc::class.java)
        }
        ClickUtils.applySingleDebouncing(clThirdPartyApp, 1000L) {
            ActivityUtils.startActivity(ThirdPartyAc::class.java)
        }
        ClickUtils.applySingleDebouncing(setMarathon, 1000L) {
             ActivityUtils.startActivity(MarathonRecordAc::class.java)
        }
        // Role info is fetched again on every tap instead of reusing the onVisible result. Status
        // 0 opens AVicFitnessAc, any other status shows a notice dialog, and a failed request does
        // nothing for this tap because the second lambda is empty.
        ClickUtils.applySingleDebouncing(shaJsf, 1000L) {
            presenter.getRoleInfo({ data ->
                if (data.status == 0) {
                    ActivityUtils.startActivity(AVicFitnessAc::class.java)
                } else {
                    // The dialog is inflated from layout_custom_msg_but, and onBind fills its
                    // message and button texts and colours.
                    CustomDialog(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
                        override fun onBind(
                            dialog: CustomDialog,
                            v: View,
                        ) {
                            val tvTitle = v.findViewById<TextView>(R.id.tv_title)
                            val shapeLl = v.findViewById<View>(R.id.shape) as SkinCompatShapeLinearLayout
                            val tvCancel = v.findViewById<TextView>(R.id.tv_cancel)
                            val tvGh = v.findViewById<TextView>(R.id.tvGh)
                            val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                            shapeLl.shapeDrawableBuilder.setSolidColor(resources.getColor(R.color.white)).intoBackground()
                            val role = data.role
                            // A null role list leaves tvMsg with its layout text; a non-empty list
                            // shows the tips message and an empty list shows the identity deletion
                            // message.
                            if (role != null) {
                                if (role.isNotEmpty()) {
                                    tvMsg.text = getString(R.string.mi_fitnessRecord_tips)
                                }else{
                                    tvMsg.text = getString(R.string.fitnessRecord_identity_deletion)
                                }
                            }
                            tvCancel.text = getString(R.string.common_cancel)
                            tvGh.text = getString(R.string.common_know)

                            tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                            tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                            tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                            tvGh.setTextColor(resources.getColor(R.color.color_3DBAF4))
                            // Title and cancel button are hidden, and setCancelable(false) stops
                            // dismissal by back key, so tvGh is the only way to close the dialog.
                            tvTitle.visibility = View.GONE
                            tvCancel.visibility = View.GONE
                            tvCancel.setOnClickListener {
                                dialog.dismiss()
                            }
                            tvGh.setOnClickListener {
                                dialog.dismiss()
                            }
                        }
                    })
                        .setMaskColor(resources.getColor(R.color.color_transparent_50))
                        .setFullScreen(true)
                        .setTheme(DialogX.THEME.LIGHT)
                        .setCancelable(false)
                        .setBkgInterceptTouch(true)
                        .show()
                }
            }, {

            })
        }

        ClickUtils.applySingleDebouncing(setRosecareRecord, 1000L) {
            ActivityUtils.startActivity(RosecareRecordingAc::class.java)
        }
        ClickUtils.applySingleDebouncing(setGolf2, 1000L) {
            ActivityUtils.startActivity(GolfRecordAc::class.java)
        }

        // RouteAc always receives the same fixed Long trainerId here; it does not come from any
        // value read by this fragment.
        ClickUtils.applySingleDebouncing(clRoute, 1000L) {
            var intent = Intent(activity, RouteAc::class.java)
            intent.putExtra("trainerId",1825702203388411905L)
            startActivity(intent)
        }
    }

    /**
     * Runs the row visibility chain, then starts three requests whose answers arrive
     * asynchronously in the callbacks below.
     */
    override fun onVisible() {
        super.onVisible()
        // The first matching branch wins, so order matters: an empty or absent "laber" is handled
        // like "DOF6" before any AllUtils check runs. If isFitness2 and isRosecare2 were both
        // true, only setJsjl would show. If no branch matches, the four rows keep whatever
        // visibility they had before.
        if (SPUtils.getInstance().getString("laber") == "DOF6" || SPUtils.getInstance().getString("laber").length == 0) {
            setQsjl.visibility = View.VISIBLE
            setJsjl.visibility = View.GONE
            setRosecareRecord.visibility = View.GONE
            setGolf2.visibility = View.GONE
        } else if (AllUtils.isFitness2()) {
            setQsjl.visibility = View.GONE
            setJsjl.visibility = View.VISIBLE
            setRosecareRecord.visibility = View.GONE
            setGolf2.visibility = View.GONE
        } else if (AllUtils.isWoman() || AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isDOF7() || AllUtils.isDOF7M() || AllUtils.isDOF8() || AllUtils.isDOF16() || AllUtils.isDOF17() || AllUtils.isCity2()) {
            setQsjl.visibility = View.GONE
            setJsjl.visibility = View.GONE
            setRosecareRecord.visibility = View.GONE
            setGolf2.visibility = View.GONE
        } else if (AllUtils.isRosecare2()) {
            setQsjl.visibility = View.GONE
            setJsjl.visibility = View.GONE
            setRosecareRecord.visibility = View.VISIBLE
            setGolf2.visibility = View.GONE
        } else if (AllUtils.isGolf2()) {
            setQsjl.visibility = View.GONE
            setJsjl.visibility = View.GONE
            setRosecareRecord.visibility = View.GONE
            setGolf2.visibility = View.VISIBLE
        } else if (AllUtils.isWhistler2()) {
            setQsjl.visibility = View.GONE
            setJsjl.visibility = View.VISIBLE
            setRosecareRecord.visibility = View.GONE
            setGolf2.visibility = View.GONE
        } else if (AllUtils.isConquer2()) {
            setQsjl.visibility = View.GONE
            setJsjl.visibility = View.GONE
            setRosecareRecord.visibility = View.GONE
            setGolf2.visibility = View.GONE
        }
        // Evaluated apart from the chain above, so these two rows depend only on their own checks:
        // Runner2, Runner3 or Conquer2 shows emergency contact, while third party apps show only
        // for Runner2 or Runner3.
        clEmergencyContact.visibility = if (AllUtils.isRunner2() || AllUtils.isRunner3() || AllUtils.isConquer2()) View.VISIBLE else View.GONE
        clThirdPartyApp.visibility = if (AllUtils.isRunner2() || AllUtils.isRunner3()) View.VISIBLE else View.GONE

        // The answer arrives in memberAccountDetail, which chains the medal count request.
        presenter.getMemberAccountDetail() //主页面获取个人信息
        LogUtils.d(TAG, "onVisible")
        // Badge rule: a count of 5 shows "5", 150 shows "..", and 0 hides the badge, although its
        // text is still set to "0".
        presenter.getCount {
            if (it.data > 0) {
                stvPoint.visibility = View.VISIBLE
            } else {
                stvPoint.visibility = View.GONE
            }
            if (it.data > 99) {
                stvPoint.text = ".."
            } else {
                stvPoint.text = "${it.data}"
            }
        }
        // Status 1 hides shaJsf. Any other status stores enterpriseId as a string under
        // ENTERPRISEID and lets processRole decide visibility. So with status 2 and a non-empty
        // role list the row is shown, but tapping it shows the dialog, since only status 0 opens
        // AVicFitnessAc.
        presenter.getRoleInfo({ data ->
            if (data.status == 1){
                shaJsf.visibility = View.GONE
            }else{
                SPUtils.getInstance().put("ENTERPRISEID",data.enterpriseId.toString())
                processRole(data)
            }

        }, {

        })

    }

    override fun onInvisible() {
        super.onInvisible()
        LogUtils.d(TAG, "onInvisible")
    }

    override fun initPresenter(): MiPresenter {
        return MiPresenter()
    }

    /**
     * Both error overloads ignore their arguments and show the same centred, long-lasting
     * connection error notification.
     */
    override fun getError(e: ApiException, msg: String?) {
        PopNotification.show(getString( R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    override fun getError(msg: String?) {
        PopNotification.show(getString( R.string.common_connect_service_error))
            .setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
    }

    /**
     * Only code 200 with non-null data updates views and cache. The RouUpdate notification at the
     * end still fires for any response.
     */
    override fun memberAccountDetail(v: MemberAccountDetail) {
        if (v.code == 200 && v.data != null) {
            var string: String = v.data!!.avatar
            var s: List<String> = string.split("?", "/").let { it + List(maxOf(0, 5 - it.size)) { "" } }
            Log.d(TAG, "memberAccountDetail: ${s[4]}")
            // && binds tighter than ||, so the download is skipped when s[4] is empty, or when the
            // cached file exists and its name equals the stored avatar. A new name, or a missing
            // file with the same name, triggers a download.
            if (s[4].isEmpty() || FileUtils.isFileExists(Config.CACHE + s[4]) && s[4] == SPUtils.getInstance().getString("avatar")) {
            } else {
                // The file is written to Config.CACHE plus the segment, the same path initView
                // rebuilds. resumableTransfer(false) fetches the whole file each time, and failure
                // and progress callbacks do nothing.
                EasyHttp.download(this)
                    .method(HttpMethod.GET)
                    .file(Config.CACHE + s[4])
                    .url(v.data?.avatar)
                    .resumableTransfer(false)
                    .listener(object : OnDownloadListener {
                        override fun onDownloadSuccess(file: File) {
                            // Repaints from the fresh file using the gender from this response,
                            // not the cached sex value.
                            AllUtils.setDefaultHead(requireContext(), Config.CACHE + s[4], v.data!!.gender, image)
                        }

                        override fun onDownloadFail(
                            file: File,
                            throwable: Throwable,
                        ) {
                        }

                        override fun onDownloadProgressChange(
                            file: File,
                            progress: Int,
                        ) {
                        }
                    })
                    .start()
            }

            SPUtils.getInstance().put("MEBEID" , v.data!!.memberAccountId.toString())
            // Tokens are overwritten only when the response carries non-empty values, so earlier
            // stored tokens survive an empty field.
            if (!TextUtils.isEmpty(v.data?.evocRefreshToken)) {
                SPUtils.getInstance().put("REFRESHTOKEN" , v.data?.evocRefreshToken)
            }
            if (!TextUtils.isEmpty(v.data?.evocToken)) {
                SPUtils.getInstance().put("IOTTOKEN" , v.data?.evocToken)
            }
            tvDh.text = v.data!!.nickname
            // PHONE holds the phone number when present, otherwise the email, and both go through
            // aes2Phone.
            if (!TextUtils.isEmpty(v.data!!.phone)) {
                SPUtils.getInstance().put("PHONE" , AllUtils.aes2Phone(v.data!!.phone))
            } else {
                SPUtils.getInstance().put("PHONE" , AllUtils.aes2Phone(v.data!!.email))
            }
            SPUtils.getInstance().remove("nickname")
            SPUtils.getInstance().put("nickname" , v.data!!.nickname)
            // Same rule as initView: status 0 shows the badge and every other value hides it.
            if (v.data!!.avatarStatus != 0) {
                if (v.data!!.avatarStatus == 2) {
                    tvStatus.visibility = View.GONE
                } else {
                    tvStatus.visibility = View.GONE
                }
            } else {
                tvStatus.visibility = View.VISIBLE
            }
            SPUtils.getInstance().remove("avatar")
            // Stores the file name segment rather than the full URL; initView prefixes
            // Config.CACHE to it, and the next response compares against it to decide whether to
            // download.
            SPUtils.getInstance().put("avatar" , s[4])
            SPUtils.getInstance().put("sex" , v.data!!.gender)
            SPUtils.getInstance().remove("avatarStatus")
            SPUtils.getInstance().put("avatarStatus" , v.data!!.avatarStatus)
            // A weight of "0" is not written, so an earlier stored userWeight is kept.
            if (v.data!!.weight != "0"){
                SPUtils.getInstance().remove("userWeight")
                SPUtils.getInstance().put("userWeight"  ,v.data!!.weight )
            }
            // The medal count is requested only after a successful detail response, so a failed
            // one leaves the medal strip as it was.
            presenter.getMedalCount()
        }
        // Notifies RouUpdate receivers after every detail response, including unsuccessful ones.
        Router.instance().getReceiver(RouUpdate::class.java).rouUpdate()
    }

    /**
     * Stores the response for the medal click even when its list is null. It fills up to five icon
     * slots in list order, and the count text always uses the full list size: with 8 medals, five
     * icons show and the text is formatted with 8.
     */
    override fun medalCount(rsp: MedalCountRsp) {
        LogUtils.i(TAG, "medalCount rsp:${rsp.code}")
        mMedalCountRsp = rsp
        val list = rsp.data?.list
        LogUtils.i(TAG, "medalCount list.size:${list?.size}")
        if (list != null && list.isNotEmpty()) {
            if (list.size == 1) {
                Glide.with(requireActivity())
                    .load(list[0].picture)
                    .into(obtainMedalIv1)
                immediatelyObtain.visibility = View.GONE
                // INVISIBLE keeps the slot's space, so loaded icons stay in fixed positions while
                // later slots stay empty.
                obtainMedalIv2.visibility = View.INVISIBLE
                obtainMedalIv3.visibility = View.INVISIBLE
                obtainMedalIv4.visibility = View.INVISIBLE
                obtainMedalIv5.visibility = View.INVISIBLE
                medalCount.text =
                    String.format(resources.getString(R.string.IDS_metal_count), list.size)
            } else if (list.size == 2) {
                Glide.with(requireActivity())
                    .load(list[0].picture)
                    .into(obtainMedalIv1)
                Glide.with(requireActivity())
                    .load(list[1].picture)
                    .into(obtainMedalIv2)
                obtainMedalIv2.visibility = View.VISIBLE
                immediatelyObtain.visibility = View.GONE
                obtainMedalIv3.visibility = View.INVISIBLE
                obtainMedalIv4.visibility = View.INVISIBLE
                obtainMedalIv5.visibility = View.INVISIBLE
                medalCount.text =
                    String.format(resources.getString(R.string.IDS_metal_count), list.size)
            } else if (list.size == 3) {
                Glide.with(requireActivity())
                    .load(list[0].picture)
                    .into(obtainMedalIv1)
                Glide.with(requireActivity())
                    .load(list[1].picture)
                    .into(obtainMedalIv2)
                Glide.with(requireActivity())
                    .load(list[2].picture)
                    .into(obtainMedalIv3)
                obtainMedalIv2.visibility = View.VISIBLE
                obtainMedalIv3.visibility = View.VISIBLE
                immediatelyObtain.visibility = View.GONE
                obtainMedalIv4.visibility = View.INVISIBLE
                obtainMedalIv5.visibility = View.INVISIBLE
                medalCount.text =
                    String.format(resources.getString(R.string.IDS_metal_count), list.size)
            } else if (list.size == 4) {
                Glide.with(requireActivity())
                    .load(list[0].picture)
                    .into(obtainMedalIv1)
                Glide.with(requireActivity())
                    .load(list[1].picture)
                    .into(obtainMedalIv2)
                Glide.with(requireActivity())
                    .load(list[2].picture)
                    .into(obtainMedalIv3)
                Glide.with(requireActivity())
                    .load(list[3].picture)
                    .into(obtainMedalIv4)
                obtainMedalIv2.visibility = View.VISIBLE
                obtainMedalIv3.visibility = View.VISIBLE
                obtainMedalIv4.visibility = View.VISIBLE
                immediatelyObtain.visibility = View.GONE
                obtainMedalIv5.visibility = View.INVISIBLE
                medalCount.text =
                    String.format(resources.getString(R.string.IDS_metal_count), list.size)
            } else if (list.size >= 5) {
                Glide.with(requireActivity())
                    .load(list[0].picture)
                    .into(obtainMedalIv1)
                Glide.with(requireActivity())
                    .load(list[1].picture)
                    .into(obtainMedalIv2)
                Glide.with(requireActivity())
                    .load(list[2].picture)
                    .into(obtainMedalIv3)
                Glide.with(requireActivity())
                    .load(list[3].picture)
                    .into(obtainMedalIv4)
                Glide.with(requireActivity())
                    .load(list[4].picture)
                    .into(obtainMedalIv5)
                obtainMedalIv2.visibility = View.VISIBLE
                obtainMedalIv3.visibility = View.VISIBLE
                obtainMedalIv4.visibility = View.VISIBLE
                obtainMedalIv5.visibility = View.VISIBLE
                immediatelyObtain.visibility = View.GONE
                medalCount.text =
                    String.format(resources.getString(R.string.IDS_metal_count), list.size)
            }

        } else {
            // A null or empty list shows the placeholder image R.mipmap.xz in the first slot,
            // shows immediatelyObtain and formats the count with 0.
            Glide.with(requireActivity())
                .load(R.mipmap.xz)
                .into(obtainMedalIv1)
            immediatelyObtain.visibility = View.VISIBLE
            // Slot 2 is GONE here rather than INVISIBLE, so it gives up its space; the non-empty
            // branches set it VISIBLE or INVISIBLE again.
            obtainMedalIv2.visibility = View.GONE
            obtainMedalIv3.visibility = View.INVISIBLE
            obtainMedalIv4.visibility = View.INVISIBLE
            obtainMedalIv5.visibility = View.INVISIBLE
            medalCount.text =
                String.format(resources.getString(R.string.IDS_metal_count), 0)
        }
    }


    /**
     * A null role list changes neither shaJsf nor Config.fitnessRole. An empty list only hides
     * shaJsf.
     */
    private fun processRole(data: RoleInfoBean) {
        val role = data.role
        if (role != null) {
            if (role.isNotEmpty()) {
                // Joins all roles into one string for Config.fitnessRole
                val stringBuilder = StringBuilder()
                // Entries are appended with no separator, so roles "a" and "b" give "ab".
                role.forEachIndexed { index, datum ->
                    if (index < role.size - 1) {
                        stringBuilder.append(datum)
                    } else {
                        stringBuilder.append(datum)
                    }
                }
                // Kept on Config rather than in this fragment, so the value stays after the
                // fragment is gone; it is overwritten only when a non-empty role list arrives.
                Config.fitnessRole = stringBuilder.toString()
                shaJsf.visibility = View.VISIBLE
            } else {
                shaJsf.visibility = View.GONE
            }
        }
    }

    /**
     * create builds the fragment with no arguments bundle; all its data comes from SPUtils and
     * presenter calls.
     */
    companion object {
        @JvmStatic
        fun create(): MiFragment {
            return MiFragment()
        }
    }

}
