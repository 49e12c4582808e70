/*
 * Declares a single no-argument method, rouShare, that every implementer must override.
 */
package com.eldeza.app.inface

interface RouDiving {
    fun rouShare()
}
