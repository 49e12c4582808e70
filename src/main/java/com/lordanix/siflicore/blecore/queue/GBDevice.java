/*
 * Holds a remote device's address and its current connection state, which the link threads set and
 * any thread may read.
 */
package com.lordanix.siflicore.blecore.queue;

/**
 * The remote device of a link and its connection state.
 */
public class GBDevice {
    public enum State {
        NOT_CONNECTED,
        CONNECTING,
        CONNECTED
    }

    private final String address;
    /**
     * Volatile, so a state set on a connect, reader or dispose thread is seen at once by the
     * others.
     */
    private volatile State state = State.NOT_CONNECTED;

    public GBDevice(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isConnected() {
        return state == State.CONNECTED;
    }

    @Override
    public String toString() {
        return "GBDevice{" + address + "," + state + "}";
    }
}
