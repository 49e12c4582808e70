package com.eldeza.app.bean

/**
 * 思澈 OTA: the firmware images of one upgrade package.
 */
class SFOta {
    /**
     * One image file of the package: where it lies, the image id the watch stores it under (0x00
     * HCPU, 0x01 LCPU, 0x03 NAND_PIC …) and an optional hex offset (null: none).
     */
    class SFOtaImageItem {
        var localPath: String = ""
        var fileName: String = ""
        var imageID: Int = 0
        var imageIDName: String = ""
        var hexOffset: String? = null
    }
}
