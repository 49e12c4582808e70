/*
 * Stores the uploaded link as AddActionAc's cover URL, then runs buildRequest; a null bean stores
 * null.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.actionmanage.addaction

import com.eldeza.app.bean.qs.UploadBean

private class ProcessAddUpload2(private val ac: AddActionAc) : (UploadBean?) -> Unit {
	override fun invoke(it: UploadBean?) {
		ac.uploadCoverUrl = it?.link
		ac.buildRequest()
	}
}
