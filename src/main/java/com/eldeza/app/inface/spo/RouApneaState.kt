/*
 * Single callback reporting a Boolean isOpen state to the implementer.
 */
package com.eldeza.app.inface.spo

interface RouApneaState {

    fun rouApneaState(isOpen: Boolean)
}
