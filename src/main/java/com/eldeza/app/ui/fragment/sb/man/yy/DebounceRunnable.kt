/*
 * Wraps a Runnable and forwards each run call straight to it.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

class DebounceRunnable(private val task: Runnable) : Runnable {
    override fun run() {
        task.run()
    }

}
