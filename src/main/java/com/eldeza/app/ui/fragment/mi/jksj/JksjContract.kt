/*
 * Holds the mutable top-level TAG that the presenter uses for every log line.
 */
package com.eldeza.app.ui.fragment.mi.jksj

var TAG = "JksjAcPresenter"
