/*
 * Converts course action beans in place between the editing rows of the arrangement screen and the
 * stored form. In the editing rows, rest is a separate row with itemType 1, and units are shown as
 * text with separate count or group values. In the stored form, rest sits in restTime, and
 * actionType is 1 for counted or 2 for timed. getEditList expands stored beans into editing rows,
 * getResultList writes edited values back, and setActionUnitValue fills unit text from actionType,
 * all using localized labels read through context.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse

import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coursemanage.actioncourse.addcourse.bean.CourseActionBean

class ActionArrangeAcPresenter : BasePresenter<ActionArrangeAcView>() {

    // 获取最后的数据集合
    fun getResultList(items: List<CourseActionBean>) {
        for (bean in items) {
            // Only rest rows keep a rest duration, so an action row with restTimeValue 20 still
            // ends with restTime 0.
            if (bean.itemType== 1){
                //休息项使用设置的休息时间，其余项休息时间置0
                bean.restTime=bean.restTimeValue
            }else{
                bean.restTime=0
            }
            bean.actionTime=bean.actionTimeValue
            // The type is chosen by comparing the displayed text with the localized timing label.
            // A null or any other unit text is treated as counted (actionType 1) and takes its
            // number from actionNumberCountValue.
            if (bean.actionUnitValue==context.getString(R.string.common_computation_time)){
                bean.actionType=2
                bean.actionNumber=bean.actionNumberGroupValue
            }else{
                bean.actionType=1
                bean.actionNumber=bean.actionNumberCountValue
            }
        }
    }

    //将原先添加的list拼接成可用的编辑数据
    fun getEditList(list: List<CourseActionBean>?):MutableList<CourseActionBean>{
        // Returns a new list but reuses and changes the input beans, and a null input gives an
        // empty list. For example, A with restTime 30 yields [A with restTime 0, new rest row with
        // restTime and restTimeValue 30], while B with restTime 0 yields just [B].
        val allList:MutableList<CourseActionBean> = mutableListOf()
        list?.let {
            for (bean in it){
                // The rest time is saved before it is cleared, because the added rest row needs
                // it.
                val offsetTime=bean.restTime
                if (bean.restTime>0){
                    //先添加动作设置，然后添加上休息的bean
                    bean.itemType=0
                    bean.restTime=0
                    bean.restTimeValue=0
                    bean.actionTimeValue=bean.actionTime
                    // Only actionType 2 is shown as timed, with actionNumber in
                    // actionNumberGroupValue. A null type, 1 or any other value is shown as
                    // counted.
                    if (bean.actionType!=null&&bean.actionType==2){
                        //计时
                        bean.actionUnitValue=context.getString(R.string.common_computation_time)
                        bean.actionNumberGroupValue=bean.actionNumber
                    }else{
                        //计数
                        bean.actionUnitValue=context.getString(R.string.common_computation_count)
                        bean.actionNumberCountValue=bean.actionNumber
                    }
                    allList.add(bean)
                    val offsetBean=CourseActionBean(itemType = 1, restTime = offsetTime, restTimeValue = offsetTime)
                    allList.add(offsetBean)
                }else{
                    //添加动作设置
                    bean.itemType=0
                    bean.restTime=0
                    bean.restTimeValue=0
                    bean.actionTimeValue=bean.actionTime
                    if (bean.actionType!=null&&bean.actionType==2){
                        //计时
                        bean.actionUnitValue=context.getString(R.string.common_computation_time)
                        bean.actionNumberGroupValue=bean.actionNumber
                    }else{
                        //计数
                        bean.actionUnitValue=context.getString(R.string.common_computation_count)
                        bean.actionNumberCountValue=bean.actionNumber
                    }
                    allList.add(bean)
                }
            }
        }
        return allList
    }

    //按type赋值单位
    fun setActionUnitValue(actionList: List<CourseActionBean>){
        // Types 1 and 3 both get the count label and 2 the timing label, while a null or other
        // type keeps its current unit text.
        for (bean in actionList) {
            when (bean.actionType){
                1 -> {
                    bean.actionUnitValue=context.getString(R.string.common_computation_count)
                }
                2 -> {
                    bean.actionUnitValue=context.getString(R.string.common_computation_time)
                }
                3 -> {
                    bean.actionUnitValue=context.getString(R.string.common_computation_count)
                }
                else -> {}
            }
        }
    }

}
