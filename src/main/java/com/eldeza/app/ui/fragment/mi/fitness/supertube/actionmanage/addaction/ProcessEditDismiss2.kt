/*
 * Callback object that closes the global WaitDialog each time it is invoked.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.addaction

import com.kongzue.dialogx.dialogs.WaitDialog

private object ProcessEditDismiss2 : () -> Unit {
	override fun invoke() {
		WaitDialog.dismiss()
	}
}
