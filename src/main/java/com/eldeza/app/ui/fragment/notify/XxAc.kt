package com.eldeza.app.ui.fragment.notify

/**
 * The message-reminder screen lives in sb.man.xx; this name points the notify imports at it.
 */
typealias XxAc = com.eldeza.app.ui.fragment.sb.man.xx.XxAc
