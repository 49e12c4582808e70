package com.eldeza.app.bean

/**
 * Marks a bean whose field names are its JSON keys, to be kept as they are by code shrinking.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class NotProguard
