package com.lordanix.siflicore.btbr.actions;

import com.lordanix.siflicore.btbr.BtBRAction;

/**
 * Base class for actions that do not return an operation result, such as actions that do some internal
 * processing.
 */
public abstract class PlainAction extends BtBRAction {
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /**
     * Always false, because subclasses only do internal processing and produce no operation
     * result.
     */
    @Override
    public boolean expectsResult() {
        return false;
    }
}
