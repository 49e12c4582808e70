/*
 * Defines the package-level log tag used by the sentiment presenter's request logs.
 */
package com.eldeza.app.ui.fragment.mi.jksj.sentiment

var TAG = "SentimentAcPresenter"
