package com.eldeza.app.ui.fragment.mi.conquer.view;

import android.app.Activity;

import com.github.gzuliyujiang.wheelpicker.AddressPicker;

/**
 * City picker of the route search page (province / city / county), opened on the located city
 * or on "全部" (all) when location is not allowed.
 */
public class CustomAddressPicker extends AddressPicker {

    public CustomAddressPicker(Activity activity) {
        super(activity);
    }
}
