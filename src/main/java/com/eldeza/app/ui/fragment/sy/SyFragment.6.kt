package com.eldeza.app.ui.fragment.sy

import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.eldeza.app.R
import com.eldeza.app.adapter.CardMultipleItemAdapter
import com.eldeza.app.base.fg.BaseFragment
import com.eldeza.app.bean.CardMultipleEntity
import com.eldeza.app.bean.EditCard
import com.eldeza.app.bean.Hrv
import com.eldeza.app.bean.PsychologicalPressure
import com.eldeza.app.bean.Sentiment
import com.eldeza.app.bean.female.MenstrualPeriod
import com.eldeza.app.bean.female.Temperature
import com.eldeza.app.bean.health.SyBloodLipid
import com.eldeza.app.bean.health.SyBloodPressure
import com.eldeza.app.bean.health.SyBloodSugar
import com.eldeza.app.bean.health.SyTemperature
import com.eldeza.app.bean.health.SyUricAcid
import com.eldeza.app.bean.sp.HealthData
import com.eldeza.app.bean.sp.HealthSleepData
import com.eldeza.app.bean.sp.PerformanceData
import com.eldeza.app.bean.sp.RecentDivingData
import com.eldeza.app.bean.sp.RecentSportsData
import com.eldeza.app.inface.RouSy
import com.eldeza.app.inface.female.RouAloneBreathe
import com.eldeza.app.inface.female.RouAloneTemperature
import com.eldeza.app.inface.female.RouSyData
import com.eldeza.app.inface.heal.RouAloneHealth
import com.eldeza.app.inface.heal.RouAlonePerforman
import com.eldeza.app.ui.fragment.mi.marathon.RouMarathon
import com.eldeza.app.util.AllUtils
import com.eldeza.app.util.LogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.TimerTask

class SyFragment : BaseFragment<SyPresenter>(), RouSy, SyView, RouSyData, RouAloneHealth,
    RouAloneTemperature, RouAloneBreathe, RouAlonePerforman, RouMarathon {

    /**
     * This is replaced with a new instance on every refresh. Reading it before the first
     * refreshSyCards call throws UninitializedPropertyAccessException.
     */
    private lateinit var cardMultipleItemAdapter: CardMultipleItemAdapter

    /**
     * Holds the list parsed for the branch that matched last. It stays null until a branch matches
     * for the first time.
     */
    private var listEditCard: List<EditCard>? = null


    /**
     * Passed to the adapter as a plain value, and 0 until it is assigned. An update reaches the
     * screen only through the next refresh.
     */
    private var mDrinkWaterCurrent: Int = 0

    private var mDrinkWaterTarget: Int = 0

    /**
     * Inside instance code this member shadows the companion TAG. It must be assigned before
     * refreshSyCards runs; otherwise the first LogUtils call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var TAG: String

    private var mExpectedDateOfConfinement: String? = null

    /**
     * These fields are handed to the adapter as they stand at refresh time and are null until set.
     */
    private var mHealthDataHeartRate: HealthData? = null

    private var mRealTimeHeartRate: Int = 0

    private var mHealthSleepData: HealthSleepData? = null
    private var mPerformanceData: PerformanceData? = null
    private var mRecentSportsData: RecentSportsData? = null
    private var mRecentDivingData: RecentDivingData? = null

    private var mTemperature: Temperature? = null
    private var mBreathing: Temperature? = null
    private var mMenstrualPeriod: MenstrualPeriod? = null
    private var mHrv: Hrv? = null
    private var mPsychologicalPressure: PsychologicalPressure? = null
    private var mSentiment: Sentiment? = null


    /**
     * This is one list instance for the life of the fragment. Every refresh clears it and refills
     * it in place, and the same instance is handed to each new adapter.
     */
    private var listCards: MutableList<CardMultipleEntity> = ArrayList()

    /**
     * After assignment this is the same object as listCards, not a snapshot. A later refresh that
     * clears and refills listCards changes what this field sees too.
     */
    private var mListCards: List<CardMultipleEntity>? = null


    /**
     * 体温
     */
    private var syTemperature: SyTemperature? = null

    /**
     * 血脂
     */
    private var syBloodLipid: SyBloodLipid? = null

    /**
     * 尿酸
     */
    private var syUricAcid: SyUricAcid? = null

    /**
     * 血压
     */
    private var syBloodPressure: SyBloodPressure? = null

    /**
     * 血糖
     */
    private var syBloodSugar: SyBloodSugar? = null


    /**
     * 重置卡片
     */
    private fun refreshSyCards() {

        // Picks one saved card list per series from the "laber" value and the AllUtils checks. It
        // creates that list with defaults on first use, turns the selected entries into adapter
        // items and installs a new adapter on the RecyclerView.
        LogUtils.d(TAG, "--系列--：${SPUtils.getInstance().getString("laber")}")

        // DOF6 或未设置系列时使用默认卡片
        if (SPUtils.getInstance().getString("laber") == "DOF6"
            || SPUtils.getInstance().getString("laber").isEmpty()
        ) {
            // The defaults are written only when the stored string is empty. A saved empty
            // selection is stored as "[]", which is not empty, so it persists and no cards are
            // shown.
            if (SPUtils.getInstance().getString("listCards", "").isEmpty()) {
                // Every default entry starts selected, and the order of the add calls becomes the
                // initial display order. Here types 0 to 4 give entities 1 to 5.
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            3,
                            resources.getString(R.string.sy_div),
                            true
                        )
                    )

                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )

                }

                // The default list is written first and then read back through the same Gson path.
                // This way the first run and every later run parse identical JSON. Titles are
                // resolved from resources at this point and stored in the JSON, so a saved list
                // keeps the language that was active when it was written.
                SPUtils.getInstance().put("listCards", GsonUtils.toJson(list))

                val listCards8 = SPUtils.getInstance().getString("listCards", "")

                // The stored value must be a JSON array of EditCard. Malformed JSON makes Gson
                // throw JsonSyntaxException. A value that parses to null makes the listEditCard!!
                // accesses below throw.
                listEditCard = Gson().fromJson<List<EditCard>>(
                    listCards8,
                    object : TypeToken<List<EditCard>>() {}.type
                )
            } else {
                // A list that is already saved is used exactly as stored. Cards added to the
                // defaults above never reach a device that already has a saved list under this
                // key.
                val f = SPUtils.getInstance().getString("listCards", "")
                listEditCard =
                    Gson().fromJson(f, object : TypeToken<List<EditCard>>() {}.type)
            }

            // The clear is required because listCards is reused. Without it, every refresh would
            // append a second copy of each selected card.
            listCards.clear()
            // Each stored cardType n becomes CardMultipleEntity(n + 1). For example, a saved list
            // of types [0, 3, 4] gives entities [1, 4, 5]. A type with no matching case is dropped
            // silently, because the when has no else. The same mapping is repeated in every
            // branch, so changing the offset means changing every branch.
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    3 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(4))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }
                }
            }

            mListCards = listCards

            // A new adapter is built on every refresh from the current field values.
            // mRealTimeHeartRate, mDrinkWaterTarget and mDrinkWaterCurrent are Ints, so they are
            // passed by value. Reassigning any of the fields afterwards does not reach this
            // adapter until refreshSyCards runs again.
            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            // view!! requires the fragment view to exist, so this method may only run between
            // onCreateView and onDestroyView. requireActivity() above throws if the fragment is
            // not attached.
            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter
        } else if (AllUtils.isWoman()) {
            // Default types here are 0, 1, 2, 4, 5, 6, 7, 8, 9, which give entities 1, 2, 3, 5, 6,
            // 7, 8, 9, 10. Type 3 has no case in this branch, so it is dropped if it appears in
            // the saved list.
            if (SPUtils.getInstance().getString("listCardsF", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )
                    add(
                        EditCard(
                            5,
                            resources.getString(R.string.sy_water),
                            true
                        )
                    )
                    add(
                        EditCard(
                            6,
                            resources.getString(R.string.sy_tem),
                            true
                        )
                    )
                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )
                    add(
                        EditCard(
                            8,
                            resources.getString(R.string.sy_gem),
                            true
                        )
                    )
                    add(
                        EditCard(
                            9,
                            resources.getString(R.string.sy_sl),
                            true
                        )
                    )
                }

                SPUtils.getInstance().put("listCardsF", GsonUtils.toJson(list))

                val listCards8 = SPUtils.getInstance().getString("listCardsF", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    listCards8,
                    object : TypeToken<List<EditCard>>() {}.type
                )
            } else {
                val f = SPUtils.getInstance().getString("listCardsF", "")
                listEditCard =
                    Gson().fromJson(f, object : TypeToken<List<EditCard>>() {}.type)
            }

            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }
                    5 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(6))
                        }
                    }
                    6 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(7))
                        }
                    }
                    7 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(8))
                        }
                    }
                    8 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(9))
                        }
                    }
                    9 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(10))
                        }
                    }

                }
            }

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter

        } else if (AllUtils.isDOF7()) {

            // Default types 0, 1, 2, 4, 7, 10, 11 give entities 1, 2, 3, 5, 8, 11, 12. Fitness2,
            // Runner2 and Golf2 write the same defaults, each under its own key.
            if (SPUtils.getInstance().getString("listCards7", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )

                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )

                    add(
                        EditCard(
                            10,
                            resources.getString(R.string.health_data_Hpv),
                            true
                        )
                    )
                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )
                }

                SPUtils.getInstance().put("listCards7", GsonUtils.toJson(list))

                val listCards8 = SPUtils.getInstance().getString("listCards7", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    listCards8,
                    object : TypeToken<List<EditCard>>() {}.type
                )
            } else {
                val f = SPUtils.getInstance().getString("listCards7", "")
                listEditCard =
                    Gson().fromJson(f, object : TypeToken<List<EditCard>>() {}.type)
            }

            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    // This case fires only when the saved list contains cardType 3. The defaults
                    // written in this branch do not include it.
                    3 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(4))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }

                    7 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(8))
                        }
                    }
                    10 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(11))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                }
            }

            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter


        } else if (AllUtils.isFitness2()
        ) {

            // Same defaults as DOF7, but stored under "listCardsFitness2", so the selection is
            // kept separately from other series.
            if (SPUtils.getInstance().getString("listCardsFitness2", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )

                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )

                    add(
                        EditCard(
                            10,
                            resources.getString(R.string.health_data_Hpv),
                            true
                        )
                    )
                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )
                }

                SPUtils.getInstance().put("listCardsFitness2", GsonUtils.toJson(list))

                val listCards8 = SPUtils.getInstance().getString("listCardsFitness2", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    listCards8,
                    object : TypeToken<List<EditCard>>() {}.type
                )
            } else {
                val f = SPUtils.getInstance().getString("listCardsFitness2", "")
                listEditCard =
                    Gson().fromJson(f, object : TypeToken<List<EditCard>>() {}.type)
            }

            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    3 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(4))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }

                    7 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(8))
                        }
                    }
                    10 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(11))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                }
            }

            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter


        } else if (AllUtils.isRunner2() || AllUtils.isRunner3()
        ) {

            if (SPUtils.getInstance().getString("listCardsRunner2", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )

                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )

                    add(
                        EditCard(
                            10,
                            resources.getString(R.string.health_data_Hpv),
                            true
                        )
                    )
                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )
                }

                SPUtils.getInstance().put("listCardsRunner2", GsonUtils.toJson(list))

                val listCards8 = SPUtils.getInstance().getString("listCardsRunner2", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    listCards8,
                    object : TypeToken<List<EditCard>>() {}.type
                )
            } else {
                val f = SPUtils.getInstance().getString("listCardsRunner2", "")
                listEditCard =
                    Gson().fromJson(f, object : TypeToken<List<EditCard>>() {}.type)
            }

            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    3 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(4))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }

                    7 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(8))
                        }
                    }
                    10 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(11))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                }
            }

            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing, mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter


        } else if (AllUtils.isDOF7M() || AllUtils.isRosecare2()) {
            // Default types are 0 to 12 without 3, so the 12 defaults give entities 1, 2, 3 and 5
            // to 13.
            if (SPUtils.getInstance().getString("listCards7MRosecare2", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )
                    add(
                        EditCard(
                            5,
                            resources.getString(R.string.sy_water),
                            true
                        )
                    )
                    add(
                        EditCard(
                            6,
                            resources.getString(R.string.sy_tem),
                            true
                        )
                    )
                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )
                    add(
                        EditCard(
                            8,
                            resources.getString(R.string.sy_gem),
                            true
                        )
                    )
                    add(
                        EditCard(
                            9,
                            resources.getString(R.string.sy_sl),
                            true
                        )
                    )

                    add(
                        EditCard(
                            10,
                            resources.getString(R.string.health_data_Hpv),
                            true
                        )
                    )
                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )
                    // Type 12 maps to entity 13 in every branch that handles it.
                    add(
                        EditCard(
                            12,
                            resources.getString(R.string.sy_sentiment_title),
                            true
                        )
                    )
                }

                SPUtils.getInstance().put("listCards7MRosecare2", GsonUtils.toJson(list))

                val listCards8 = SPUtils.getInstance().getString("listCards7MRosecare2", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    listCards8,
                    object : TypeToken<List<EditCard>>() {}.type
                )
            } else {
                val f = SPUtils.getInstance().getString("listCards7MRosecare2", "")
                listEditCard =
                    Gson().fromJson(f, object : TypeToken<List<EditCard>>() {}.type)
            }

            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }
                    5 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(6))
                        }
                    }
                    6 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(7))
                        }
                    }
                    7 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(8))
                        }
                    }
                    8 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(9))
                        }
                    }
                    9 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(10))
                        }
                    }

                    10 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(11))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                    12 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(13))
                        }
                    }
                }
            }

            // The adapter is built the same way as in the other branches. The listCards passed
            // here was just refilled in place above.
            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter
        } else if (AllUtils.isGolf2()) {
            // The default set is the same as DOF7's, but it is saved under "listCardsGolf2" and
            // kept apart from the others.
            if (SPUtils.getInstance().getString("listCardsGolf2", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )

                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )

                    add(
                        EditCard(
                            10,
                            resources.getString(R.string.health_data_Hpv),
                            true
                        )
                    )
                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )

                }

                SPUtils.getInstance().put("listCardsGolf2", GsonUtils.toJson(list))

                val listCards13 = SPUtils.getInstance().getString("listCardsGolf2", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    listCards13,
                    object : TypeToken<List<EditCard>>() {}.type
                )
            } else {
                val f = SPUtils.getInstance().getString("listCardsGolf2", "")
                listEditCard =
                    Gson().fromJson(f, object : TypeToken<List<EditCard>>() {}.type)
            }

            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    3 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(4))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }

                    7 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(8))
                        }
                    }
                    10 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(11))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                }
            }

            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter

        } else if (AllUtils.isDOF8()) {
            // Default types 0, 1, 2, 4, 5, 7, 10, 11, 12 give entities 1, 2, 3, 5, 6, 8, 11, 12,
            // 13.
            if (SPUtils.getInstance().getString("listCards8", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )
                    add(
                        EditCard(
                            5,
                            resources.getString(R.string.sy_water),
                            true
                        )
                    )
                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )
                    add(
                        EditCard(
                            10,
                            resources.getString(R.string.health_data_Hpv),
                            true
                        )
                    )
                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )

                    add(
                        EditCard(
                            12,
                            resources.getString(R.string.sy_sentiment_title),
                            true
                        )
                    )

                }

                SPUtils.getInstance().put("listCards8", GsonUtils.toJson(list))

                val listCards8 = SPUtils.getInstance().getString("listCards8", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    listCards8,
                    object : TypeToken<List<EditCard>>() {}.type
                )
            } else {
                val f = SPUtils.getInstance().getString("listCards8", "")
                listEditCard =
                    Gson().fromJson(f, object : TypeToken<List<EditCard>>() {}.type)
            }

            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    3 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(4))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }
                    5 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(6))
                        }
                    }
                    7 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(8))
                        }
                    }
                    10 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(11))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                    12 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(13))
                        }
                    }
                }
            }

            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter
        } else if (AllUtils.isDOF16() || AllUtils.isDOF17()) {
            // Only four defaults are written here: types 0, 1, 2, 11, which give entities 1, 2, 3,
            // 12.
            if (SPUtils.getInstance().getString("listCards16_17", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )

                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )

                }

                SPUtils.getInstance().put("listCards16_17", GsonUtils.toJson(list))

                val listCards8 = SPUtils.getInstance().getString("listCards16_17", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    listCards8,
                    object : TypeToken<List<EditCard>>() {}.type
                )
            } else {
                val f = SPUtils.getInstance().getString("listCards16_17", "")
                listEditCard =
                    Gson().fromJson(f, object : TypeToken<List<EditCard>>() {}.type)
            }

            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                }
            }

            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter
        } else if (AllUtils.isConquer2()) {
            // Default types 0, 1, 2, 4, 6, 7, 10, 11 give entities 1, 2, 3, 5, 7, 8, 11, 12.
            if (SPUtils.getInstance().getString("listCardsConquer2", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )

                    add(
                        EditCard(
                            6,
                            resources.getString(R.string.sy_tem),
                            true
                        )
                    )

                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )

                    add(
                        EditCard(
                            10,
                            resources.getString(R.string.health_data_Hpv),
                            true
                        )
                    )
                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )

                }

                SPUtils.getInstance().put("listCardsConquer2", GsonUtils.toJson(list))

                val listCards8 = SPUtils.getInstance().getString("listCardsConquer2", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    listCards8,
                    object : TypeToken<List<EditCard>>() {}.type
                )
            } else {
                val f = SPUtils.getInstance().getString("listCardsConquer2", "")
                listEditCard =
                    Gson().fromJson(f, object : TypeToken<List<EditCard>>() {}.type)
            }

            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    3 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(4))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }
                    6 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(7))
                        }
                    }
                    7 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(8))
                        }
                    }
                    10 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(11))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                }
            }

            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter
        } else if (AllUtils.isWhistler2()) {
            // Type 0 here is titled with heart_health rather than sy_xl, but it still maps to
            // entity 1. The title only affects what the saved list shows, not which item is built.
            if (SPUtils.getInstance().getString("listCards15", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.heart_health),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )
                    add(
                        EditCard(
                            4,
                            resources.getString(R.string.sy_exp),
                            true
                        )
                    )

                    add(
                        EditCard(
                            10,
                            resources.getString(R.string.health_data_Hpv),
                            true
                        )
                    )

                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )

                    add(
                        EditCard(
                            7,
                            resources.getString(R.string.sy_tre),
                            true
                        )
                    )

                    // Types 13 to 17 appear only in this branch and map to entities 14 to 18.
                    add(
                        EditCard(
                            13,
                            resources.getString(R.string.body_temperature),
                            true
                        )
                    )

                    add(
                        EditCard(
                            12,
                            resources.getString(R.string.sy_sentiment_title),
                            true
                        )
                    )

                    add(
                        EditCard(
                            14,
                            resources.getString(R.string.heart_health_blood_pressure),
                            true
                        )
                    )

                    add(
                        EditCard(
                            15,
                            resources.getString(R.string.heart_health_blood_sugar),
                            true
                        )
                    )

                    add(
                        EditCard(
                            16,
                            resources.getString(R.string.heart_health_blood_lipid),
                            true
                        )
                    )

                    add(
                        EditCard(
                            17,
                            resources.getString(R.string.heart_health_uric_acid),
                            true
                        )
                    )

                }

                SPUtils.getInstance().put("listCards15", GsonUtils.toJson(list))

                val listCards8 = SPUtils.getInstance().getString("listCards15", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    listCards8,
                    object : TypeToken<List<EditCard>>() {}.type
                )
            } else {
                val f = SPUtils.getInstance().getString("listCards15", "")
                listEditCard =
                    Gson().fromJson(f, object : TypeToken<List<EditCard>>() {}.type)
            }

            listCards.clear()
            // Cards are shown in the order of the saved list, not in the order of the when cases.
            // The defaults above put type 13 before type 12, so entity 14 is added before entity
            // 13.
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    4 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(5))
                        }
                    }
                    10 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(11))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                    13 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(14))
                        }
                    }
                    12 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(13))
                        }
                    }
                    14 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(15))
                        }
                    }
                    15 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(16))
                        }
                    }
                    16 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(17))
                        }
                    }
                    17 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(18))
                        }
                    }
                }
            }

            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter
        } else if (AllUtils.isCity2()) {
            // The same four defaults as DOF16/DOF17 are written here, but they are saved under
            // "listCards18", so the two selections stay independent.
            if (SPUtils.getInstance().getString("listCards18", "").isEmpty()) {
                val list = arrayListOf<EditCard>().apply {
                    add(
                        EditCard(
                            0,
                            resources.getString(R.string.sy_xl),
                            true
                        )
                    )
                    add(
                        EditCard(
                            1,
                            resources.getString(R.string.sy_sleep),
                            true
                        )
                    )
                    add(
                        EditCard(
                            2,
                            resources.getString(R.string.sy_spo),
                            true
                        )
                    )


                    add(
                        EditCard(
                            11,
                            resources.getString(R.string.health_data_pressure),
                            true
                        )
                    )

                }

                SPUtils.getInstance().put("listCards18", GsonUtils.toJson(list))

                val listCards8 = SPUtils.getInstance().getString("listCards18", "")

                listEditCard = Gson().fromJson<List<EditCard>>(
                    listCards8,
                    object : TypeToken<List<EditCard>>() {}.type
                )
            } else {
                val f = SPUtils.getInstance().getString("listCards18", "")
                listEditCard =
                    Gson().fromJson(f, object : TypeToken<List<EditCard>>() {}.type)
            }

            listCards.clear()
            for (i in 0 until listEditCard!!.size) {
                when (listEditCard!![i].cardType) {
                    0 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(1))
                        }
                    }
                    1 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(2))
                        }
                    }
                    2 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(3))
                        }
                    }
                    11 -> {
                        if (listEditCard!![i].isSelect) {
                            listCards.add(CardMultipleEntity(12))
                        }
                    }
                }
            }

            mListCards = listCards

            cardMultipleItemAdapter = CardMultipleItemAdapter(
                requireActivity(),
                listCards,
                mHealthDataHeartRate,
                mRealTimeHeartRate,
                mHealthSleepData,
                mPerformanceData,
                mRecentSportsData,
                mRecentDivingData,
                mDrinkWaterTarget,
                mDrinkWaterCurrent,
                mExpectedDateOfConfinement,
                mTemperature,
                mBreathing,
                mMenstrualPeriod, mHrv,
                mPsychologicalPressure,
                mSentiment,
                syTemperature,
                syBloodLipid,
                syUricAcid,
                syBloodPressure,
                syBloodSugar,
                timerTask
            )

            view!!.findViewById<RecyclerView>(R.id.recyclerView)
                .adapter = cardMultipleItemAdapter
        }

        // If no branch matched, listEditCard keeps the value from an earlier call, or null, and
        // the RecyclerView keeps its previous adapter. This log then shows that older value.
        LogUtils.i(TAG, "--设置标签--${GsonUtils.toJson(listEditCard)}")

    }

    /**
     * Values here are shared by every instance of the fragment.
     */
    companion object {
        /**
         * This lives in the companion, so all SyFragment instances share one value. Each adapter
         * built in refreshSyCards receives whatever it holds at that moment, which may be null.
         */
        private var timerTask: TimerTask? = null


        /**
         * Instance methods that write TAG resolve to the lateinit member, not to this value.
         */
        val TAG = SyFragment::class.java.simpleName
    }

}
