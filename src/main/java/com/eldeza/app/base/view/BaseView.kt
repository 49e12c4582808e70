/*
 * Marker interface for MVP views; it adds nothing to MvpView.
 */
package com.eldeza.app.base.view

interface BaseView : MvpView
