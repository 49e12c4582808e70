/*
 * Shows a full-screen splash with a background image and, after 500 ms, picks the next screen from
 * stored preferences. A stored token sends the user to MainActivity. Otherwise a saved consent
 * flag sends them to YzmAc, and without that flag a privacy dialog asks for consent first.
 * Logging, system info, crash handling and the startup task project are set up in init, which runs
 * only on one of the forward paths and never before consent or an existing token. Umeng
 * notification clicks are passed in through onCreate and onNewIntent, and the pending routing
 * runnable is cleared in onDestroy.
 */
package com.eldeza.app.ui.activity.lg.spl

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SpanUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.base.CrashHandler
import com.eldeza.app.base.SystemInfo
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.base.view.BaseView
import com.eldeza.app.task.TaskUtils
import com.eldeza.app.ui.activity.MainActivity
import com.eldeza.app.ui.activity.lg.yzm.YzmAc
import com.eldeza.app.ui.fragment.mi.gywm.AgreementH5Ac
import com.eldeza.app.util.LogUtils
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.umeng.message.UmengNotifyClick
import com.umeng.message.entity.UMessage
import com.xj.anchortask.library.OnProjectExecuteListener
import com.xj.anchortask.library.monitor.OnGetMonitorRecordCallback

import java.io.File

class SplAc : BaseActivity<BasePresenter<BaseView>>() {
    private val TAG = "SplAc"
    /**
     * Created with no Looper argument while the activity is built on the main thread, so the
     * delayed routing runnable from loadData runs on the main thread.
     */
    private val mHandler = Handler()
    /**
     * Umeng click handler that receives this activity's launch and new intents, so a notification
     * click that opens or reaches this screen ends in onMessage, which reads and logs the
     * message's extra map.
     */
    private val mNotificationClick = object : UmengNotifyClick() {
        override fun onMessage(msg: UMessage) {
            val body = msg.extra//开发者自定义字段
            Log.d(TAG, "body: $body")

            if (body.isNotEmpty()) {
                val id = body["body"]
            }
        }
    }
 override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without this forwarding, a notification click delivered to an already-running instance
        // would never reach the Umeng handler.
        mNotificationClick.onNewIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called after super.onCreate so the launching intent is handed to the notification
        // handler once the base setup has run.
        mNotificationClick.onCreate(this, intent)
    }

    override fun onDestroy() {
        // A null token removes every pending callback, so the 500 ms routing cannot start another
        // screen or call finish after this activity is gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        // No layout resource is given here; initView builds the content view in code instead.
        return 0
    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initView() {
        // On API 21 and later, content is laid out behind the status bar and the bar itself is
        // made transparent, so the background image fills the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            //需要设置这个flag contentView才能延伸到状态栏
            window.statusBarColor = Color.TRANSPARENT//状态栏背景色也设置成透明了。
        }
        val rl = FrameLayout(this)
        rl.setLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        rl.background = ContextCompat.getDrawable(this,R.mipmap.zzbj)
        // fitsSystemWindows keeps the frame's contents clear of the system bars, while the
        // drawable still covers the full area.
        rl.fitsSystemWindows = true
        setContentView(rl)
    }

    override fun initListener() {

    }

    override fun loadData() {
        // After a 500 ms delay there are three outcomes: token present leads to MainActivity, no
        // token with consent leads to YzmAc, and no token without consent shows the privacy
        // dialog.
        mHandler.postDelayed({
              // SPUtils returns an empty string for a missing key, so a first launch or a cleared
              // token takes the else branch.
              val token = SPUtils.getInstance().getString(Config.TOKEN)
            if (token.isNotEmpty()) {
                init()
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("TYPE", "SP")
                startActivity(intent)
                finish()
            } else {
                // getBoolean defaults to false when the key was never written, so the dialog shows
                // until the agree button stores true.
                val mCheckBox = SPUtils.getInstance().getBoolean("CHECKBOX")
                if (mCheckBox == false) {
                    showPrivacyDialog()
                } else {
                    init()
                    ActivityUtils.startActivity(YzmAc::class.java)
                    finish()
                }
            }
        }, 500)
    }

    private fun showPrivacyDialog() {
        // The dialog uses a custom layout with its skip button hidden. Its message is joined from
        // spans in which the agreement and privacy texts are clickable and open AgreementH5Ac with
        // TYPE "register" or "privacy".
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.layout_custom_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvSkip = v.findViewById<TextView>(R.id.tvSkip)
                val tvNotAgree = v.findViewById<TextView>(R.id.tvNotAgree)
                val tvGh = v.findViewById<TextView>(R.id.tvGh)
                val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
                tvMsg.gravity = Gravity.LEFT
                tvSkip.visibility = View.GONE
                SpanUtils.with(tvMsg)
                    .append(getString(R.string.common_pri_content_1))
                    .append(getString(R.string.IDS_login_register_agreement))
                    .setClickSpan(ColorUtils.getColor(R.color.app_cheng), false, View.OnClickListener {
                        val intent = Intent(this@SplAc, AgreementH5Ac::class.java)
                        intent.putExtra("TYPE", "register")
                        startActivity(intent)
                    })
                    .append(getString(R.string.common_and))
                    .append(getString(R.string.IDS_login_privacy_policy))
                    .setClickSpan(ColorUtils.getColor(R.color.app_cheng), false, View.OnClickListener {
                        val intent = Intent(this@SplAc, AgreementH5Ac::class.java)
                        intent.putExtra("TYPE", "privacy")
                        startActivity(intent)
                    }).append(getString(R.string.common_pri_content_2))
                    .create()

                tvNotAgree.text = getResources().getString(R.string.common_not_agree)
                tvGh.text = getResources().getString(R.string.common_agree)
                // Declining closes the dialog and the splash without calling init, so nothing from
                // init is set up.
                tvNotAgree.setOnClickListener {
                    dialog.dismiss()
                    finish()
                }
                tvGh.setOnClickListener {
                    // Consent is stored before init so that later launches skip the dialog and go
                    // straight to YzmAc.
                    SPUtils.getInstance().put("CHECKBOX", true)
                    init()
                    ActivityUtils.startActivity(YzmAc::class.java)
                    finish()
                    dialog.dismiss()
                }
            }
        })
            .setMaskColor(resources.getColor(R.color.color_transparent_50))
            .setFullScreen(true)
            .setCancelable(false)
    }

    /**
     * Sets up file logging under Config.PATH, then system info, then the crash handler, then the
     * task project. It is called right before leaving this screen on each forward path.
     */
    private fun init() {
        LogUtils.init(File(Config.PATH, "log/app_log").path)
        SystemInfo.init()
        CrashHandler.getInstance().init(this)
        task()
    }

    private fun task() {
        // Runs the task project through TaskUtils. The listener and monitor callbacks have empty
        // bodies, so the start, finish and timing reports are received but not acted on.
        TaskUtils.executeTask(this, object : OnProjectExecuteListener {
            override fun onProjectStart() {}
            override fun onProjectFinish() {
            }

            override fun onTaskFinish(taskName: String) {
            }
        }, object : OnGetMonitorRecordCallback {
            override fun onGetProjectExecuteTime(costTime: Long) {
            }

            override fun onGetTaskExecuteRecord(result: Map<String, Long>) {
            }
        })
    }
}
