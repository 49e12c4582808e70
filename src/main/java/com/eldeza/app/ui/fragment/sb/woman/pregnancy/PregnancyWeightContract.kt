/*
 * Holds the package-level log tag that PregnancyWeightPresenter's log calls use.
 */
package com.eldeza.app.ui.fragment.sb.woman.pregnancy

var TAG = "PregnancyWeightPresenter"
