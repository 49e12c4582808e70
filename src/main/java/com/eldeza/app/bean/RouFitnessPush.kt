/*
 * Callback contract for receiving a FitnessMessageBean.
 */
package com.eldeza.app.bean

import com.eldeza.app.ui.fragment.mi.fitness.message.bean.FitnessMessageBean

interface RouFitnessPush {
    /**
     * Implementers decide how each message is handled.
     */
    fun rouFitness(message: FitnessMessageBean)
}
