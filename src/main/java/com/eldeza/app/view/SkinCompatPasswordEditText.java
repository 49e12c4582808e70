/*
 * Makes the clear-mark text field show its text as a password by setting text input with the
 * password variation, which every constructor reaches through the three-argument one.
 */
package com.eldeza.app.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Password field: the clear-mark field with its text hidden.
 */
public class SkinCompatPasswordEditText extends SkinCompatClearEditText {

    public SkinCompatPasswordEditText(Context context) {
        this(context, null);
    }

    public SkinCompatPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SkinCompatPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the parent constructor, so it replaces any input type from the layout
        // attributes.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
