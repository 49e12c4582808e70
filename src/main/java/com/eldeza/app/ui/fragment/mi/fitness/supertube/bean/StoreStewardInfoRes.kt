/*
 * Response envelope pairing a StoreStewardInfoBean with status code, message and success flag.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.bean

class StoreStewardInfoRes(var code: Int?,
                          var data: StoreStewardInfoBean,
                          var msg: String?,
                          var success: Boolean?)
