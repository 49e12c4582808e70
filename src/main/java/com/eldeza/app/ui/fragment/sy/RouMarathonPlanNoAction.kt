/*
 * Turns SyFragment.getMarathonProgress into a () -> Unit callback for callers that expect one.
 */
package com.eldeza.app.ui.fragment.sy

import kotlin.jvm.functions.Function0

internal class RouMarathonPlanNoAction(private val fragment: SyFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.getMarathonProgress()
    }
}
