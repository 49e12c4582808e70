/*
 * Holds the top-level log tag that XlAcPresenter uses for all its log lines.
 */
package com.eldeza.app.ui.fragment.mi.jksj.jkzk.xl

var TAG = "XlAcPresenter"
