/*
 * Callback interface for the dial workflow, covering an H5 view request, download, switch,
 * Bluetooth, FTP and install results. All fourteen methods are abstract, so an implementer must
 * override every one.
 */
package com.eldeza.app.inface.bpsc

import com.eldeza.app.bean.bpsc.H5Data
import com.eldeza.app.bean.bpsc.H5Req

interface RouDialInstall {
    /**
     * h5
     */
    fun rouView(h5Req: H5Req<H5Data>)

    fun rouDownProgress(progress: Int)

    fun rouDownSuccess(zipPath:String)

    fun rouSwitchSuccess(dialId:String)


    /**
     * The Int is the retry count reached when re-downloading fails.
     */
    fun rouReDownFailed(reDownCount:Int)

    fun rouOutOfScope()

    fun rouBleDisConnect()

    fun rouReConnectFailed(reConnectCount:Int)

    fun rouHotError()

    fun rouFtpTimeout()

    fun rouInstallProgress(progress: Int)

    fun rouInstallSuccess()

    fun rouReInstallFailed(reInstallCount:Int)

    fun rouInstallError(code:String,msg:String)
}
