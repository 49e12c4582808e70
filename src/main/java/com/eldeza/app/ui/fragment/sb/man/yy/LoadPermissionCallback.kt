/*
 * Runs only after the permission request reports all permissions granted. It then makes sure the
 * music folders exist, shows a wait dialog, loads local songs on a single background thread, and
 * checks the hotspot state.
 */
package com.eldeza.app.ui.fragment.sb.man.yy

import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ThreadUtils
import com.eldeza.app.R
import com.eldeza.app.base.Config
import com.eldeza.app.util.LogUtils
import com.hjq.permissions.OnPermissionCallback
import com.kongzue.dialogx.dialogs.WaitDialog

class LoadPermissionCallback(var yyAc: YyAc) : OnPermissionCallback {

    override fun onGranted(permissions: List<String>, all: Boolean) {
        // With a partial grant it only logs and returns, so no folders are made and no songs load.
        if (!all) {
            Log.d("EVOC-", "授权部分的权限")
            LogUtils.d(yyAc.TAG, "授权部分的权限")
            return
        }
        LogUtils.d(yyAc.TAG, "全部权限获取")
        // Both branches create the WAV folder, so the MUSIC result does not change what follows.
        if (FileUtils.createOrExistsDir(Config.MUSIC)) {
            FileUtils.createOrExistsDir(Config.WAV)
        } else {
            FileUtils.createOrExistsDir(Config.WAV)
        }

        WaitDialog.show(yyAc.getString(R.string.yy_loading))
        // LoadSongsTask closes this dialog in each of its outcomes.
        ThreadUtils.executeBySingle(LoadSongsTask(yyAc))

        //检查wifi是否打开
        yyAc.isOpenAp()
    }

    override fun onDenied(permissions: List<String>, never: Boolean) {
        super.onDenied(permissions, never)
    }
}
