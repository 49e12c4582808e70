/*
 * Package-level log tag read by every log call in HrvAcPresenter.
 */
package com.eldeza.app.ui.fragment.mi.jksj.hrv

var TAG = "HrvAcPresenter"
