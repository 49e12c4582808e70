/*
 * Runs a settings screen with one master switch (switchXxtz) and 25 child switches, and keeps them
 * in step with SPUtils preference keys and with BleUtils settings calls. initView colours the
 * switches, lets initInstall hide rows based on installed packages and nine AllUtils model checks,
 * and then calls BleUtils.getSIntance().getTzsz(). rouGetXx takes a string of '0'/'1' flags at
 * least 32 characters long, writes each flag to a preference and sets the switches from it. The
 * listeners from initListener link the switches: turning a child on turns the master on, turning
 * the last child off turns it off, and turning the master on turns the children on. A listener run
 * sets userChanged, and onDestroy then sends the 25 child states through setTzsz; turning a switch
 * on also runs checkPermission, whose dialog can request permissions and then start CallService or
 * re-enable NotificationMonitorService.
 */
package com.eldeza.app.ui.fragment.sb.man.xx

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.MyProAdapter
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.bean.ProBean
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.RouXx
import com.eldeza.app.service.CallService
import com.eldeza.app.service.NotificationMonitorService
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.layout.ShapeRelativeLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.ac_xx.*

import skin.support.content.res.SkinCompatResources

/**
 * The overrides below are BaseActivity hooks, and RouXx adds rouGetXx. The views are reached
 * through the synthetic imports for R.layout.ac_xx, which is the layout getLayoutId returns.
 */
class XxAc : BaseActivity<BasePresenter<BaseView>>(), RouXx {

    /**
     * Only the switch listeners in initListener set this, and only to true; nothing in this class
     * resets it. onDestroy sends switch states only when it is true, so opening and closing the
     * screen without touching a switch sends nothing back.
     */
    private var userChanged = false

    private var TAG = "XxAc"

    /**
     * This list is shared: checkPermission appends to it and tests it, and getSysPro requests it.
     * Nothing in this class clears it, so each checkPermission call appends its five or seven
     * names again and the list grows with repeats over the life of the activity.
     */
    val permissions: MutableList<String> = java.util.ArrayList()

    /**
     * Sets visibility before colours and sends the device query last. The switch listeners are not
     * attached here but in initListener.
     */
    override fun initView() {
        LogUtils.d(TAG, "initView")
        // This call only changes visibility. Hidden rows still get coloured below, still get
        // listeners, and their switches are still sent by onDestroy.
        initInstall()
        // Both colour parameters get the same skin colour, app_cheng. SkinCompatResources resolves
        // it against the active skin once, at this call, so changing the skin later does not
        // re-run these calls.
        switchXxtz.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchQq.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchWx.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchDx.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchLdtx.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchFacebook.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchWhatsApp.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchX.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchInstagram.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchMessenger.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchLinkedIn.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchLINE.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchViber.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchSkype.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchKakaoTalk.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchVKontakakte.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchTumblr.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchSnapchat.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchTinder.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchBumble.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchTelegram.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchYouTube.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchPinterest.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchTikTok.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        switchEmail.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        // switchOther is coloured like the rest, even though initInstall may hide its row on some
        // models.
        switchOther.setColor(
            SkinCompatResources.getColor(getContext(), R.color.app_cheng),
            SkinCompatResources.getColor(getContext(), R.color.app_cheng)
        )
        // Nothing is read back from this call. In this class, device flags reach the switches only
        // through rouGetXx.
        BleUtils.getSIntance().getTzsz()
    }

    /**
     * Sets each row's visibility once, when initView runs. An app installed or removed while the
     * screen is open is not picked up until initInstall runs again. The rows for switchDx and
     * switchLdtx are not touched here, so their visibility stays as the layout leaves it.
     */
    private fun initInstall(){
        // This context is reused for every package lookup below.
        val context = getContext()
        // setWx depends on one package only and skips the nine model checks. It can therefore stay
        // visible on models where the app rows below are all hidden.
        setWx.setVisibility(if (AllUtils.isAppInstalled(context, "com.tencent.mm")) View.VISIBLE else View.GONE)
        // Any one of three packages is enough. Because || short-circuits, later packages are
        // queried only when the earlier ones are absent.
        setQq.setVisibility(if (AllUtils.isAppInstalled(context, "com.tencent.tim") || AllUtils.isAppInstalled(context, "com.android.mobileqq")  || AllUtils.isAppInstalled(context, "com.tencent.mobileqq")) View.VISIBLE else View.GONE)
        // The nine negated model checks are the same test as isOpen(). The package lookup comes
        // last, so on a model where any check is true the package is never queried. Example: if
        // AllUtils.isRunner3() returns true, this row and every app row after it become GONE
        // whatever is installed.
        setFacebook.setVisibility(
            if (
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "com.facebook.katana")
            ) View.VISIBLE else View.GONE
        )
        // Same model gate as setFacebook; only the package differs. A checked switch on a GONE row
        // keeps its state, and the other listeners still count it.
        setWhatsApp.setVisibility(
            if (
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "com.whatsapp")
            ) View.VISIBLE else View.GONE
        )

        // Row for switchX. switchX is the seventh setTzsz argument and is read from position 7 by
        // rouGetXx.
        setX.setVisibility(
            if (
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "com.twitter.android")
            ) View.VISIBLE else View.GONE
        )
        // Row for switchInstagram, position 8 in rouGetXx. The model gate is the one described at
        // setFacebook.
        setInstagram.setVisibility(
            if (
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "com.instagram.android")
            ) View.VISIBLE else View.GONE
        )
        // Row for switchMessenger, position 9. Only the package string differs from the rows
        // above.
        setMessenger.setVisibility(
            if(
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "com.domobile.messenger")
            ) View.VISIBLE else View.GONE
        )
        // Row for switchLinkedIn, position 10, with the same nine-check gate.
        setLinkedIn.setVisibility(
            if(
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                        AllUtils.isAppInstalled(context, "com.linkedin.android")
            ) View.VISIBLE else View.GONE
        )
        // Row for switchLINE, position 11.
        setLINE.setVisibility(
            if(
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "com.linecorp.line")
            ) View.VISIBLE else View.GONE
        )
        // Row for switchViber, position 12.
        setViber.setVisibility(
            if(
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "com.viber.voip")
            ) View.VISIBLE else View.GONE
        )
        // Row for switchSkype, position 13. The visibility depends on the package string given
        // here, not on the row's name.
        setSkype.setVisibility(
            if(
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "com.microsoft.office.lync15")
            ) View.VISIBLE else View.GONE
        )
        // Row for switchKakaoTalk, position 14.
        setKakaoTalk.setVisibility(
            if(
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "com.kakao.talk")
            ) View.VISIBLE else View.GONE
        )
        // Row for switchVKontakakte, position 15. The identifier and its preference key
        // "VKontakakte" use the same spelling, so renaming one needs the other renamed too.
        setVKontakakte.setVisibility(
            if(
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "com.vkontakakte.android")
            ) View.VISIBLE else View.GONE
        )
        // Row for switchTumblr, position 16.
        setTumblr.setVisibility(
            if(
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "com.tumblr")
            ) View.VISIBLE else View.GONE
        )
        // Row for switchSnapchat, position 17.
        setSnapchat.setVisibility(
            if(
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "com.snapchat.android")
            ) View.VISIBLE else View.GONE
        )
        // Row for switchTinder, position 18.
        setTinder.setVisibility(
            if(
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "com.tinder")
            ) View.VISIBLE else View.GONE
        )
        // Row for switchBumble, position 19.
        setBumble.setVisibility(
            if(
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "com.bumble.app")
            ) View.VISIBLE else View.GONE
        )
        // Row for switchTelegram, position 20.
        setTelegram.setVisibility(
            if(
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "org.telegram.messenger")
            ) View.VISIBLE else View.GONE
        )
        // Row for switchYouTube, position 21.
        setYouTube.setVisibility(
            if(
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "com.google.android.youtube")
            ) View.VISIBLE else View.GONE
        )
        // Row for switchPinterest, position 22.
        setPinterest.setVisibility(
            if(
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "com.pinterest")
            ) View.VISIBLE else View.GONE
        )
        // Row for switchTikTok, position 23.
        setTikTok.setVisibility(
            if(
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    AllUtils.isAppInstalled(context, "com.zhiliaoapp.musically")
            ) View.VISIBLE else View.GONE
        )
        // This row needs the model gate plus at least one of nine mail packages. The inner ||
        // chain stops at the first installed one, so its order only affects how many lookups run.
        setEmail.setVisibility(
            if(
                !(AllUtils.isCity2()) &&
                    !(AllUtils.isDOF16()) &&
                    !(AllUtils.isDOF17()) &&
                    !(AllUtils.isRunner2()) &&
                    !(AllUtils.isRunner3()) &&
                    !(AllUtils.isFitness2()) &&
                    !(AllUtils.isDOF7()) &&
                    !(AllUtils.isAloneMan()) &&
                    !(AllUtils.isWoman()) &&
                    (  AllUtils.isAppInstalled(context, "com.huawei.email") ||
                            AllUtils.isAppInstalled(context, "com.google.android.gm") ||
                            AllUtils.isAppInstalled(context, "com.microsoft.office.outlook") ||
                            AllUtils.isAppInstalled(context, "com.yahoo.mobile.client.android.mail") ||
                            AllUtils.isAppInstalled(context, "ch.protonmail.android") ||
                            AllUtils.isAppInstalled(context, "com.aol.mobile.aolapp") ||
                            AllUtils.isAppInstalled(context, "com.apple.mail") ||
                            AllUtils.isAppInstalled(context, "com.tencent.androidqqmail") ||
                            AllUtils.isAppInstalled(context, "com.netease.mobimail")
                            )
            ) View.VISIBLE else View.GONE
        )
        // This is the De Morgan form of isOpen(): the row is visible exactly when isOpen() is
        // true, and there is no package check. On an allowed model this row shows even when no app
        // row does.
        setOther.setVisibility(
            if(
                (AllUtils.isCity2()) ||
                    (AllUtils.isDOF16()) ||
                    (AllUtils.isDOF17()) ||
                    (AllUtils.isRunner2()) ||
                    (AllUtils.isRunner3()) ||
                    (AllUtils.isFitness2()) ||
                    (AllUtils.isDOF7()) ||
                    (AllUtils.isAloneMan()) ||
                    (AllUtils.isWoman())
            ) View.GONE else View.VISIBLE
        )

    }

    /**
     * Disables and then re-enables NotificationMonitorService in the package manager, so the
     * component ends up enabled. DONT_KILL_APP keeps this process alive through both changes. The
     * off-then-on change prompts the system to rebind a notification listener that it had dropped.
     */
    private fun toggleNotificationListenerService() {
        val pm = packageManager
        // The disable must come first. An enable on its own would change nothing when the
        // component is already enabled, so the system would see no transition.
        pm.setComponentEnabledSetting(
            ComponentName(
                this,
                NotificationMonitorService::class.java
            ), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP
        )
        // Runs after the disable above. It leaves the component enabled even if it was disabled
        // before the method was called.
        pm.setComponentEnabledSetting(
            ComponentName(
                this,
                NotificationMonitorService::class.java
            ), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
        )
    }

    /**
     * Starts CallService unless AllUtils.isServiceWorked reports it running. Both branches of
     * getSysPro can call this, so the guard keeps a running service from being started again.
     */
    private fun toggleCallService() {
        // The check goes by a fully qualified class-name string. Moving or renaming CallService
        // means this literal must change too.
        if (!AllUtils.isServiceWorked("com.eldeza.app.service.CallService")) {
            LogUtils.d(TAG, "开启服务")
            // From API 26 (O), a start from the background needs startForegroundService. The
            // service must then call startForeground within a few seconds, or the system stops it.
            // Below O, plain startService is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                startForegroundService(Intent(this,CallService::class.java))
            }else{
                startService(Intent(this, CallService::class.java))
            }
        }
    }



    /**
     * Sends the child switch states in one setTzsz call, but only if a listener ran during this
     * visit. The master switch itself is not sent; the device gets only the 25 children.
     */
    override fun onDestroy() {
        super.onDestroy()
        // When userChanged is false, nothing is sent, so state that came in through rouGetXx is
        // not echoed back.
        if (userChanged) {
            // The arguments are positional: call, mms, wx, qq, the 20 app switches, then
            // switchOther. This is the same order as the character positions rouGetXx reads (0–3,
            // 5–24, 31). Moving one argument sends its state to the wrong slot. Example: if only
            // switchLdtx is checked, the call sends true followed by 24 false values.
            BleUtils.getSIntance().setTzsz(
                switchLdtx.isChecked,
                switchDx.isChecked,
                switchWx.isChecked,
                switchQq.isChecked,
                switchFacebook.isChecked,
                switchWhatsApp.isChecked,
                switchX.isChecked,
                switchInstagram.isChecked,
                switchMessenger.isChecked,
                switchLinkedIn.isChecked,
                switchLINE.isChecked,
                switchViber.isChecked,
                switchSkype.isChecked,
                switchKakaoTalk.isChecked,
                switchVKontakakte.isChecked,
                switchTumblr.isChecked,
                switchSnapchat.isChecked,
                switchTinder.isChecked,
                switchBumble.isChecked,
                switchTelegram.isChecked,
                switchYouTube.isChecked,
                switchPinterest.isChecked,
                switchTikTok.isChecked,
                switchEmail.isChecked,
                switchOther.isChecked
            )
        }
    }

    /**
     * Applies a device flag string. Position i is on only when it holds the character '1'; any
     * other character counts as off. v needs at least 32 characters because position 31 is read.
     * Positions 4 and 25–30 are not read, so their values never reach a switch or a child key.
     */
    override fun rouGetXx(v: String, isOff:Boolean){
        // Logs the raw string under a literal tag, which has the same value as TAG.
        LogUtils.d("XxAc", "v:${v}")
        // "message" is true for any v other than exactly 32 '0' characters. A string whose only
        // '1' sits at position 4, or a longer all-'0' string, makes it true while every child key
        // below is false. A shorter string throws StringIndexOutOfBoundsException on the next
        // line, after only this key has been written.
        SPUtils.getInstance().put("message",  v != "00000000000000000000000000000000")
        // The keys written here are the same ones the listeners in initListener write. A device
        // report and a user toggle therefore overwrite each other's stored values, and the later
        // one wins.
        SPUtils.getInstance().put("Other", v[31].toString() == "1")
        SPUtils.getInstance().put("Email", v[24].toString() == "1")
        SPUtils.getInstance().put("TikTok", v[23].toString() == "1")
        SPUtils.getInstance().put("Pinterest", v[22].toString() == "1")
        SPUtils.getInstance().put("YouTube", v[21].toString() == "1")
        SPUtils.getInstance().put("Telegram", v[20].toString() == "1")
        SPUtils.getInstance().put("Bumble", v[19].toString() == "1")
        SPUtils.getInstance().put("Tinder", v[18].toString() == "1")
        SPUtils.getInstance().put("Snapchat", v[17].toString() == "1")
        SPUtils.getInstance().put("Tumblr", v[16].toString() == "1")
        SPUtils.getInstance().put("VKontakakte", v[15].toString() == "1")
        SPUtils.getInstance().put("KakaoTalk", v[14].toString() == "1")
        SPUtils.getInstance().put("Skype", v[13].toString() == "1")
        SPUtils.getInstance().put("Viber", v[12].toString() == "1")
        SPUtils.getInstance().put("LINE", v[11].toString() == "1")
        SPUtils.getInstance().put("LinkedIn", v[10].toString() == "1")
        SPUtils.getInstance().put("Messenger", v[9].toString() == "1")
        SPUtils.getInstance().put("Instagram", v[8].toString() == "1")
        SPUtils.getInstance().put("X", v[7].toString() == "1")
        SPUtils.getInstance().put("WhatsApp", v[6].toString() == "1")
        SPUtils.getInstance().put("Facebook", v[5].toString() == "1")
        // The four base flags use lowercase keys: position 3 is qq, 2 is wx, 1 is mms and 0 is
        // call. The listeners for switchQq, switchWx, switchDx and switchLdtx write the same keys.
        SPUtils.getInstance().put("qq",v[3].toString() == "1")
        SPUtils.getInstance().put("wx",v[2].toString() == "1")
        SPUtils.getInstance().put("mms",v[1].toString() == "1")
        SPUtils.getInstance().put("call",v[0].toString() == "1")
        // Every switch is set with false as the second argument, the form this class uses for each
        // programmatic change. The master uses the same whole-string test as "message", so it can
        // be on while every child switch is off.
        switchXxtz.setChecked( v != "00000000000000000000000000000000", false)
        // Example: v = "1010" followed by 28 '0' characters checks switchLdtx and switchWx, leaves
        // the other children unchecked, and checks the master because v is not all '0'.
        switchQq.setChecked(v[3].toString() == "1", false)
        switchWx.setChecked(v[2].toString() == "1", false)
        switchDx.setChecked(v[1].toString() == "1", false)
        switchLdtx.setChecked(v[0].toString() == "1", false)
        switchFacebook.setChecked(v[5].toString() == "1", false)
        switchWhatsApp.setChecked(v[6].toString() == "1", false)
        switchX.setChecked(v[7].toString() == "1", false)
        switchInstagram.setChecked(v[8].toString() == "1", false)
        switchMessenger.setChecked(v[9].toString() == "1", false)
        switchLinkedIn.setChecked(v[10].toString() == "1", false)
        switchLINE.setChecked(v[11].toString() == "1", false)
        switchViber.setChecked(v[12].toString() == "1", false)
        switchSkype.setChecked(v[13].toString() == "1", false)
        switchKakaoTalk.setChecked(v[14].toString() == "1", false)
        switchVKontakakte.setChecked(v[15].toString() == "1", false)
        switchTumblr.setChecked(v[16].toString() == "1", false)
        switchSnapchat.setChecked(v[17].toString() == "1", false)
        switchTinder.setChecked(v[18].toString() == "1", false)
        switchBumble.setChecked(v[19].toString() == "1", false)
        switchTelegram.setChecked(v[20].toString() == "1", false)
        switchYouTube.setChecked(v[21].toString() == "1", false)
        switchPinterest.setChecked(v[22].toString() == "1", false)
        switchTikTok.setChecked(v[23].toString() == "1", false)
        switchEmail.setChecked(v[24].toString() == "1", false)
        // switchOther reads position 31, the last character required, not position 25.
        switchOther.setChecked(v[31].toString() == "1", false)
        // This reads the switch back instead of re-testing v. When it is on, checkPermission may
        // open the permission dialog, so each device report with any flag set can prompt the user
        // again.
        if (switchXxtz.isChecked){
            checkPermission()
        }
    }

    /**
     * Wires 26 listeners. Each child listener sets userChanged, writes its own preference key, and
     * then either turns the master on after checkPermission or, when it was the last child on,
     * turns the master off. The master runs the other way: turning it on sets the children, and
     * turning it off only opens a reminder dialog.
     */
    override fun initListener() {

        // Key "mms": rouGetXx fills it from position 1, and onDestroy sends this switch as the
        // second setTzsz argument.
        switchDx.setOnCheckedChangeListener { buttonView, isChecked ->
            userChanged = true
            // The key is written before the branch, so it holds the new state even when
            // permissions turn out to be missing.
            SPUtils.getInstance().put("mms",isChecked)
            if (isChecked) {
                // checkPermission runs first, but its result is not checked: the switch stays on
                // and a missing permission only opens the dialog.
                checkPermission()
                switchXxtz.setChecked(true, false)
                // "notify" is only ever written as true in this class. The all-off branch below
                // does not write it.
                SPUtils.getInstance().put("notify",true)
            } else {
                // The master goes off only when no other child is on. This switch is left out
                // because it has just turned off. Example: if only switchWx is still on, the
                // master stays on.
                if (!switchWx.isChecked && !switchQq.isChecked && !switchLdtx.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked &&  !switchEmail.isChecked&& !switchOther.isChecked)
                // Only the master switch changes here. No preference is written for it in this
                // branch.
                switchXxtz.setChecked(false, false)
            }
        }

        // Key "wx", position 2, third setTzsz argument.
        switchWx.setOnCheckedChangeListener { buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("wx",isChecked)
            if (isChecked){
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }else{
                // Same all-off test with switchWx left out. Switches on GONE rows still count, so
                // a checked switch on a hidden row keeps the master on.
                if (!switchDx.isChecked && !switchQq.isChecked && !switchLdtx.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                switchXxtz.setChecked(false, false)
            }
        }

        // Key "qq", position 3, fourth setTzsz argument.
        switchQq.setOnCheckedChangeListener { buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("qq",isChecked)
            if (isChecked){
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }else{
                if (!switchWx.isChecked && !switchDx.isChecked && !switchLdtx.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                switchXxtz.setChecked(false, false)
            }
        }

        // Key "call", position 0, first setTzsz argument.
        switchLdtx.setOnCheckedChangeListener { buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("call",isChecked)
            if (isChecked){
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }else{
                if (!switchWx.isChecked && !switchQq.isChecked && !switchDx.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                switchXxtz.setChecked(false, false)
            }
        }

        // Turning the master off changes no child switch and no preference here; that case is
        // handed to CloseReminderBindView(this). Turning it on runs checkPermission, then writes
        // and sets every child.
        switchXxtz.setOnCheckedChangeListener { buttonView, isChecked ->
            userChanged = true
            if (!isChecked){
                // setCancelable(false) means the dialog cannot be closed by back or an outside
                // tap. It is full screen over a half-transparent mask.
                CustomDialog.show(CloseReminderBindView(this))
                    .setMaskColor(resources.getColor(R.color.color_transparent_50))
                    .setCancelable(false)
                    .setFullScreen(true)
            }else{
                // The checkPermission result is not used. The children below are turned on whether
                // or not permissions are granted.
                checkPermission()
                SPUtils.getInstance().put("notify",true)
                // The 21 app keys get isOpen(). On a model where any of the nine AllUtils checks
                // is true, they are written false, while the four base keys below are always
                // written true.
                SPUtils.getInstance().put("Other",isOpen())
                SPUtils.getInstance().put("Email",isOpen())
                SPUtils.getInstance().put("TikTok",isOpen())
                SPUtils.getInstance().put("Pinterest",isOpen())
                SPUtils.getInstance().put("YouTube",isOpen())
                SPUtils.getInstance().put("Telegram",isOpen())
                SPUtils.getInstance().put("Bumble",isOpen())
                SPUtils.getInstance().put("Tinder",isOpen())
                SPUtils.getInstance().put("Snapchat",isOpen())
                SPUtils.getInstance().put("Tumblr",isOpen())
                SPUtils.getInstance().put("VKontakakte",isOpen())
                SPUtils.getInstance().put("KakaoTalk",isOpen())
                SPUtils.getInstance().put("Skype",isOpen())
                SPUtils.getInstance().put("Viber",isOpen())
                SPUtils.getInstance().put("LINE",isOpen())
                SPUtils.getInstance().put("LinkedIn",isOpen())
                SPUtils.getInstance().put("Messenger",isOpen())
                SPUtils.getInstance().put("Instagram",isOpen())
                SPUtils.getInstance().put("X",isOpen())
                SPUtils.getInstance().put("WhatsApp",isOpen())
                SPUtils.getInstance().put("Facebook",isOpen())
                // The base keys are written true with no model check, to match the four base
                // switches set below.
                SPUtils.getInstance().put("qq",true)
                SPUtils.getInstance().put("wx",true)
                SPUtils.getInstance().put("mms",true)
                SPUtils.getInstance().put("call",true)
                // Reasserts the master's checked state with the same second argument used
                // everywhere else.
                switchXxtz.setChecked(true, false)
                // Example: if AllUtils.isDOF16() is true, isOpen() is false, so only switchDx,
                // switchWx, switchQq and switchLdtx end up checked. These are the four rows that
                // initInstall's model checks never hide.
                switchDx.setChecked(true, false)
                switchWx.setChecked(true, false)
                switchQq.setChecked(true, false)
                switchLdtx.setChecked(true, false)
                // isOpen() runs its nine checks again on every call. Its results must match the
                // key writes above, or the switches and preferences will disagree.
                switchFacebook.setChecked(isOpen(), false)
                switchWhatsApp.setChecked(isOpen(), false)
                switchX.setChecked(isOpen(), false)
                switchInstagram.setChecked(isOpen(), false)
                switchMessenger.setChecked(isOpen(), false)
                switchLinkedIn.setChecked(isOpen(), false)
                switchLINE.setChecked(isOpen(), false)
                switchViber.setChecked(isOpen(), false)
                switchSkype.setChecked(isOpen(), false)
                switchKakaoTalk.setChecked(isOpen(), false)
                switchVKontakakte.setChecked(isOpen(), false)
                switchTumblr.setChecked(isOpen(), false)
                switchSnapchat.setChecked(isOpen(), false)
                switchTinder.setChecked(isOpen(), false)
                switchBumble.setChecked(isOpen(), false)
                switchTelegram.setChecked(isOpen(), false)
                switchYouTube.setChecked(isOpen(), false)
                switchPinterest.setChecked(isOpen(), false)
                switchTikTok.setChecked(isOpen(), false)
                switchEmail.setChecked(isOpen(), false)
                switchOther.setChecked(isOpen(), false)
            }
        }

        // Key "Facebook", position 5, fifth setTzsz argument. The master listener writes this key
        // as isOpen().
        switchFacebook.setOnCheckedChangeListener { buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("Facebook",isChecked)
            if (isChecked){
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }else{
                // The all-off test names the other 24 children with switchFacebook left out.
                // Adding a new child switch means adding it to this test in every listener.
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                switchXxtz.setChecked(false, false)
            }
        }

        // Key "WhatsApp", position 6, sixth setTzsz argument.
        switchWhatsApp.setOnCheckedChangeListener { buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("WhatsApp",isChecked)
            if (isChecked){
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                switchXxtz.setChecked(false, false)
            }
        }

        // Key "X", position 7, seventh setTzsz argument.
        switchX.setOnCheckedChangeListener { buttonView, isChecked ->

            userChanged = true
            SPUtils.getInstance().put("X",isChecked)
            if (isChecked){
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                switchXxtz.setChecked(false, false)
            }
        }

        // Key "Instagram", position 8, eighth setTzsz argument.
        switchInstagram.setOnCheckedChangeListener { buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("Instagram",isChecked)
            if (isChecked){
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                switchXxtz.setChecked(false, false)
            }
        }

        // Key "Messenger", position 9, ninth setTzsz argument.
        switchMessenger.setOnCheckedChangeListener { buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("Messenger",isChecked)
            if (isChecked){
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                switchXxtz.setChecked(false, false)
            }
        }

        // Key "LinkedIn", position 10, tenth setTzsz argument.
        switchLinkedIn.setOnCheckedChangeListener { buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("LinkedIn",isChecked)
            if (isChecked){
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                switchXxtz.setChecked(false, false)
            }
        }

        // Key "LINE", position 11, eleventh setTzsz argument. The key is case-sensitive and must
        // stay upper case to match rouGetXx.
        switchLINE.setOnCheckedChangeListener { buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("LINE",isChecked)
            if (isChecked){
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                switchXxtz.setChecked(false, false)
            }
        }

        // Key "Viber", position 12, twelfth setTzsz argument.
        switchViber.setOnCheckedChangeListener { buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("Viber",isChecked)
            if (isChecked) {
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }
            else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                    switchXxtz.setChecked(false, false)
            }
        }
        // Key "Skype", position 13, thirteenth setTzsz argument.
        switchSkype.setOnCheckedChangeListener { buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("Skype",isChecked)
            if (isChecked) {
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }
            else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                    switchXxtz.setChecked(false, false)
            }
        }

        // Key "KakaoTalk", position 14, fourteenth setTzsz argument.
        switchKakaoTalk.setOnCheckedChangeListener {
                buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("KakaoTalk",isChecked)
            if (isChecked) {
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }
            else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                    switchXxtz.setChecked(false, false)
            }
        }

        // Key "VKontakakte", position 15, fifteenth setTzsz argument.
        switchVKontakakte.setOnCheckedChangeListener {
                buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("VKontakakte",isChecked)
            if (isChecked) {
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }
            else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                    switchXxtz.setChecked(false, false)
            }
        }

        // Key "Tumblr", position 16, sixteenth setTzsz argument.
        switchTumblr.setOnCheckedChangeListener {
                buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("Tumblr",isChecked)
            if (isChecked) {
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }
            else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                    switchXxtz.setChecked(false, false)
            }
        }

        // Key "Snapchat", position 17, seventeenth setTzsz argument.
        switchSnapchat.setOnCheckedChangeListener {
                buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("Snapchat",isChecked)
            if (isChecked) {
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }
            else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                    switchXxtz.setChecked(false, false)
            }
        }

        // Key "Tinder", position 18, eighteenth setTzsz argument.
        switchTinder.setOnCheckedChangeListener {
                buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("Tinder",isChecked)
            if (isChecked) {
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }
            else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                    switchXxtz.setChecked(false, false)
            }
        }

        // Key "Bumble", position 19, nineteenth setTzsz argument.
        switchBumble.setOnCheckedChangeListener {
                buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("Bumble",isChecked)
            if (isChecked) {
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }
            else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                    switchXxtz.setChecked(false, false)
            }
        }

        // Key "Telegram", position 20, twentieth setTzsz argument.
        switchTelegram.setOnCheckedChangeListener {
                buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("Telegram",isChecked)
            if (isChecked) {
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }
            else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                    switchXxtz.setChecked(false, false)
            }
        }

        // Key "YouTube", position 21, twenty-first setTzsz argument.
        switchYouTube.setOnCheckedChangeListener {
                buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("YouTube",isChecked)
            if (isChecked) {
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }
            else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                    switchXxtz.setChecked(false, false)
            }
        }

        // Key "Pinterest", position 22, twenty-second setTzsz argument.
        switchPinterest.setOnCheckedChangeListener {
                buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("Pinterest",isChecked)
            if (isChecked) {
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }
            else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                    switchXxtz.setChecked(false, false)
            }
        }

        // Key "TikTok", position 23, twenty-third setTzsz argument.
        switchTikTok.setOnCheckedChangeListener {
                buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("TikTok",isChecked)
            if (isChecked) {
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }
            else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchEmail.isChecked && !switchOther.isChecked)
                    switchXxtz.setChecked(false, false)
            }
        }

        // Key "Email", position 24, twenty-fourth setTzsz argument. The row is shown only when a
        // listed mail package is present.
        switchEmail.setOnCheckedChangeListener {
                buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("Email",isChecked)
            if (isChecked) {
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }
            else{
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchOther.isChecked)
                    switchXxtz.setChecked(false, false)
            }
        }

        // Key "Other", position 31 in rouGetXx, but the last (twenty-fifth) setTzsz argument. Its
        // position in the string and its argument number differ.
        switchOther.setOnCheckedChangeListener {
                buttonView, isChecked ->
            userChanged = true
            SPUtils.getInstance().put("Other",isChecked)
            if (isChecked) {
                checkPermission()
                switchXxtz.setChecked(true, false)
                SPUtils.getInstance().put("notify",true)
            }
            else{
                // switchOther is left out here. It is the only child whose test names switchEmail
                // as the final term.
                if (!switchLdtx.isChecked && !switchDx.isChecked && !switchWx.isChecked && !switchQq.isChecked && !switchFacebook.isChecked && !switchWhatsApp.isChecked && !switchX.isChecked && !switchInstagram.isChecked && !switchMessenger.isChecked && !switchLinkedIn.isChecked && !switchLINE.isChecked && !switchViber.isChecked && !switchSkype.isChecked && !switchKakaoTalk.isChecked && !switchVKontakakte.isChecked && !switchTumblr.isChecked && !switchSnapchat.isChecked && !switchTinder.isChecked && !switchBumble.isChecked && !switchTelegram.isChecked && !switchYouTube.isChecked && !switchPinterest.isChecked && !switchTikTok.isChecked && !switchEmail.isChecked)
                    switchXxtz.setChecked(false, false)
            }
        }

    }

    /**
     * True only when none of the nine AllUtils model checks is true. It sets the values the master
     * listener gives the app switches, and initInstall repeats the same test inline for the app
     * rows and setOther. A change to the model list must be made in both places.
     */
    private fun isOpen():Boolean{
        return !(AllUtils.isCity2()) && !(AllUtils.isDOF16()) && !(AllUtils.isDOF17()) && !(AllUtils.isRunner2()) && !(AllUtils.isRunner3()) && !(AllUtils.isFitness2()) && !(AllUtils.isDOF7()) && !(AllUtils.isAloneMan()) && !(AllUtils.isWoman())
    }

    /**
     * Returns true when every permission in the accumulated list is granted. Otherwise it opens
     * the explanation dialog and returns false. Callers in this class go on regardless of the
     * result.
     */
    private fun checkPermission(): Boolean {
        // These five are always appended; they are the same five names getSysPro later treats as
        // enough to start CallService.
        permissions.add(Permission.READ_CALL_LOG)
        permissions.add(Permission.CALL_PHONE)
        permissions.add(Permission.READ_PHONE_STATE)
        permissions.add(Permission.ANSWER_PHONE_CALLS)
        permissions.add(Permission.READ_CONTACTS)
        // The model test is a case-sensitive substring match. A model string containing "Pixel"
        // adds five names per call, and any other model adds seven.
        val model = DeviceUtils.getModel()
        if (!model.contains("Pixel")) {
            // The notification-listener and overlay permissions are granted on system settings
            // pages, not in a runtime prompt.
            permissions.add(Permission.BIND_NOTIFICATION_LISTENER_SERVICE)
            permissions.add(Permission.SYSTEM_ALERT_WINDOW)
        }
        // The whole list is checked at once, so a single missing entry, such as
        // SYSTEM_ALERT_WINDOW, is enough to open the dialog.
        val granted =
            XXPermissions.isGranted(this, permissions)
        if (!granted) {
            // Each failing call opens a new dialog, and nothing checks for one already on screen.
            // Turning on several switches quickly can stack several dialogs.
            showSysProDialog()
            return false
        }
        return true
    }

    /**
     * 权限说明弹窗
     */
    private fun showSysProDialog() {
        // The layout dialog_promission holds a list of missing permissions, a confirm button and a
        // close icon.
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_promission) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val ivExit = v.findViewById(R.id.ivExit) as ImageView
                val btnSys = v.findViewById(R.id.button) as SkinCompatShapeButton
                val rvPro = v.findViewById(R.id.rvPro) as RecyclerView
                val sclTop = v.findViewById(R.id.sclTop) as ShapeConstraintLayout
                // Both container backgrounds read skin colours once, when the dialog is bound.
                sclTop.getShapeDrawableBuilder()
                    .setSolidColor(
                        SkinCompatResources.getColor(
                            this@XxAc,
                            R.color.windowBackground
                        )
                    ).intoBackground()
                val sclList = v.findViewById(R.id.sclList) as ShapeRelativeLayout
                sclList.getShapeDrawableBuilder()
                    .setSolidColor(
                        SkinCompatResources.getColor(
                            this@XxAc,
                            R.color.layoutView_bgColor
                        )
                    ).intoBackground()
                // A fresh adapter is created each time the dialog is shown.
                val adapterSys = MyProAdapter()
                rvPro.setLayoutManager(LinearLayoutManager(this@XxAc))
                rvPro.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(this@XxAc)
                        .color(resources.getColor(R.color.lineColor))
                        .sizeResId(R.dimen.dp_0_1).build()
                )
                rvPro.setAdapter(adapterSys)
                // sysProData is rebuilt on every read, so the list shows what is missing when the
                // dialog opens. If none of its four groups is missing, for example when only the
                // notification-listener permission is absent, the list is empty.
                adapterSys.setList(sysProData)
                // The button starts the request first and then closes the dialog. The outcome
                // arrives later through getSysPro's callback.
                btnSys.setOnClickListener { _ ->
                    getSysPro()
                    dialog.dismiss()
                }
                // Closing with ivExit requests nothing. The switch the user turned on stays on,
                // and its preference stays written.
                ivExit.setOnClickListener { _ -> dialog.dismiss() }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
    }

    /**
     * 获取权限
     */
    private fun getSysPro() {
        // Requests the whole accumulated list, repeats included. For permissions granted on
        // settings pages, the library sends the user there instead of showing a prompt.
        XXPermissions.with(this)
            .permission(permissions)
            .request(object : OnPermissionCallback {
                // XXPermissions calls this with the granted subset. allGranted is false when some
                // were refused, and the refused ones also go to onDenied.
                override fun onGranted(permission: MutableList<String?>, allGranted: Boolean) {
                    // These are the five phone-related names. Having all of them is enough to
                    // start CallService on its own.
                    val granted: MutableList<String?> = java.util.ArrayList()
                    granted.add(Permission.READ_CALL_LOG)
                    granted.add(Permission.CALL_PHONE)
                    granted.add(Permission.READ_PHONE_STATE)
                    granted.add(Permission.ANSWER_PHONE_CALLS)
                    granted.add(Permission.READ_CONTACTS)
                    val model = DeviceUtils.getModel()
                    if (!model.contains("Pixel")) {
                        permissions.add(Permission.SYSTEM_ALERT_WINDOW)
                    }
                    // On the partial path, at most one service action runs, and the phone set is
                    // tested first.
                    if (!allGranted) {
                        LogUtils.d(TAG, "授权部分权限")
                        val allGranted1 =
                            XXPermissions.isGranted(this@XxAc, granted)
                        // Example: the user grants the five phone permissions but not the overlay.
                        // allGranted is false and allGranted1 is true, so CallService starts, the
                        // listener toggle is skipped even if that permission was granted, and the
                        // following checkPermission reopens the dialog for whatever is still
                        // missing.
                        if (allGranted1) {
                            LogUtils.d(TAG, "授权电话权限")
                            //如果拥有电话权限，直接启动监听服务
                            toggleCallService()
                        } else {
                            //如果拥有通知权限，直接启动监听服务
                            val model = DeviceUtils.getModel()
                            // The notification-listener branch is reached only on a model string
                            // without "Pixel", the only models for which that permission is in the
                            // list.
                            if (!model.contains("Pixel")) {
                                if (XXPermissions.isGranted(
                                        this@XxAc,
                                        Permission.BIND_NOTIFICATION_LISTENER_SERVICE
                                    )
                                ) {
                                    LogUtils.d(TAG, "授权通知权限")
                                    // The component is toggled only when listener access has been
                                    // granted. Toggling without access would bind nothing.
                                    toggleNotificationListenerService()
                                }
                            }
                        }
                        //重新检查权限
                        checkPermission()
                    } else {
                        // When everything is granted, both actions run in this order. The listener
                        // toggle runs even on models containing "Pixel", where that permission was
                        // never requested.
                        LogUtils.d(TAG, "权限全部打开")
                        //如果全部权限都拥有，直接启动监听服务
                        toggleNotificationListenerService()
                        // Protected by the isServiceWorked check, so a service that is already
                        // running is not started again.
                        toggleCallService()
                    }
                }

                // Only the default onDenied of OnPermissionCallback runs. No dialog or switch
                // change follows a refusal here.
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                }
            })
    }

    /**
     * 手动开启权限弹窗
     */
    private fun showSettingDialog(permissionList: List<String>) {
        // Shows a prompt for permissionList with a cancel button and a confirm button that opens
        // the permission settings. Its texts come from string resources, so the message does not
        // depend on which permissions are passed.
        CustomDialog.show(object :
            OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvTitle = v.findViewById(R.id.tvTitle) as TextView
                val tvMsg = v.findViewById(R.id.tvMsg) as TextView
                val tvGh = v.findViewById(R.id.tvGh) as TextView
                val tvCancel = v.findViewById(R.id.tvCancel) as TextView
                val bottomLine = v.findViewById(R.id.bottomLine) as View
                val viewZj = v.findViewById(R.id.viewZj) as View
                // The layout is shared with other dialogs, so the cancel button and bottom line
                // are made visible and viewZj is hidden for this two-button form.
                tvCancel.setVisibility(View.VISIBLE)
                bottomLine.setVisibility(View.VISIBLE)
                viewZj.setVisibility(View.GONE)
                tvTitle.setText(resources.getString(R.string.common_prompt))
                tvMsg.setText(resources.getString(R.string.sys_phone_msg_pre))
                tvCancel.setText(resources.getString(R.string.common_cancel))
                tvGh.setText(resources.getString(R.string.common_known))
                // Text colours come from the active skin at bind time.
                tvTitle.setTextColor(
                    SkinCompatResources.getColor(
                        this@XxAc,
                        R.color.defaultTextColor
                    )
                )
                tvMsg.setTextColor(
                    SkinCompatResources.getColor(
                        this@XxAc,
                        R.color.defaultTextColor
                    )
                )
                tvCancel.setOnClickListener { v: View? -> dialog.dismiss() }
                // startPermissionActivity opens the settings page XXPermissions chooses for these
                // permissions. The dialog closes at once and does not wait for the user to come
                // back.
                tvGh.setOnClickListener { v: View? ->
                    XXPermissions.startPermissionActivity(
                        this@XxAc,
                        permissionList
                    )
                    dialog.dismiss()
                }
            }
        })
            .setFullScreen(true)
            .setOnBackPressedListener { dialog: CustomDialog ->
                dialog.dismiss()
                // Back closes both the dialog and this activity. Because onDestroy will then run,
                // switch changes made earlier in this visit are sent.
                finish()
                // The lambda returns false after dismissing the dialog and finishing the activity
                // itself.
                false
            }
            .setCancelable(false)
    }

    /**
     * 获取SysProData
     */
    private val sysProData: List<ProBean>
        /**
         * Builds one ProBean for each missing group, in a fixed order: call log, phone, contacts,
         * overlay. Each entry pairs an icon with a title and a description string.
         */
        private get() {
            // The list is rebuilt on every access and not cached.
            val proBeanList: MutableList<ProBean> = java.util.ArrayList()
            //通话记录
            if (!XXPermissions.isGranted(this, Permission.READ_CALL_LOG)) {
                val callLog = ProBean(
                    R.mipmap.icon_pro_call_log,
                    getString(R.string.dialog_pro_call_log),
                    getString(R.string.dialog_pro_call_log_des)
                )
                proBeanList.add(callLog)
            }
            //手机
            if (!XXPermissions.isGranted(
                    this,
                    Permission.CALL_PHONE,
                    Permission.READ_PHONE_STATE,
                    Permission.ANSWER_PHONE_CALLS
                )
            ) {
                // The phone group is tested with one isGranted call over three permissions, which
                // is true only when all three are granted. Any one of them missing adds the single
                // phone row.
                val phoneCall = ProBean(
                    R.mipmap.icon_pro_phone,
                    getString(R.string.dialog_pro_phone_call),
                    getString(R.string.dialog_pro_phone_call_des)
                )
                proBeanList.add(phoneCall)
            }
            //通讯录
            if (!XXPermissions.isGranted(this, Permission.READ_CONTACTS)) {
                val contacts = ProBean(
                    R.mipmap.icon_pro_contact,
                    getString(R.string.dialog_pro_contacts),
                    getString(R.string.dialog_pro_contacts_des)
                )
                proBeanList.add(contacts)
            }
            //悬浮窗口
            if (!XXPermissions.isGranted(this, Permission.SYSTEM_ALERT_WINDOW)) {
                // The overlay row also needs a model string without "Pixel", matching the models
                // for which checkPermission requests it.
                val model = DeviceUtils.getModel()
                if (!model.contains("Pixel")) {
                    val systemAlert = ProBean(
                        R.mipmap.icon_pro_alert,
                        getString(R.string.dialog_pro_alert),
                        getString(R.string.dialog_pro_alert_des)
                    )
                    proBeanList.add(systemAlert)
                }
            }
            // Example: if only READ_CONTACTS is missing, the list holds one item; if everything is
            // granted, it is empty.
            return proBeanList
        }

    /**
     * Selects the layout whose views the synthetic import exposes, including every switch and row
     * used above.
     */
    override fun getLayoutId(): Int {
        return R.layout.ac_xx
    }

    /**
     * No presenter is created. The activity works with BleUtils and SPUtils directly.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    /**
     * The body is empty. The device state for this screen is requested from initView instead.
     */
    override fun loadData() {
    }

    /**
     * Returns true to the base class; what registration that enables is decided in BaseActivity.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

}
