/*
 * Holds a single top-level mutable TAG string in the mi package.
 */
package com.eldeza.app.ui.fragment.mi

var TAG: String = "MiContract"
