/*
 * Single no-argument callback a search screen uses to request a query.
 */
package com.eldeza.app.ui.fragment.mi.conquer.router;

public interface RouSearch {
    void rouSearchQuery();
}
