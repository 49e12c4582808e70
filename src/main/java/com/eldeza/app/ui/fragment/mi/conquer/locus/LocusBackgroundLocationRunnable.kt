/*
 * Runnable that calls startLocation on the held LocusAc each time it runs.
 */
package com.eldeza.app.ui.fragment.mi.conquer.locus

internal class LocusBackgroundLocationRunnable(private val locusAc: LocusAc) : Runnable {
    override fun run() {
        locusAc.startLocation()
    }

}
