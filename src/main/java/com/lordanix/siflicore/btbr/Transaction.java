/*
 * Groups steps that the writer thread runs back to back. add returns this so steps chain, and
 * getActions hands out the live list, not a copy.
 */
package com.lordanix.siflicore.btbr;

import java.util.ArrayList;
import java.util.List;

/**
 * Named list of actions that the queue runs in order.
 */
public class Transaction {
    private final String name;
    private final List<BtBRAction> actions = new ArrayList<>();

    public Transaction(String name) {
        this.name = name;
    }

    public Transaction add(BtBRAction action) {
        actions.add(action);
        return this;
    }

    public List<BtBRAction> getActions() {
        return actions;
    }

    @Override
    public String toString() {
        return "Transaction{" + name + "," + actions.size() + " actions}";
    }
}
