package com.eldeza.app.util

/** One screen's upload indexes: the current millisecond, but always above the last index it gave. */
class DataIndexSource {
    private var last = 0L

    fun next(): Long = maxOf(System.currentTimeMillis(), last + 1).also { last = it }
}
