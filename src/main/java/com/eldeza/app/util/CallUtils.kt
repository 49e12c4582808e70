/*
 * Collects call-log entries from roughly the last two minutes, after requesting READ_CALL_LOG
 * through XXPermissions. The query runs inside the permission callback and fills a list that
 * getCallLog returns as soon as the request is issued. So what the caller sees depends on when the
 * grant callback runs relative to that return.
 */
package com.eldeza.app.util

import android.Manifest
import android.content.Context
import android.provider.CallLog
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.TimeUtils
import com.eldeza.app.bean.call.CallLogInfo
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import java.util.Date

object CallUtils {
    fun getCallLog(context: Context?): List<CallLogInfo> {
        val list = mutableListOf<CallLogInfo>()
        if (null != context) {
            XXPermissions.with(context)
                // 申请单个权限
                .permission(Manifest.permission.READ_CALL_LOG)
                .request(object : OnPermissionCallback {

                    // Rows are read only when every requested permission is granted; a partial
                    // grant adds nothing.
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (all) {
                            val resolver = context.contentResolver
                            // The projection order fixes the column indexes 0, 1 and 2 read below.
                            // With no selection, every call-log row is scanned.
                            val cursor = resolver.query(
                                CallLog.Calls.CONTENT_URI,
                                arrayOf(
                                    CallLog.Calls.NUMBER,    // 电话号码
                                    CallLog.Calls.DATE,      // 呼叫时间（时间戳）
                                    CallLog.Calls.TYPE       // 呼叫类型
                                ),
                                null, null,
                                null
                            )

                            cursor?.use {
                                while (it.moveToNext()) {
                                    val number = it.getString(0)
                                    val date = it.getLong(1)
                                    val callType = it.getInt(2)
                                    //通话记录为2分钟之内的通话记录
                                    if (TimeUtils.getTimeSpan(
                                            TimeUtils.getNowDate(),
                                            Date(date),
                                            TimeConstants.MIN
                                        ) < 2
                                    ) {
                                        // Only entries less than two whole minutes from now are
                                        // kept, measured in minutes between now and the call date:
                                        // a call one minute old is kept, one three minutes old is
                                        // not.
                                        list.add(
                                            CallLogInfo(
                                                number = number,
                                                date = date,
                                                type = callType
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // Denial only runs the default handling, so the list stays empty.
                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        super.onDenied(permissions, never)
                    }
                })
        }

        // A null context skips the request and returns an empty list.
        return list
    }
}
