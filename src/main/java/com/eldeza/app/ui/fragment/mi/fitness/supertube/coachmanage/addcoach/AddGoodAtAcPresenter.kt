/*
 * Builds the entity lists for a label-choice screen: a fixed set of labels, a one-item list of
 * type DEFINED, and a filter that picks chosen items out of a caller's list. Each list is created
 * fresh on every call, with its text taken from string resources. The filter only reads the list
 * it is given, so the selection state stays with the caller and not with this presenter.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach

import com.eldeza.app.R
import com.eldeza.app.base.pre.BasePresenter
import com.eldeza.app.ui.fragment.mi.fitness.supertube.coachmanage.addcoach.bean.GoodAtMultipleEntity

class AddGoodAtAcPresenter : BasePresenter<AddGoodAtAcView>() {

    /**
     * Keeps only the items whose itemType equals CHOOSE, in their original order. A null list
     * gives null, and an empty list or a list with no chosen items gives an empty list. For
     * example, given three items where only the second is CHOOSE, the result is a one-item list
     * holding that second item.
     */
    fun getChooseGoodAt(data: List<GoodAtMultipleEntity>?): List<GoodAtMultipleEntity>? {
        return data?.filter { it.itemType == GoodAtMultipleEntity.CHOOSE }
    }

    /**
     * Returns 18 entries, all of type NOT_CHOOSE and all built with true as the third argument.
     * Their order matches the order of the add calls below. Each label is read through context on
     * every call, so the text follows the current locale's resources.
     */
    fun getFixedLabelList(): List<GoodAtMultipleEntity> {
        val list = mutableListOf<GoodAtMultipleEntity>()
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_muscle_building), true))
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_shape), true))
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_lose_weight), true))
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_posture_adjustment), true))
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_maternity_recovery), true))
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_quality_training), true))
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_physical_improvement), true))
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_knee_and_ankle_rehabilitation), true))
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_shoulder_and_neck_rehabilitation), true))
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_lumbar_rehabilitation), true))
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_spinal_rehabilitation), true))
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_sports_performance), true))
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_functional_reconstruction), true))
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_combat_training), true))
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_stretch), true))
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_pilates), true))
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_swimming), true))
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.NOT_CHOOSE, context.getString(R.string.common_small_group_training), true))
        return list
    }

    /**
     * Returns a single DEFINED entry, whose label comes from the fitness_label_define string. It
     * is kept separate from the NOT_CHOOSE entries in getFixedLabelList, so the caller decides
     * where it appears.
     */
    fun getDefineLabelList(): List<GoodAtMultipleEntity> {
        val list = mutableListOf<GoodAtMultipleEntity>()
        list.add(GoodAtMultipleEntity(GoodAtMultipleEntity.DEFINED, context.getString(R.string.fitness_label_define), true))
        return list
    }

}
