/* Stand-in for the com.eldeza.ble BLE library (not served here): builds the EasyBLE instance. */
package com.eldeza.ble;

import cn.wandersnail.commons.poster.ThreadMode;

public class EasyBLEBuilder {
    ScanConfiguration scanConfiguration;
    boolean observeAnnotationRequired;
    ThreadMode methodDefaultThreadMode = ThreadMode.POSTING;

    public EasyBLEBuilder setScanConfiguration(ScanConfiguration scanConfiguration) {
        this.scanConfiguration = scanConfiguration;
        return this;
    }

    /** when true, only observer methods annotated with cn.wandersnail.commons.observer.Observe are called */
    public EasyBLEBuilder setObserveAnnotationRequired(boolean observeAnnotationRequired) {
        this.observeAnnotationRequired = observeAnnotationRequired;
        return this;
    }

    /** the thread observer methods without a RunOn annotation are called on */
    public EasyBLEBuilder setMethodDefaultThreadMode(ThreadMode threadMode) {
        this.methodDefaultThreadMode = threadMode;
        return this;
    }

    public EasyBLE build() {
        return EasyBLE.create(this);
    }
}
