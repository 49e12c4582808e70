/*
 * Response envelope wrapping a FitnessAdminInfoBean with status code, message and success flag.
 */
package com.eldeza.app.ui.fragment.mi.fitness.supertube.bean

class FitnessAdminInfoRes(var code: Int?,
                          var data: FitnessAdminInfoBean,
                          var msg: String?,
                          var success: Boolean?)
