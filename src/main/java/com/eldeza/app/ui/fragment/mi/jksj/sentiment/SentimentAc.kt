/*
 * Shows sentiment data in four switchable tabs (day, week, month and year fragments) and syncs new
 * readings from a connected BLE device to the server. With a device connected, loadData asks it
 * for up to seven days of data. rouAloneSentiment queues each non-empty record with a fresh index,
 * and rouAloneSentimentSec uploads the queue head. updateSleepData pops each finished upload and
 * sends the next one; once the queue is empty it starts a one-second repeating task that asks for
 * the upload state of all indexes. getUpdateStateSuccess stops that task when the results match,
 * refreshes the day chart and saves the sync date.
 */
package com.eldeza.app.ui.fragment.mi.jksj.sentiment

import android.view.Gravity
import android.view.View
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.R
import com.eldeza.app.base.ac.BaseActivity
import com.eldeza.app.bean.health.HealthDataResultBean
import com.eldeza.app.bean.health.NoDataResult
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.UpdateResult
import com.eldeza.app.ble.BleUtils
import com.eldeza.app.inface.spo.RouSentiment
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.bean.SentimentDay
import com.eldeza.app.ui.fragment.mi.jksj.sentiment.bean.SentimentWeekOrMonth
import com.eldeza.app.util.DataIndexSource
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.eldeza.app.view.skin.SkinCompatActionBar
import com.eldeza.app.view.skin.SkinCompatShapeTextView
import com.hjq.shape.layout.ShapeConstraintLayout
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.util.TextInfo
import com.zhouyou.http.exception.ApiException
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/*情绪*/
class SentimentAc : BaseActivity<SentimentAcPresenter>(), SentimentActView, RouSentiment {
	/**
	 * Repeating poll task started after the last upload; it is cancelled when the state check
	 * matches, on an API error and on destroy.
	 */
	private var task: ThreadUtils.Task<Int>? = null
	private val dataIndexes = DataIndexSource()
	private var TAG = "SentimentAc"
	/**
	 * Indexes of records sent this sync. Their count is compared with the state results, and the
	 * list is cleared on success, on error and on task cancel or failure.
	 */
	var updateIndexList: MutableList<String> = mutableListOf()
	override fun initPresenter(): SentimentAcPresenter {
		return SentimentAcPresenter()
	}

	override fun getLayoutId(): Int {
		return R.layout.ac_jkzk_sm
	}

	private lateinit var dayFragment: RFragment

	private lateinit var weekFragment: SentimentFragment

	private lateinit var monthFragment: SentimentFragment

	private lateinit var yearFragment: SentimentFragment

	/**
	 * Starts as RQ and is passed as the initially shown index, so the tab constants must follow
	 * the fragment order given to loadMultipleRootFragment.
	 */
	private var currentTab: Int = RQ

	override fun initView() {
		findViewById<ShapeConstraintLayout>(R.id.sclHxzt).visibility =
			View.GONE//隐藏呼吸暂停
		findViewById<SkinCompatActionBar>(R.id.abc).titleTextView.text =
			this.resources.getString(R.string.sy_sentiment_title)
		val intent = intent
		val data = intent.getSerializableExtra("data") as HealthSleepData?

		dayFragment = RFragment(null)
		weekFragment = SentimentFragment(SentimentFragment.Z)
		monthFragment = SentimentFragment(SentimentFragment.Y)
		yearFragment = SentimentFragment(SentimentFragment.N)

		// The fragment order here (day, week, month, year) matches RQ=0, Z=1, Y=2, N=3.
		loadMultipleRootFragment(
			R.id.fl,
			currentTab,
			dayFragment,
			weekFragment,
			monthFragment,
			yearFragment
		)

		checkTab(RQ)
	}

	//获取更新数据
	override fun loadData() {
		if (AllUtils.isBleConnected()) {
			// With no saved sync date, seven days are requested.
			var i = 7
			//初始根据上次同步的日期算同步天数，最多7天
			if (SPUtils.getInstance().getString("SentimentDataUpdateTime").isNotEmpty()) {
				// The whole-day span from the saved date to now, plus one, so the last sync day is
				// fetched again. For example, a span of 2 days gives 3, and a span of 6 or more
				// keeps 7.
				val days = TimeUtils.getTimeSpan(
					TimeUtils.getNowDate(),
					TimeUtils.string2Date(
						SPUtils.getInstance().getString("SentimentDataUpdateTime")
					), TimeConstants.DAY
				).toInt() + 1
				if (days < 7) {
					i = days
				}
			}
			LogUtils.d(TAG, "--同步天数--$i")
			val tipStr = this.getString(R.string.sentiment_tip_progress)
			AllUtils.showAndDismissSixDialog(tipStr, 6000)

			// The request counts back i days from today. Results come back through the
			// RouSentiment callbacks below.
			BleUtils.getSIntance().getFitnessData(
				TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")),
				i,
				"sentiment"
			)
		} else {
			LogUtils.d(TAG, "--未连接设备--")
			// Without a device, the day chart is only refreshed, after a one-second delay.
			ThreadUtils.runOnUiThreadDelayed({
				dayFragment.changeChartData()
			}, 1000)
		}
	}

	override fun initListener() {
		ClickUtils.applySingleDebouncing(
			findViewById<SkinCompatActionBar>(R.id.abc).rightIconView,
			1000
		) { ActivityUtils.startActivity(LjSentimentAc::class.java) }

		findViewById<SkinCompatShapeTextView>(R.id.stDay).setOnClickListener {
			// Tapping the tab already shown does nothing.
			if (currentTab != RQ) {
				showHideFragment(dayFragment)
				checkTab(RQ)
			}
		}
		findViewById<SkinCompatShapeTextView>(R.id.stWeek).setOnClickListener {
			if (currentTab != Z) {
				showHideFragment(weekFragment)
				checkTab(Z)
			}
		}
		findViewById<SkinCompatShapeTextView>(R.id.stMonth).setOnClickListener {
			if (currentTab != Y) {
				showHideFragment(monthFragment)
				checkTab(Y)
			}
		}
		findViewById<SkinCompatShapeTextView>(R.id.stYear).setOnClickListener {
			if (currentTab != N) {
				showHideFragment(yearFragment)
				checkTab(N)
			}
		}
	}

	//切换tab
	private fun checkTab(tabIndex: Int) {
		// Disables the selected tab's button and enables the rest, so the current tab can't be
		// tapped again. An unknown index only updates currentTab.
		currentTab = tabIndex
		when (tabIndex) {
			RQ -> {
				findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = false
				findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
				findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
				findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
			}
			Z -> {
				findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
				findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = false
				findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
				findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
			}
			Y -> {
				findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
				findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
				findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = false
				findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = true
			}
			N -> {
				findViewById<SkinCompatShapeTextView>(R.id.stDay).isEnabled = true
				findViewById<SkinCompatShapeTextView>(R.id.stWeek).isEnabled = true
				findViewById<SkinCompatShapeTextView>(R.id.stMonth).isEnabled = true
				findViewById<SkinCompatShapeTextView>(R.id.stYear).isEnabled = false
			}
		}
	}

	companion object {
		//日
		const val RQ = 0

		//周
		const val Z = 1

		//月
		const val Y = 2

		//年
		const val N = 3
	}

	/**
	 * FIFO of records waiting to upload. The head is the one in flight and stays queued until
	 * updateSleepData confirms it.
	 */
	var resultList: LinkedList<HealthDataResultBean<Any?>> =
		LinkedList<HealthDataResultBean<Any?>>()
	/**
	 * Records with a data count of zero are skipped. Each kept record gets the next index, which
	 * is stored both on the record and in updateIndexList.
	 */
	override fun rouAloneSentiment(w: HealthData) {
		//情绪数据条数不为0
		if (w.getDataNum() != 0) {
			val indexTime = dataIndexes.next().toString()
			updateIndexList.add(indexTime)
			w.setDataIndex(indexTime)
			LogUtils.d(TAG, "--上传情绪index--" + GsonUtils.toJson(updateIndexList) + "-indexSize:" + updateIndexList.size)
			LogUtils.d(TAG, "--上传情绪--" + GsonUtils.toJson(w))
			resultList.offer(
				HealthDataResultBean<Any?>(
					w, indexTime
				)
			)
		}
	}

	/**
	 * The device has finished sending, so only the queue head is uploaded here and the rest follow
	 * one by one from updateSleepData. If the queue is empty or its head isn't HealthData, the day
	 * chart is refreshed after one second.
	 */
	override fun rouAloneSentimentSec(v: String) {
		WaitDialog.dismiss()
		LogUtils.d(TAG, "--获取情绪结束--" + GsonUtils.toJson(resultList))
		if (resultList.isNotEmpty()) {
			if (resultList.peek()?.data is HealthData) {
				presenter.updateSentimentData(resultList.peek()?.data as HealthData)
				return
			}
		}

		LogUtils.d(TAG, "--没有情绪数据--")

		ThreadUtils.runOnUiThreadDelayed({
			dayFragment.changeChartData()
		}, 1000)
	}

	override fun rouAloneSentimentErr(v: String) {
		LogUtils.i(TAG, "rouErr v:" + v)
		WaitDialog.dismiss()
		PopNotification.show(v).setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER)).showLong()
	}

	/**
	 * Clears the collected indexes and stops polling. resultList is left as it is.
	 */
	override fun getError(e: ApiException, msg: String?) {
		LogUtils.e(TAG, "getError e.code:" + e.code + ", e.message:" + e.message + ", msg:" + msg)
		PopNotification.show(this.getString(R.string.common_connect_service_error))
			.setTitleTextInfo(TextInfo().setGravity(Gravity.CENTER))
			.showLong()
		updateIndexList.clear()
		task?.cancel()
	}

	override fun onDestroy() {
		super.onDestroy()
		task?.cancel()
	}

	/**
	 * One upload has succeeded, so its record is removed from the head before checking for more.
	 */
	override fun updateSleepData(v: NoDataResult?) {
		resultList.poll()
		if (resultList.isEmpty()) {
			LogUtils.d(TAG, "--全部上传成功--" + updateIndexList)
			// doInBackground does no work. Each run's onSuccess queries the upload state with the
			// current index list, so clearing that list turns later runs into no-ops.
			task = object : ThreadUtils.Task<Int>() {
				override fun onCancel() {
					LogUtils.d(TAG, "--取消上传--")
					updateIndexList.clear()
					WaitDialog.dismiss()
				}

				override fun onFail(t: Throwable?) {
					LogUtils.d(TAG, "--线程失败--" + t?.message)
					updateIndexList.clear()
					WaitDialog.dismiss()
				}

				override fun doInBackground(): Int? {
					return 0
				}

				override fun onSuccess(result: Int?) {
					if (updateIndexList.size > 0) {
						LogUtils.d(TAG, "--开始同步情况查询数据--")
						presenter.getUpdateState(updateIndexList)
					} else {
						LogUtils.d(TAG, "--没有上传数据--")
					}
				}
			}
			// Runs the task every 1000 ms until it is cancelled.
			ThreadUtils.executeBySingleAtFixRate(task, 1000, TimeUnit.MILLISECONDS)
		} else {
			if (resultList.isNotEmpty()) {
				if (resultList.peek()?.data is HealthData) {
					LogUtils.d(TAG, "--继续上传--" + resultList.peek()?.dataIndex)
					presenter.updateSentimentData(resultList.peek()?.data as HealthData)
				}
			}
		}
	}

	override fun getUpdateStateSuccess(updateResultList: List<UpdateResult>?) {
		LogUtils.d(TAG, "--数据同步情况查询--:" + GsonUtils.toJson(updateResultList))

		// Results equal to 0, 2 or 3 are dropped. Sync counts as done only when the remaining
		// count equals the number of indexes sent. For example, 3 indexes with results [1, 1, 2]
		// leave 2, so polling continues.
		val filter = updateResultList.orEmpty().filter { it: UpdateResult ->
			(it.result != 0) && it.result != 2 && it.result != 3
		}
		//查询到数据结果数和上传一致
		if (filter.isNotEmpty() && filter.size == updateIndexList.size) {
			updateIndexList.clear()
			task?.cancel()
			dayFragment.changeChartData()
			// Saves today at midnight, and the next loadData counts its sync days from this value.
			SPUtils.getInstance().put(
				"SentimentDataUpdateTime",
				TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")) + " 00:00:00"
			)

		}
	}

	/**
	 * Sentiment query results are not handled in this activity.
	 */
	override fun sentimentDataByDay(v: SentimentDay) {
	}


	override fun sentimentDataByWeekOrMonth(v: SentimentWeekOrMonth) {
	}

	override fun sentimentDataByYear(v: SentimentWeekOrMonth) {
	}

	/**
	 * Opts this activity into event bus registration in BaseActivity.
	 */
	override fun isRegisterEventBus(): Boolean {
		return true
	}
}
