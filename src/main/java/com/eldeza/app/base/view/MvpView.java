package com.eldeza.app.base.view;

/**
 * Root of every screen view interface (through BaseView). Presenters only talk to their own view
 * interfaces, so this adds no methods.
 */
public interface MvpView {
}
