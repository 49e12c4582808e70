/*
 * Declares two no-argument methods, rouAvatarPush and rouNc, that implementers must override.
 */
package com.eldeza.app.inface

interface RouAvatarPush {
    fun rouAvatarPush()
    fun rouNc()
}
