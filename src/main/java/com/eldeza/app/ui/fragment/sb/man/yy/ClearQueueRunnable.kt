/*
 * Sets the first queue-size rows of the list to status 4, redraws each one, then empties the
 * transfer queue.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

class ClearQueueRunnable(val yyAc: YyAc) : Runnable {

    override fun run() {
        for (i in 0 until yyAc.queue.size) {
            yyAc.adapter.data[i].status = 4
            yyAc.adapter.notifyItemChanged(i)
        }
        yyAc.queue.clear()
    }
}
