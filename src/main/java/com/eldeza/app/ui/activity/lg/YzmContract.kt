/*
 * Holds the shared log tag used by the login presenter's callbacks.
 */
package com.eldeza.app.ui.activity.lg

var TAG = "YzmPresenter"
