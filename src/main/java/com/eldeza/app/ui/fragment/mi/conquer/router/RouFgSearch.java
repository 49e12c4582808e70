/*
 * Callback contract with two no-argument notifications for a search screen.
 */
package com.eldeza.app.ui.fragment.mi.conquer.router;

public interface RouFgSearch {
    void rouFgSearchDr();
    void rouFgSearchGj();
}
