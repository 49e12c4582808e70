/*
 * Scan result with a medicine name, a remark and a required ret_code.
 */
package com.eldeza.app.ui.fragment.remind.bean

class MedicineScanData(
        //药品名称
        var name:String = "",
        var remark:String = "",
        var ret_code:Int
)
