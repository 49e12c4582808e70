package com.eldeza.app.ui.fragment.sb.man

/**
 * Top-level, so every file in this package sees it, and being a var it can be reassigned.
 */
var TAG = "SbFragment"
