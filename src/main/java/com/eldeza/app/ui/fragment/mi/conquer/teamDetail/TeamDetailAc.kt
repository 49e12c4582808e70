/*
 * Shows one team's members and status, and starts or stops a shared adventure, with input from a
 * presenter, a WebSocket and a BLE watch. initView reads the team id, sets up the list and opens
 * the socket through WebSocketManager. onResume reloads the team and attaches the socket listener.
 * Presenter results land in the TeamDetailAcView overrides, which fill the screen and set role
 * flags from the first member row. Socket events go through locusWebSocket, and watch states
 * through conquerState. Most handlers read teamDetail, so they depend on a first successful load,
 * and onDestroy closes the shared socket.
 */
package com.eldeza.app.ui.fragment.mi.conquer.teamDetail

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.status.StatusAction
import com.eldeza.app.status.StatusLayout
import com.eldeza.app.ui.fragment.mi.conquer.adapter.TeamDetailAdapter
import com.eldeza.app.ui.fragment.mi.conquer.bean.GetProgressTeam
import com.eldeza.app.ui.fragment.mi.conquer.bean.LocusWebSocket
import com.eldeza.app.ui.fragment.mi.conquer.bean.LocusWebSocketError
import com.eldeza.app.ui.fragment.mi.conquer.bean.TeamDetail
import com.eldeza.app.ui.fragment.mi.conquer.locus.LocusAc
import com.eldeza.app.ui.fragment.mi.conquer.router.RouTeamDetail
import com.eldeza.app.ui.fragment.mi.conquer.util.WebSocketManager
import com.eldeza.app.ui.fragment.mi.fitness.coach.bean.TrainersDelete
import com.eldeza.app.ui.fragment.mi.fitness.coach.classList.qrCode.QrCodeAc
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.util.SmartRefreshUtils
import com.eldeza.app.view.skin.SkinCompatShapeButton
import com.eldeza.app.view.skin.SkinCompatShapeLinearLayout
import com.hjq.gson.factory.GsonFactory
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.view.ShapeTextView
import com.king.awebsocket.AWebSocket
import com.king.awebsocket.IWebSocket
import com.king.awebsocket.WebSocketListener
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import okhttp3.Response

import okio.ByteString

import per.goweii.actionbarex.common.ActionBarCommon

/**
 * The presenter reports back through the TeamDetailAcView overrides, such as
 * trainersTaskQueryPageList, getProgressTeam and conquerState. The routing methods are called from
 * the bottom-dialog binders. All screen state lives in the fields below and is replaced on each
 * successful reload.
 */
class TeamDetailAc:BaseActivity<TeamDetailAcPresenter>(), TeamDetailAcView, StatusAction, RouTeamDetail {

    /**
     * Set from the first member's status (1 means true). It picks the btnConfirm label and decides
     * whether the delete menu item opens "finishQuit" or "quit".
     */
    private var isStart = false
    /**
     * Assigned in initView. initListener and every result callback call it, so reading it before
     * initView throws UninitializedPropertyAccessException.
     */
    private lateinit var mSmartRefreshUtils: SmartRefreshUtils

    /**
     * Row index of the last tapped child view in the member list, stored before the "setIsLeader"
     * dialog opens.
     */
    var position=0
    /**
     * Last response with code 200. It stays null until then, so every read uses safe calls and
     * yields null extras or no-ops before the first load.
     */
    var teamDetail: TeamDetail?=null
    var adapter: TeamDetailAdapter? =null
    /**
     * Read only in startOrEndAdventure: false opens LocusAc, true reloads the team instead.
     */
    private var isFinish = false
    /**
     * Role flags come from the first member's role string: "1" sets isCaptain, "2" sets isLeader
     * and "3" sets isMember. A role string can match more than one of them.
     */
    private var isLeader = false
    private var isCaptain = false
    private var isMember = false
    /**
     * Sent with every team query, and also passed to initWebSocket.
     */
    private var teamId = ""                   //团队id
    /**
     * Holds the single bottom dialog so that showBottomDialog can dismiss the current one before
     * it builds the next.
     */
    var bottomDialog: BottomDialog? = null
    var TAG = "TeamDetailAc"

    /**
     * Filled only when getProgressTeam finds another running adventure. progressTeamName is later
     * shown in the toast when a self-ended adventure belongs to another member id.
     */
    var progressTeamId=""
    var progressTeamMemberId =""
    var progressTeamName =""

    override fun getLayoutId(): Int {
        return R.layout.ac_conquer_team_detail
    }

    override fun initPresenter(): TeamDetailAcPresenter {
        return  TeamDetailAcPresenter()
    }

    override fun initView() {
        // getStringExtra returns null when the extra is missing, and null.toString() gives the
        // text "null", which is then used as the id.
        teamId = intent.getStringExtra("teamId").toString()
        adapter = TeamDetailAdapter()
        mSmartRefreshUtils = SmartRefreshUtils.with(findViewById<SmartRefreshLayout>(R.id.srl))
        // Pure-scroll mode with load-more disabled leaves pull-to-refresh as the only gesture, and
        // it reloads the whole team.
        mSmartRefreshUtils.pureScrollMode()
        mSmartRefreshUtils.setEnableLoadMore(false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Both ids are registered, but the listener in initListener only acts on tvSetLeader.
        adapter?.addChildClickViewIds(R.id.shape,R.id.tvSetLeader )
        // Opens the connection once per activity instance. The listener is attached later, in
        // onResume.
        initWebSocket()
    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.msv)
    }

    /**
     * Shared by onClosing and onFailure. Each of them reconnects only while the count is below
     * MAX_RECONNECT_COUNT, and the count is not reset in this class.
     */
    private var reconnectCount = 0
    private val MAX_RECONNECT_COUNT = 1500000
    private var aWebSocket: AWebSocket? = null

    private fun initWebSocket(){
        WebSocketManager.initWebSocket(
            "https://app.example/".replace("http","ws")+"diving-conquer/ws-conquer"
            , SPUtils.getInstance().getString("TOKEN"),teamId)
    }

    override fun loadData() {
        // Shows the loading state only. The data request itself is made in onResume, which runs
        // after this on every return to the screen.
        showLoading()
        setBackground(getColor(R.color.white))
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up changes made in screens such as LocusAc or QrCodeAc.
        presenter.rosecareQueryPageList(true,teamId)
        // Installing the listener on each resume routes socket events to this activity again. If
        // the manager has no socket yet, the safe call skips this and no events are handled.
        WebSocketManager.webSocket?.setWebSocketListener(object : WebSocketListener() {
            override fun onOpen(webSocket: IWebSocket, response: Response) {
                super.onOpen(webSocket, response)
                LogUtils.d(TAG,"WebSocket连接成功")
            }

            override fun onClosed(webSocket: IWebSocket, code: Int, reason: String) {
                super.onClosed(webSocket, code, reason)
                LogUtils.d(TAG,"onClosed: code: $code, reason:$reason - webSocket - 已经断开")

            }

            override fun onClosing(webSocket: IWebSocket, code: Int, reason: String) {
                super.onClosing(webSocket, code, reason)
                LogUtils.d(TAG,"onClosing: code: $code, reason:$reason - webSocket - 已经断开")
                // A closing socket also triggers a reconnect, so a clean close from the server is
                // retried like a failure.
                if (reconnectCount < MAX_RECONNECT_COUNT){
                    reconnectCount++
                    WebSocketManager.webSocket?.reconnect()
                }
            }

            override fun onFailure(webSocket: IWebSocket, t: Throwable, response: Response?) {
                super.onFailure(webSocket, t, response)
                LogUtils.d(TAG,"onFailure: "+t.message)

                if (reconnectCount < MAX_RECONNECT_COUNT){
                    reconnectCount++
                    WebSocketManager.webSocket?.reconnect()
                }

            }

            override fun onMessage(webSocket: IWebSocket, text: String) {
                super.onMessage(webSocket, text)
                // Messages that contain this marker text are dropped before any JSON parsing.
                if (text.contains("用户ID")){
                    return
                }
                LogUtils.d(TAG,"onMessage: "+text)
                var gson = GsonFactory.getSingletonGson()
                // The same text is parsed a second time as LocusWebSocketError when isMsgStatus is
                // false, and only its msg is shown.
                val locusWebSocket = gson.fromJson(text, LocusWebSocket::class.java)
                if (locusWebSocket.isMsgStatus){
                    locusWebSocket(locusWebSocket)
                }else{
                    var error = gson.fromJson(text, LocusWebSocketError::class.java)
                    ToastUtils.showLong(error.msg)
                }
            }

            // Binary frames are treated as heartbeats and answered with an empty binary frame.
            override fun onMessage(webSocket: IWebSocket, bytes: ByteString) {
                super.onMessage(webSocket, bytes)
                LogUtils.d(TAG, "onMessage:后台发送的心跳消息")
                webSocket.send(ByteString.EMPTY)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun getError(message: String?) {
        // The error text is matched against string resources to choose a branch. Each branch shows
        // the empty state and hides the action-bar menu icon, so the team menu cannot open without
        // data.
        if (message==resources.getString(R.string.common_no_network)){
            showEmpty(
                R.mipmap.marathon_no_network,
                R.string.common_no_net_content,
                R.string.common_empty,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        val netState = NetworkUtils.isConnected()
                        if (!netState) {
                            ToastUtils.showLong(context.resources.getString(R.string.common_no_net_content))
                        } else {
                            //未连接时重新连接webSocket
                            if (WebSocketManager.webSocket?.isOpen!= true) {
                                WebSocketManager.webSocket?.reconnect()
                            }
                            presenter.rosecareQueryPageList(true,teamId)
                        }
                    }
                }
            )
            findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.GONE
        }else if(message==resources.getString(R.string.rosecare_not_be_resolved)){
            showEmpty(
                R.mipmap.marathon_no_network,
                R.string.common_no_net_content,
                R.string.common_empty,
                object : StatusLayout.OnRetryListener {
                    // This branch retries without a connectivity check.
                    override fun onRetry(layout: StatusLayout) {
                        presenter.rosecareQueryPageList(true,teamId)
                    }
                }
            )
            findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.GONE
        }else{
            showEmpty(
                R.mipmap.marathon_no_network,
                R.string.http_unknown_error,
                R.string.common_empty,
                object : StatusLayout.OnRetryListener {
                    override fun onRetry(layout: StatusLayout) {
                        val netState = NetworkUtils.isConnected()
                        if (!netState) {
                            ToastUtils.showLong(context.resources.getString(R.string.common_no_net_content))
                        }else{
                            presenter.rosecareQueryPageList(true,teamId)
                        }
                    }
                }
            )
            findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun trainersTaskQueryPageList(trainersTaskQueryPageList: TeamDetail, page: Int, type: String) {
        // The null check runs before the code check, so a response without a member list shows "no
        // data" whatever its code.
        val memberVOList = trainersTaskQueryPageList.data.memberVOList
        if (memberVOList == null) {
            ToastUtils.showLong(resources.getString(R.string.common_no_data))
            showComplete()
            return
        }
        if (trainersTaskQueryPageList.code==200){
            teamDetail = trainersTaskQueryPageList
            // Only index 0 is read, as the current user's row. The same row supplies
            // memberAccountId and nickName for LocusAc.
            isCaptain = teamDetail?.data?.memberVOList?.get(0)?.role?.contains("1") == true
            isLeader = teamDetail?.data?.memberVOList?.get(0)?.role?.contains("2") == true
            isMember = teamDetail?.data?.memberVOList?.get(0)?.role?.contains("3") == true
            isStart = teamDetail?.data?.memberVOList?.get(0)?.status==1
            // The label doubles as state: btnConfirm and conquerState compare this text later to
            // decide between opening LocusAc and starting a new adventure.
            if (isStart){
                findViewById<SkinCompatShapeButton>(R.id.btnConfirm).text = resources.getString(R.string.conquer_quit_team_friend_location)
            }else{
                findViewById<SkinCompatShapeButton>(R.id.btnConfirm).text = resources.getString(R.string.conquer_open_adventure)
            }
            showComplete()
            // The list and counts come from the response passed in, while teamDetail now points to
            // the same object for the other handlers.
            adapter?.setList(trainersTaskQueryPageList.data.memberVOList)
            findViewById<TextView>(R.id.tvTeamName).text=trainersTaskQueryPageList.data.teamName
            findViewById<TextView>(R.id.tvTeamMember).text= resources.getString(R.string.conquer_team_members)+"("+memberVOList.size+")"
            // On an expired team the header is greyed out, invite and menu are hidden, the BLE
            // field is set and the "overdue" dialog opens at once.
            if (trainersTaskQueryPageList.data.expiredFlag==1){
                findViewById<TextView>(R.id.tvTeamTime).text=
                    this.context.resources.getString(
                        R.string.conquer_team_expired)
                findViewById<ShapeLinearLayout>(R.id.llTeamInfo).shapeDrawableBuilder
                    .setSolidColor(ColorUtils.getColor(R.color.color_f0f0f0)).intoBackground()
                findViewById<ImageView>(R.id.ivInvite).visibility = View.GONE
                findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.GONE

                BleUtils.sIntance.conquerModifyApp="04"
                showBottomDialog("overdue")
            }else{
                // The helper's month/day text has "/" replaced by the month word and the day word
                // appended. For a result such as 3/15 that gives label + "3" + month + "15" + day.
                findViewById<TextView>(R.id.tvTeamTime).text=
                    this.context.resources.getString(
                        R.string.conquer_route_expiration_date)+AllUtils.originalDateStringNumeralMonthDay(
                        trainersTaskQueryPageList.data.validTime)
                        .replace(
                            "/",
                            this.context.resources.getString(
                                R.string.common_month), false)+this.context.resources.getString(
                        R.string.common_day)
                findViewById<ShapeLinearLayout>(R.id.llTeamInfo).shapeDrawableBuilder
                    .setSolidColor(ColorUtils.getColor(R.color.white)).intoBackground()
                findViewById<ImageView>(R.id.ivInvite).visibility = View.VISIBLE
                findViewById<ActionBarCommon>(R.id.abc).rightIconView.visibility = View.VISIBLE
            }

            // Team status 0 or 2 hides tvCaptain, and any other value shows it.
            if(trainersTaskQueryPageList.data.status==0||trainersTaskQueryPageList.data.status==2){
                findViewById<ShapeTextView>(R.id.tvCaptain).visibility=View.GONE
            }else{
                findViewById<ShapeTextView>(R.id.tvCaptain).visibility=View.VISIBLE
            }

            // btnFinish is hidden only for status 0.
            if(trainersTaskQueryPageList.data.status==0){
                findViewById<SkinCompatShapeButton>(R.id.btnFinish).visibility=View.GONE
            }else{
                findViewById<SkinCompatShapeButton>(R.id.btnFinish).visibility=View.VISIBLE
            }
            // The refresh is finished for every code; other codes also show the server message.
            mSmartRefreshUtils.success()
        }else{
            ToastUtils.showLong(trainersTaskQueryPageList.msg)
            showComplete()
            mSmartRefreshUtils.success()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun trainersDelete(trainersDelete: TrainersDelete) {
        // A successful delete triggers a reload. The server message is shown in both cases.
        if (trainersDelete.isSuccess){
            presenter.rosecareQueryPageList(true,teamId)
        }
        ToastUtils.showLong(trainersDelete.msg)
    }

    override fun transferLeadership(trainersDelete: TrainersDelete) {
        if (trainersDelete.isSuccess){
            presenter.rosecareQueryPageList(true,teamId)
        }
        ToastUtils.showLong(trainersDelete.msg)
    }

    override fun teamDisband(trainersDelete: TrainersDelete) {
        // Finishes the screen only on success. A failed result shows nothing.
        if (trainersDelete.isSuccess){
            ToastUtils.showLong(resources.getString(R.string.conquer_dissolve_team_success))
            finish()
        }
    }

    override fun teamLeave(trainersDelete: TrainersDelete) {
        if (trainersDelete.isSuccess){
            ToastUtils.showLong(resources.getString(R.string.conquer_quit_team_success))
            finish()
        }
    }

    override fun teamDeleteFromList(trainersDelete: TrainersDelete) {
        if (trainersDelete.isSuccess){
            ToastUtils.showLong(resources.getString(R.string.common_delete_success))
            finish()
        }
    }

    override fun startOrEndAdventure(trainersDelete: TrainersDelete, startFlag: Boolean) {
        // Success opens LocusAc with the team, member id, leader flag and the first member's
        // account and nickname, unless isFinish is set, in which case the team is reloaded.
        if (trainersDelete.isSuccess){
            if (isFinish==false){
                val intent = Intent(this,LocusAc::class.java)
                intent.putExtra("teamId",teamDetail?.data?.teamId)
                intent.putExtra("teamMemberId",teamDetail?.data?.teamMemberId.toString())
                intent.putExtra("isLeader",isLeader)
                intent.putExtra("memberAccountId",teamDetail?.data?.memberVOList?.get(0)?.memberAccountId)
                intent.putExtra("nickName",teamDetail?.data?.memberVOList?.get(0)?.nickName.toString())
                startActivity(intent)
            }else{
                presenter.rosecareQueryPageList(true,teamId)
            }
        }
    }

    private fun locusWebSocket(webSocket: LocusWebSocket){
        // Dispatches on msgType. Types not listed here are ignored.
        when(webSocket.msgType){
            "joinTeam"->{
                LogUtils.d(TAG, "队员加入队伍")
                presenter.rosecareQueryPageList(true,teamId)
            }
            //队长解散团队
            "disbandTeam"->{
                LogUtils.d(TAG,"解散队伍-队长解散")
                // A status of 1 sets the BLE field before the screen reacts to the disband.
                if(teamDetail?.data?.status == 1){
                    BleUtils.sIntance.conquerModifyApp = "04"
                }
                // The member who disbanded the team just leaves. Other members get the "quitSure"
                // dialog.
                if (webSocket.isSelfFlag){
                    ToastUtils.showLong(resources.getString(R.string.conquer_dissolve_team_success))
                    finish()
                }else{
                    showBottomDialog("quitSure")
                }
            }
            "transferLeadership"->{
                LogUtils.d(TAG, "变更领队-切换轨迹")
                if (webSocket.isSelfFlag){
                    ToastUtils.showLong(context.getString(R.string.conquer_team_operation_success))
                }else{
                    // The dialog opens only when the new leader id equals the first member's
                    // account id, meaning this user was promoted. The team is reloaded in every
                    // case.
                    if (webSocket.msg.newLeaderId==teamDetail?.data?.memberVOList?.get(0)?.memberAccountId){
                        showBottomDialog("setLeader")
                    }
                }
                presenter.rosecareQueryPageList(true,teamId)
            }
            "startOrEndAdventure"->{
                LogUtils.d(TAG, "用户开启或结束探险")
                if (webSocket.isSelfFlag){
                    // A self start opens LocusAc directly from the socket event, with the same
                    // extras as startOrEndAdventure.
                    if (webSocket.msg.isStartFlag){
                        LogUtils.d(TAG, "开启探险-本人")
                        val intent = Intent(this,LocusAc::class.java)
                        intent.putExtra("teamId",teamDetail?.data?.teamId)
                        intent.putExtra("teamMemberId",teamDetail?.data?.teamMemberId.toString())
                        intent.putExtra("memberAccountId",teamDetail?.data?.memberVOList?.get(0)?.memberAccountId)
                        intent.putExtra("isLeader",isLeader)
                        intent.putExtra("nickName",teamDetail?.data?.memberVOList?.get(0)?.nickName.toString())
                        startActivity(intent)
                    }else{
                        LogUtils.d(TAG, "结束探险-本人")
                        // A self end on this team's member id reloads. A different id means the
                        // adventure ended on another team, named by progressTeamName.
                        if (webSocket.msg.teamMemberId==teamDetail?.data?.teamMemberId){
                            presenter.rosecareQueryPageList(true,teamId)
                        }else{
                            ToastUtils.showLong("\""+progressTeamName+"\""+context.getString(R.string.conquer_team_stop_location_sharing))
                            LogUtils.d(TAG, "结束其他探险运动")
                        }
                    }
                }else{
                    LogUtils.d(TAG, "开启或结束探险-队员")
                    presenter.rosecareQueryPageList(true,teamId)
                }
            }
            "leaveTeam"->{
                LogUtils.d(TAG, "退出队伍发起 , 队员-领队退出队伍收到的消息")
                // The leaver's own screen closes, while the other members' screens reload the
                // member list.
                if (webSocket.isSelfFlag){
                    if(teamDetail?.data?.status == 1){
                        BleUtils.sIntance.conquerModifyApp = "04"
                    }
                    ToastUtils.showLong(resources.getString(R.string.conquer_quit_team_success))
                    finish()
                }else{
                    presenter.rosecareQueryPageList(true,teamId)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n", "ResourceAsColor")
    override fun initListener() {
        // The value in milliseconds is the debounce window: repeated taps within it are ignored.
        ClickUtils.applySingleDebouncing(findViewById<ImageView>(R.id.ivInvite),1000L){
            val intent = Intent(this,QrCodeAc::class.java)
            intent.putExtra("type","team")
            intent.putExtra("teamName",teamDetail?.data?.teamName)
            intent.putExtra("teamId",teamDetail?.data?.teamId)
            // The member count is passed as a string. With no data loaded it becomes the text
            // "null".
            intent.putExtra("rs",teamDetail?.data?.memberVOList?.size.toString())
            startActivity(intent)

            return@applySingleDebouncing
        }

        // Checks run in order (network, then BLE), and the first failing check shows its dialog
        // and stops.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeButton>(R.id.btnFinish),3000L){
            if (!NetworkUtils.isConnected()){
                LogUtils.d(TAG,"--App点击没有网络--")
                showBottomDialog("connected")
                return@applySingleDebouncing
            }
            if (!AllUtils.isBleConnected()){
                LogUtils.d(TAG,"--未连接蓝牙--")
                showBottomDialog("bleNoConnect")
                return@applySingleDebouncing
            }
            showBottomDialog("finish")
        }

        ClickUtils.applySingleDebouncing(findViewById<ShapeLinearLayout>(R.id.llTeamInfo),1000L){
            if (teamDetail?.data?.expiredFlag==1){
                showBottomDialog("overdue")
            }
        }

        // The 5000 ms window is the longest here, since one tap can start a watch adventure.
        ClickUtils.applySingleDebouncing(findViewById<SkinCompatShapeButton>(R.id.btnConfirm),5000L){
            LogUtils.d("xx", "btnConfirm")
            if (!NetworkUtils.isConnected()){
                LogUtils.d(TAG,"--App点击没有网络--")
                showBottomDialog("connected")
                return@applySingleDebouncing
            }
            if (!AllUtils.isBleConnected()){
                LogUtils.d(TAG,"--未连接蓝牙--")
                showBottomDialog("bleNoConnect")
                return@applySingleDebouncing
            }
            // Expiry is checked after network and BLE, so an offline user sees the network dialog
            // first.
            if (teamDetail?.data?.expiredFlag==1){
                showBottomDialog("overdue")
                return@applySingleDebouncing
            }
            // The label set in trainersTaskQueryPageList tells whether an adventure is already
            // running for this user. If it is, LocusAc opens with isFriends and isCaptain set.
            if (findViewById<SkinCompatShapeButton>(R.id.btnConfirm).text ==resources.getString(R.string.conquer_quit_team_friend_location)){
                val intent = Intent(this,LocusAc::class.java)
                LogUtils.d(TAG, "teamId = $teamId")
                intent.putExtra("teamId",teamDetail?.data?.teamId)
                intent.putExtra("teamMemberId",teamDetail?.data?.teamMemberId.toString())
                intent.putExtra("memberAccountId",teamDetail?.data?.memberVOList?.get(0)?.memberAccountId)
                intent.putExtra("isLeader",isLeader)
                intent.putExtra("isCaptain",isCaptain)
                intent.putExtra("isFriends", true)
                intent.putExtra("nickName",teamDetail?.data?.memberVOList?.get(0)?.nickName.toString())
                startActivity(intent)
            }else{
            // "App" marks the request as started from the phone. getProgressTeam then asks the
            // watch to start rather than sending a socket message.
            presenter.getProgressTeam("App")
            }
            return@applySingleDebouncing
        }

        ClickUtils.applySingleDebouncing(findViewById<ActionBarCommon>(R.id.abc).rightIconView, 1000L){
            // 用一个PopupWindow弹出popmenu菜单
            var popupMenu = layoutInflater.inflate(R.layout.dialog_video_course_detail_control,null)
            val clCourseDetailControl = popupMenu.findViewById<ConstraintLayout>(R.id.clCourseDetailControl)
            var tvEdit = popupMenu.findViewById<TextView>(R.id.tvEdit)
            var tvDelete = popupMenu.findViewById<TextView>(R.id.tvDelete)
            tvDelete.setTextColor(resources.getColor(R.color.text_color_323333))
            tvEdit.setTextColor(resources.getColor(R.color.text_color_323333))
            clCourseDetailControl.setBackgroundResource(R.mipmap.icon_team_add_b)
            // Defaults to the dissolve text. Only leaders or members without the captain role get
            // the quit text instead.
            tvDelete.text  = resources.getString(R.string.conquer_dissolve_team)
            tvEdit.text  = resources.getString(R.string.conquer_edit_team_name)
            if(isCaptain){
                tvDelete.text  = resources.getString(R.string.conquer_dissolve_team)
            }else if (isLeader||isMember){
                tvDelete.text = resources.getString(R.string.conquer_quit_team)
            }
            // The last argument makes the popup focusable, so a tap outside closes it.
            var window = PopupWindow(popupMenu, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true)
            tvEdit.setOnClickListener {
                window.dismiss()
                BottomDialog(TeamDetailInputBind(this))
                    .setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT).show()

            }
            tvDelete.setOnClickListener {
                window.dismiss()
                // The captain can only dissolve. Another user who has started leaves through
                // "finishQuit", which ends up in finishQuit, and all others quit directly.
                if(isCaptain){
                    showBottomDialog("dissolve")
                }else if (isStart){
                    showBottomDialog("finishQuit")
                }else{
                    showBottomDialog("quit")
                }
            }
            window.showAsDropDown(findViewById<ActionBarCommon>(R.id.abc).rightIconView, 0, 0)
        }


        adapter?.setOnItemChildClickListener { _, view, position ->
            this.position = position
            when(view.id){
                R.id.tvSetLeader ->{
                    showBottomDialog("setIsLeader")
                }

            }
        }

        mSmartRefreshUtils.setRefreshListener (object :
            SmartRefreshUtils.RefreshListener{
            // A pull refresh reloads the whole team, matching the pure-scroll setup in initView.
            override fun onRefresh() {
                presenter.rosecareQueryPageList(true,teamId)
            }
        })
    }

    override fun getProgressTeam(getProgressTeam: GetProgressTeam, type:String) {
        // Only code 200 is acted on. Any other code leaves the screen unchanged.
        if (getProgressTeam.code==200){
            // A null team name means no adventure is running anywhere. Then "App" asks the watch
            // to start, and any other type, such as "watch" from conquerState, announces the start
            // over the socket.
            if (getProgressTeam.data.teamName==null){
                LogUtils.d(TAG, "--未开启探险--")
                if (type=="App"){
                    LogUtils.d(TAG, "--App启动手表--")
                    BleUtils.sIntance.setConquerExplore()
                }else{
                    LogUtils.d(TAG, "--没有进行中的队伍-手表启动App--")

                    var locusWebSocket = LocusWebSocket()
                    var msg = LocusWebSocket.MsgBean()
                    locusWebSocket.msgType="startOrEndAdventure"
                    msg.isStartFlag = true
                    msg.teamMemberId = teamDetail?.data?.teamMemberId.toString()
                    locusWebSocket.msg =msg
                    // If the socket is not open, this only triggers a reconnect and returns. The
                    // start message is not queued, so the user has to trigger it again.
                    if (WebSocketManager.webSocket == null||WebSocketManager.webSocket?.isOpen != true) {
                        LogUtils.d(TAG, "WebSocketManager.getWebSocket() 手表开启本次运动未连接")
                        WebSocketManager.webSocket?.reconnect()
                        return
                    }
                    LogUtils.d(TAG, "WebSocketManager.getWebSocket() 手表开启本次运动发送数据："+ GsonUtils.toJson(locusWebSocket))
                    // send's result is logged. It is null when the manager has no socket or the
                    // JSON text is null.
                    var send = WebSocketManager.webSocket?.let { GsonUtils.toJson(locusWebSocket)?.let { it1 ->
                        WebSocketManager.webSocket?.send(it1) } }
                    LogUtils.d(TAG, "WebSocketManager.getWebSocket() 手表开启本次运动发送结果："+send)
                }
            }else{
                LogUtils.d(TAG, "--已开启探险--")
                // Another adventure is running: its name and ids are kept, and the "running"
                // dialog opens.
                progressTeamName =getProgressTeam.data.teamName
                progressTeamId=getProgressTeam.data.teamId
                progressTeamMemberId=getProgressTeam.data.teamMemberId
                showBottomDialog("running")
            }
        }
    }

    /**
     * 底部弹框
     *
     * @param type 弹框类型
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showBottomDialog(type: String) {
        // Dismissing first keeps at most one of these bottom dialogs on screen when a socket event
        // and a tap both open one.
        if (bottomDialog != null && bottomDialog!!.isShow) {
            bottomDialog!!.dismiss()
        }
        // The type string tells TeamDetailBottomBind which layout and actions to show. It receives
        // this activity so that it can call back.
        bottomDialog = BottomDialog.build()
            .setCustomView(TeamDetailBottomBind(type,this!!))
            .setAllowInterceptTouch(false).setTheme(DialogX.THEME.LIGHT)
        bottomDialog?.show()
    }

    /**
     * Announces leaving over the socket with an empty message body. A leaveTeam event received
     * later is handled by locusWebSocket, which finishes this screen for the sender.
     */
    @SuppressLint("NotifyDataSetChanged")
    internal fun finishQuit() {
        var locusWebSocket = LocusWebSocket()
        var msg = LocusWebSocket.MsgBean()
        locusWebSocket.msgType = "leaveTeam"
        locusWebSocket.msg = msg

        // Same rule as the start message: with no open socket it reconnects and returns without
        // sending.
        if (WebSocketManager.webSocket == null||WebSocketManager.webSocket?.isOpen != true) {
            LogUtils.d(TAG, "WebSocketManager.getWebSocket() 退出队伍未连接")
            WebSocketManager.webSocket?.reconnect()
            return
        }
        LogUtils.d(TAG, "WebSocketManager.getWebSocket() 退出队伍发送数据："+ GsonUtils.toJson(locusWebSocket))
        val send = WebSocketManager.webSocket?.let { GsonUtils.toJson(locusWebSocket)?.let { it1 ->
            WebSocketManager.webSocket?.send(it1) } }
        LogUtils.d(TAG, "WebSocketManager.getWebSocket() 退出队伍发送结果："+send)
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun conquerState(state: String?) {
        LogUtils.d(TAG, "--启动手表状态--$state")
        when(state){
            "01"->{
                if (!NetworkUtils.isConnected()){
                    LogUtils.d(TAG,"--没有网络--")
                    showBottomDialog("watchConnected")
                    return
                }
                if (findViewById<SkinCompatShapeButton>(R.id.btnConfirm).text ==resources.getString(R.string.conquer_quit_team_friend_location)){
                    val intent = Intent(this,LocusAc::class.java)
                    LogUtils.d(TAG, "teamId = $teamId")
                    intent.putExtra("teamId",teamDetail?.data?.teamId)
                    intent.putExtra("teamMemberId",teamDetail?.data?.teamMemberId.toString())
                    intent.putExtra("memberAccountId",teamDetail?.data?.memberVOList?.get(0)?.memberAccountId)
                    intent.putExtra("isLeader",isLeader)
                    intent.putExtra("isFriends", true)
                    intent.putExtra("nickName",teamDetail?.data?.memberVOList?.get(0)?.nickName.toString())
                    startActivity(intent)
                }else{
                    var locusWebSocket = LocusWebSocket()
                    var msg = LocusWebSocket.MsgBean()
                    locusWebSocket.msgType="startOrEndAdventure"
                    msg.isStartFlag = true
                    msg.teamMemberId = teamDetail?.data?.teamMemberId.toString()
                    locusWebSocket.msg =msg
                    if (WebSocketManager.webSocket == null||WebSocketManager.webSocket?.isOpen != true) {
                        LogUtils.d(TAG, "WebSocketManager.getWebSocket() 手表开启本次运动未连接")
                        WebSocketManager.webSocket?.reconnect()
                        return
                    }
                    LogUtils.d(TAG, "WebSocketManager.getWebSocket() 手表开启本次运动发送数据："+ GsonUtils.toJson(locusWebSocket))
                    var send = WebSocketManager.webSocket?.let { GsonUtils.toJson(locusWebSocket)?.let { it1 ->
                        WebSocketManager.webSocket?.send(it1) } }
                    LogUtils.d(TAG, "WebSocketManager.getWebSocket() 手表开启本次运动发送结果："+send)
                }
            }
            "05"->{
                showBottomDialog("notWorn")
            }
            "02"->{
                ToastUtils.showLong("启动失败")
            }
            "04"->{
                showBottomDialog("map")
            }
            "10"->{
                if (!NetworkUtils.isConnected()){
                    LogUtils.d(TAG,"--没有网络--")
                    showBottomDialog("watchConnected")
                    return
                }
                if (findViewById<SkinCompatShapeButton>(R.id.btnConfirm).text ==resources.getString(R.string.conquer_quit_team_friend_location)){
                    val intent = Intent(this,LocusAc::class.java)
                    LogUtils.d(TAG, "teamId = $teamId")
                    intent.putExtra("teamId",teamDetail?.data?.teamId)
                    intent.putExtra("teamMemberId",teamDetail?.data?.teamMemberId.toString())
                    intent.putExtra("memberAccountId",teamDetail?.data?.memberVOList?.get(0)?.memberAccountId)
                    intent.putExtra("isLeader",isLeader)
                    intent.putExtra("isFriends", true)
                    intent.putExtra("nickName",teamDetail?.data?.memberVOList?.get(0)?.nickName.toString())
                    startActivity(intent)
                }else{
                    LogUtils.d(TAG, "--手表启动App--")

                    // "watch" makes getProgressTeam send the socket start message when no
                    // adventure is running.
                    presenter.getProgressTeam("watch")
                }
            }
            "03"->{
                showBottomDialog("motion")
            }
            "07"->{
                LogUtils.d(TAG, "--手表正在保存记录--")
                ToastUtils.showLong(getString(R.string.rosecare_workout_data_save))
            }
        }
    }

    /**
     * The type only changes which parts are visible and their texts. The colors set after the
     * branch apply to both types.
     */
    private fun showMobileDownDataDialog(type :String) {
        CustomDialog(object :
            OnBindView<CustomDialog>(R.layout.layout_custom_rosecare_msg_but) {
            override fun onBind(dialog: CustomDialog, v: View) {
                val tvTitle: TextView = v.findViewById(R.id.tv_title)
                val shape: SkinCompatShapeLinearLayout = v.findViewById(R.id.shape)
                val tvCancel: TextView = v.findViewById(R.id.tv_cancel)
                val tvSure: TextView = v.findViewById(R.id.tv_sure)
                val tvGh: ShapeTextView = v.findViewById(R.id.tvGh)
                val tvMsg: TextView =v.findViewById(R.id.tvMsg)
                shape.shapeDrawableBuilder.setSolidColor(resources.getColor(R.color.white)).intoBackground()
                tvGh.shapeDrawableBuilder.setSolidGradientColors(
                    resources.getColor(R.color.fitness_shape_button_start_color),
                    resources.getColor(R.color.fitness_shape_button_end_color)
                ).intoBackground()
                // "connected" leaves only the message and the confirm button.
                if (type=="connected"){
                    tvTitle.visibility = View.GONE
                    tvCancel.visibility = View.GONE
                    tvSure.visibility = View.GONE
                    tvMsg.text = getString(R.string.fitnessRecord_no_net_tips)
                    tvGh.text = getString(R.string.rosecare_know)
                }else if(type=="watchConnected"){
                    tvCancel.visibility = View.GONE
                    tvTitle.visibility = View.VISIBLE
                    tvSure.visibility = View.VISIBLE
                    tvTitle.text = getString(R.string.common_prompt)
                    tvMsg.text = getString(R.string.rosecare_no_network)
                    tvSure.text ="· "+getString(R.string.conquer_no_network2)
                    tvMsg.setTextColor(ColorUtils.getColor(R.color.color_ABABAB))
                    tvCancel.text = getString(R.string.common_cancel)
                    tvGh.text = getString(R.string.rosecare_know)
                }
                tvTitle.setTextColor(resources.getColor(R.color.app_hei_333))
                tvMsg.setTextColor(resources.getColor(R.color.app_hei_333))
                tvCancel.setTextColor(resources.getColor(R.color.app_hei_333))
                tvGh.setTextColor(resources.getColor(R.color.white))
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
                tvGh.setOnClickListener {
                    // 结束关闭dialog
                    dialog.dismiss()
                }
            }
        }).setMaskColor(resources.getColor(R.color.color_transparent_50)).setFullScreen(true)
            .setTheme(DialogX.THEME.LIGHT).setCancelable(false)
            .setBkgInterceptTouch(true).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the socket held by WebSocketManager. A new TeamDetailAc opens a fresh one in its
        // initView.
        WebSocketManager.closeWebSocket()
    }

    override fun isRegisterEventBus(): Boolean {
        // Returning true has this activity registered on the event bus by the base class.
        return true
    }

}
