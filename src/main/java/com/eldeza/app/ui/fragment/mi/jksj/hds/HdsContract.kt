package com.eldeza.app.ui.fragment.mi.jksj.hds

/**
 * 日志TAG
 */
var TAG = "ZgqdAcPresenter"
