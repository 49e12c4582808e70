/*
 * Callback taking an Int whose invoke ignores the value and does nothing.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.addaction

private object ProcessEditNoop7 : (Int) -> Unit {
	override fun invoke(it: Int) {
	}
}
