/*
 * Holds the log tag shared by this package's presenter logging.
 */
package com.eldeza.app.ui.fragment.mi.jksj.bxzk.zdsyl

var TAG ="ZdsylAcPresenter"
