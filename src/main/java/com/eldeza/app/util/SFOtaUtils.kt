/*
 * Sends files from app storage to a connected device through the shared SFOtaV3Manager, and pulls
 * log, asset and HCI data back through the shared SFReaderManager. The transfer methods build
 * file-info objects, either a list of firmware binaries or one zip of a folder, and pass them to
 * startOtaV3. The outcome of a transfer reaches only the listener given to setLis, so that
 * listener should be set before a transfer starts. ota, sendBp and sendMp3 read the target address
 * from the "DEVICE" preference, while sendGPS and sendFile take it as an argument. The read
 * methods register this object as the reader callback, and it then drives a progress dialog and a
 * success tip.
 */
package com.eldeza.app.util

import android.content.Context
import android.os.Environment
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ZipUtils
import com.eldeza.app.base.Config
import com.eldeza.app.bean.SFOta.SFOtaImageItem
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.lordanix.ezip.lordanixEzipUtil
import com.lordanix.siflicore.error.SFError
import com.lordanix.sifliotasdk.manager.ISFOtaV3ManagerCallback
import com.lordanix.sifliotasdk.manager.SFOtaV3Manager
import com.lordanix.sifliotasdk.modules.sol2.usermodel.OtaV3BinFileInfo
import com.lordanix.sifliotasdk.modules.sol2.usermodel.OtaV3DfuFileType
import com.lordanix.sifliotasdk.modules.sol2.usermodel.OtaV3ImageID
import com.lordanix.sifliotasdk.modules.sol2.usermodel.OtaV3ResourceFileInfo
import com.lordanix.sifliotasdk.modules.sol2.usermodel.OtaV3Type
import com.lordanix.siflireadersdk.reader.SFReaderManager
import com.lordanix.siflireadersdk.reader.SFReaderManagerCallback
import com.lordanix.siflireadersdk.result.SFReaderResult
import java.io.File

object SFOtaUtils : SFReaderManagerCallback {

    /**
     * Shared SDK singleton. Every transfer in this object goes through it, so one callback set
     * with setLis covers all of them.
     */
    private var otaManager: SFOtaV3Manager = SFOtaV3Manager.getInstance()
    private val readerManager = SFReaderManager.getInstance()

    /**
     * Resolves to this object's simple class name and tags every log line below.
     */
    private val TAG = this::class.java.simpleName

    /**
     * This replaces the manager's callback rather than adding one. Because the manager is shared,
     * the last listener set gets progress and results for every later transfer.
     */
    fun setLis(listener: ISFOtaV3ManagerCallback) {
        otaManager.setCallback(listener)
    }

    /**
     * Returns the same instance used here, so calls made on it share state with the transfers this
     * object starts.
     */
    fun getSF(): SFOtaV3Manager {
        return otaManager
    }

    /**
     * 发送GPS
     */
    fun sendGPS(filePath: String, mac: String, type: Int) {
        // The zipping and the transfer start run on a new thread, so this returns before gps.zip
        // exists. Results come back only through the setLis listener.
        Thread {
            // When zipping fails, an older gps.zip is deleted, so the transfer reports the missing
            // file to the listener instead of sending stale data.
            val gpsZip = filePath + File.separator + "gps.zip"
            if (!ZipUtils.zipFile(
                filePath + File.separator + "gui_tool",
                gpsZip
            )) {
                LogUtils.d(TAG, "压缩失败")
                FileUtils.delete(gpsZip)
            }
            // The third argument is false here, in sendMp3 and in sendFile, and true only in
            // sendBp.
            val resFileInfo =
                OtaV3ResourceFileInfo(
                    OtaV3DfuFileType.ZIP_RESOURCE,
                    gpsZip,
                    false
                )
            // The address and type come straight from the caller; no stored device address is
            // read.
            otaManager.startOtaV3(
                mac,
                type,
                resFileInfo,
                true
            )
        }.start()
    }

    /**
     * OTA固件更新
     */
    fun ota() {
        // Runs on the calling thread. Any exception while listing files or starting the transfer
        // is logged and shown to the user, and the caller gets no result.
        try {

            // The control packet is added during the scan and every image only after it. So
            // whenever a control file is found, it comes before all images in the list passed to
            // startOtaV3.
            val otaBinList = arrayListOf<OtaV3BinFileInfo>()
            // ctrl_packet.bin 对应类型 2
            // outER_IROM1.bin 对应类型 3  flashIDName HCPU
            // outlcpu_flash.bin 对应类型 3  flashIDName LCPU
            // outER_IROM2.bin 对应类型 3  flashIDName NAND_PIC
            // outER_IROM3.bin 对应类型 3  flashIDName NAND_FONT
            // outER_IROM6.bin 对应类型 3  flashIDName NAND_LANG
            // outmusic.bin 对应类型 3  flashIDName NAND_MUSIC
            // outdyn.bin 对应类型 3  flashIDName NAND_DYN
            // outnvm.bin 对应类型 3  flashIDName NAND_NYM
            // outroot.bin 对应类型 3  flashIDName NAND_ROOT
            var ctrl_packet = Config.BIN + File.separator + "ctrl_packet.bin"
            var er_irom1 = Config.BIN + File.separator + "outER_IROM1.bin"
            var er_irom2 = Config.BIN + File.separator + "outER_IROM2.bin"
            var er_irom3 = Config.BIN + File.separator + "outER_IROM3.bin"
            var er_irom6 = Config.BIN + File.separator + "outER_IROM6.bin"
            var lcpu_flash = Config.BIN + File.separator + "outlcpu_flash.bin"
            var root = Config.BIN + File.separator + "outroot.bin"
            var music = Config.BIN + File.separator + "outmusic.bin"
            var nvm = Config.BIN + File.separator + "outnvm.bin"
            var dyn = Config.BIN + File.separator + "outdyn.bin"
            val lsdir: List<File>
            // If an "all" subfolder exists under Config.BIN, both the scanned list and every path
            // switch to it, and files lying directly in Config.BIN are ignored. Otherwise
            // Config.BIN itself is scanned with the default paths.
            if (FileUtils.isFileExists(Config.BIN + File.separator + "all")) {
                lsdir = FileUtils.listFilesInDir(Config.BIN + File.separator + "all")
                ctrl_packet = Config.BIN + File.separator + "all" + File.separator + "ctrl_packet.bin"
                er_irom1 =
                    Config.BIN + File.separator + "all" + File.separator + "outER_IROM1.bin"
                er_irom2 =
                    Config.BIN + File.separator + "all" + File.separator + "outER_IROM2.bin"
                er_irom3 =
                    Config.BIN + File.separator + "all" + File.separator + "outER_IROM3.bin"
                er_irom6 =
                    Config.BIN + File.separator + "all" + File.separator + "outER_IROM6.bin"
                lcpu_flash =
                    Config.BIN + File.separator + "all" + File.separator + "outlcpu_flash.bin"
                root = Config.BIN + File.separator + "all" + File.separator + "outroot.bin"
                music = Config.BIN + File.separator + "all" + File.separator + "outmusic.bin"
                nvm = Config.BIN + File.separator + "all" + File.separator + "outnvm.bin"
                dyn = Config.BIN + File.separator + "all" + File.separator + "outdyn.bin"
            } else {
                lsdir = FileUtils.listFilesInDir(Config.BIN)
            }
            val imageItems = arrayListOf<SFOtaImageItem>()
            // Only file names that match a case become entries. For example, a folder holding
            // ctrl_packet.bin, outER_IROM1.bin and readme.txt yields one control entry and one
            // HCPU image, and readme.txt is only logged. Listed names that are absent are simply
            // not sent.
            for (i in lsdir) {
                // A new item is made for every file, but only the matched image cases add it to
                // imageItems.
                var item = SFOtaImageItem()
                when (i.name) {
                    "ctrl_packet.bin" -> {
                        LogUtils.d(TAG, "识别到文件：$i")
                        // The control file passes -1 where the image entries pass an image ID, and
                        // it has no offset argument.
                        otaBinList.add(
                            OtaV3BinFileInfo(
                                OtaV3DfuFileType.OTA_CTRL_FILE,
                                ctrl_packet,
                                -1
                            )
                        )

                    }

                    "outER_IROM1.bin" -> {
                        LogUtils.d(TAG, "识别到文件：$i")
                        // The path comes from the variable chosen above, not from the listed File.
                        // It therefore points into the "all" subfolder when that branch ran.
                        item.localPath = er_irom1
                        item.fileName = "outER_IROM1.bin"
                        item.imageID = OtaV3ImageID.HCPU
                        item.imageIDName = "HCPU"
                        imageItems.add(item)
                    }

                    "outlcpu_flash.bin" -> {
                        LogUtils.d(TAG, "识别到文件：$i")
                        item.localPath = lcpu_flash
                        item.fileName = "outlcpu_flash.bin"
                        item.imageID = OtaV3ImageID.LCPU
                        item.imageIDName = "LCPU"
                        imageItems.add(item)
                    }

                    "outER_IROM2.bin" -> {
                        LogUtils.d(TAG, "识别到文件：$i")
                        item.localPath = er_irom2
                        item.fileName = "outER_IROM2.bin"
                        item.imageID = OtaV3ImageID.NAND_PIC
                        item.imageIDName = "NAND_PIC"
                        imageItems.add(item)
                    }

                    "outER_IROM3.bin" -> {
                        LogUtils.d(TAG, "识别到文件：$i")
                        item.localPath = er_irom3
                        item.fileName = "outER_IROM3.bin"
                        item.imageID = OtaV3ImageID.NAND_FONT
                        item.imageIDName = "NAND_FONT"
                        imageItems.add(item)
                    }

                    "outER_IROM6.bin" -> {
                        LogUtils.d(TAG, "识别到文件：$i")
                        item.localPath = er_irom6
                        item.fileName = "outER_IROM6.bin"
                        item.imageID = OtaV3ImageID.NAND_LANG
                        item.imageIDName = "NAND_LANG"
                        imageItems.add(item)
                    }

                    "outroot.bin" -> {
                        LogUtils.d(TAG, "识别到文件：$i")
                        item.localPath = root
                        item.fileName = "outroot.bin"
                        item.imageID = OtaV3ImageID.NAND_ROOT
                        item.imageIDName = "NAND_ROOT"
                        imageItems.add(item)
                    }

                    "outmusic.bin" -> {
                        LogUtils.d(TAG, "识别到文件：$i")
                        item.localPath = music
                        item.fileName = "outmusic.bin"
                        item.imageID = OtaV3ImageID.NAND_MUSIC
                        item.imageIDName = "NAND_MUSIC"
                        imageItems.add(item)
                    }

                    "outdyn.bin" -> {
                        LogUtils.d(TAG, "识别到文件：$i")
                        item.localPath = dyn
                        item.fileName = "outdyn.bin"
                        item.imageID = OtaV3ImageID.NAND_DYN
                        item.imageIDName = "NAND_DYN"
                        imageItems.add(item)
                    }

                    "outnvm.bin" -> {
                        LogUtils.d(TAG, "识别到文件：$i")
                        item.localPath = nvm
                        item.fileName = "outnvm.bin"
                        item.imageID = OtaV3ImageID.NAND_NYM
                        item.imageIDName = "NAND_NYM"
                        imageItems.add(item)
                    }

                    else -> {
                        LogUtils.d(TAG, "未找到文件对应类型：$i")
                    }
                }

            }
            // These entries are appended after the scan. hexOffset is never set in this method, so
            // each entry carries whatever SFOtaImageItem holds by default.
            for (i in imageItems) {
                otaBinList.add(
                    OtaV3BinFileInfo(
                        OtaV3DfuFileType.OTA_BIN_FILE,
                        i.localPath,
                        i.imageID,
                        i.hexOffset
                    )
                )
            }
            // Uses the stored device address with a null OTA type and the list overload, on the
            // caller's thread.
            otaManager.startOtaV3(
                SPUtils.getInstance().getString("DEVICE"),
                null,
                otaBinList,
                false
            )

        } catch (e: Exception) {
            LogUtils.d(TAG, e.toString())
            ToastUtils.showLong("固件升级失败")
        }

    }

    /**
     * 发送背景图文件
     * @param imagePath 背景图路径
     * @param context 上下文，用于获取存储路径
     */
    fun sendBp(imagePath: String, context: Context) {
        // All three paths sit under Config.BACKGROUND. bg.bin is written into
        // images_fs/dynamic_bg, and images_fs is the folder later zipped into bg.zip. The archive
        // therefore keeps the dynamic_bg/bg.bin layout, along with anything else already in
        // images_fs.
        val backgroundDir =
            Config.BACKGROUND + File.separator + "images_fs" + File.separator + "dynamic_bg"
        val backgroundBin = backgroundDir + File.separator + "bg.bin"
        val zipPath = Config.BACKGROUND + File.separator + "bg.zip"

        try {
            // Stops with a toast before any image work if the folder can neither be found nor
            // created.
            if (!FileUtils.createOrExistsDir(backgroundDir)) {
                LogUtils.d(TAG, "--背景图路径创建失败：$backgroundDir--")
                ToastUtils.showLong("背景图路径创建失败")
                return
            }

            // 转换图片为png
            val cropPath =
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath +
                        File.separator + "crop" + System.currentTimeMillis() + ".png"
            // The PNG goes to a millisecond-stamped name in the app's external pictures folder, so
            // repeated calls do not overwrite earlier conversions. If toPng returns null, the !!
            // below throws, and the catch turns that into the failure toast.
            val croppedImageFile = AllUtils.toPng(imagePath, cropPath)
            LogUtils.d(TAG, "--png图片：$croppedImageFile--")

            // 处理图片数据
            val inputStream = croppedImageFile!!.inputStream()
            // use closes the stream after all bytes are read. The PNG is encoded in RGB565A with
            // the fixed options shown, and the result becomes the raw content of bg.bin.
            val encodedData = inputStream.use {
                lordanixEzipUtil.pngToEzip(
                    it.readBytes(),
                    "RGB565A",
                    0,
                    1,
                    1
                )
            }

            // 创建bin文件
            val binFile = File(backgroundBin)
            // Overwrites any earlier bg.bin, so the zip made next holds the image from this call.
            val outputStream = binFile.outputStream()
            outputStream.use {
                it.write(encodedData)
                it.flush()
            }

            // 创建zip文件
            if (ZipUtils.zipFile(Config.BACKGROUND + File.separator + "images_fs", zipPath)) {
                // 开始传输背景图文件
                val zip = OtaV3ResourceFileInfo(
                    OtaV3DfuFileType.ZIP_RESOURCE,
                    zipPath,
                    true
                )
                // Uses OTA_BG_PICTURE and passes true as the resource flag. Like ota, it runs on
                // the caller's thread and reads the stored device address.
                otaManager.startOtaV3(
                    SPUtils.getInstance().getString("DEVICE"),
                    OtaV3Type.OTA_BG_PICTURE,
                    zip,
                    true
                )
            } else {
                LogUtils.d(TAG, "--背景图文件压缩失败：$backgroundDir--")
                ToastUtils.showLong("背景图文件压缩失败")
            }
        } catch (e: Exception) {
            LogUtils.d(TAG, "--背景图处理失败：$e--")
            ToastUtils.showLong("背景图处理失败")
        }
    }

    /**
     * 发送音乐文件
     */
    fun sendMp3() {
        val mp3Path = Config.PATH + "music" + File.separator + "music.bin"
        val mp3Zip = Config.PATH + "music.zip"
        try {
            // Zips the whole music folder under Config.PATH into music.zip. On failure only a log
            // line is written: no toast appears and no transfer starts.
            val zipped = ZipUtils.zipFile(Config.PATH + "music", mp3Zip)
            if (zipped) {
                val zipFile =
                    OtaV3ResourceFileInfo(
                        OtaV3DfuFileType.ZIP_RESOURCE,
                        mp3Zip,
                        false
                    )
                // This is the only resource transfer in this object that passes false for both
                // flags.
                otaManager.startOtaV3(
                    SPUtils.getInstance().getString("DEVICE"),
                    OtaV3Type.OTA_MUSIC,
                    zipFile,
                    false
                )
            } else {
                LogUtils.d(TAG, "压缩失败")
            }
        } catch (e: Exception) {
            LogUtils.d(TAG, "--音乐文件传输失败：$e--")
            ToastUtils.showLong("音乐文件传输失败")
        }

    }

    /**
     * 传输config文件
     */
    fun sendFile(
        mac: String,
        type: Int
    ) {
        // Same flow as sendGPS for the builtin_app_cfg folder under ALot in external storage; a
        // failed zip deletes an older cfg.zip here too.
        Thread {
            // The zip is written beside its source folder, inside ALot at the root of external
            // storage.
            val cfgZip = Environment.getExternalStorageDirectory().absolutePath + File.separator + "ALot" + File.separator + "cfg.zip"
            if (!ZipUtils.zipFile(
                Environment.getExternalStorageDirectory().absolutePath + File.separator + "ALot" + File.separator + "builtin_app_cfg",
                cfgZip
            )) {
                LogUtils.d(TAG, "压缩失败")
                FileUtils.delete(cfgZip)
            }
            val resFileInfo =
                OtaV3ResourceFileInfo(
                    OtaV3DfuFileType.ZIP_RESOURCE,
                    cfgZip,
                    false
                )
            otaManager.startOtaV3(
                mac,
                type,
                resFileInfo,
                true
            )
        }.start()
    }

    /**
     * Each read method runs on a new thread. It ensures the target folder exists, registers this
     * object as the reader callback, then requests the read for the stored device address.
     * Registering before the request is what routes onProgress and onComplete here.
     */
    fun getLog() {
        Thread {
            val path = Config.SFLILOG
            FileUtils.createOrExistsDir(path)
            readerManager.setManagerCallback(this)
            readerManager.readLogRequest(
                path, SPUtils.getInstance().getString("DEVICE")
            )
        }.start()

    }

    /**
     * Same sequence as getLog, with the asset read saved into Config.ASSERT.
     */
    fun getAssert() {
        Thread {
            val path = Config.ASSERT
            FileUtils.createOrExistsDir(path)
            readerManager.setManagerCallback(this)
            readerManager.readAssetRequest(
                path, SPUtils.getInstance().getString("DEVICE")
            )
        }.start()

    }

    /**
     * Same sequence as getLog, with the HCI read saved into Config.HCI.
     */
    fun getHci() {
        Thread {
            val base = Config.HCI
            FileUtils.createOrExistsDir(base)
            readerManager.setManagerCallback(this)
            readerManager.readHCIRequest(
                base, SPUtils.getInstance().getString("DEVICE")
            )
        }.start()
    }

    /**
     * Shows the fraction as a whole percent. For example, 512 of 2048 bytes gives 0.25, so the
     * label reads 25% and the dialog gets 0.25. The log label also appears for asset and HCI
     * reads, since they share this callback. A totalBytes of zero makes the double division yield
     * NaN or infinity instead of throwing.
     */
    override fun onProgress(currentBytes: Long, totalBytes: Long) {
        val progress = currentBytes.toDouble() / totalBytes
        WaitDialog.show(
            "日志获取中${(100 * progress).toInt()}%",
            progress.toFloat()
        )
    }

    /**
     * Status changes are ignored.
     */
    override fun onManagerStatusChanged(status: Int) {
    }

    /**
     * On success a success tip is shown. A failure is only logged, and this method makes no dialog
     * call for it.
     */
    override fun onComplete(success: Boolean, result: SFReaderResult?, error: SFError?) {
        if (success) {
            TipDialog.show("获取成功", WaitDialog.TYPE.SUCCESS)
        } else {
            LogUtils.d(TAG, "获取日志失败：$error")
        }
    }
}
