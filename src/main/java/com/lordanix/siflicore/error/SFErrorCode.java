/*
 * Plain int error codes carried by SFError. The BLE codes and the SF codes share one number space,
 * and callers compare them by value. The numbers run from 1 to 22 and then skip to 25.
 */
package com.lordanix.siflicore.error;

public class SFErrorCode {
    public static final int BLE_EXCEPTION = 1;//异常
    public static final int BLE_DISCONNECTED = 2;//蓝牙断开了
    public static final int BLE_FAIL_TO_CONNECT = 3;//连接失败
    public static final int BLE_NOTIFY_LISTEN_FAIL = 4;//监听通知失败
    public static final int BLE_SET_MTU_FAIL = 5;//设置MTU失败
    public static final int BLE_WRITE_CHARICTER_FAIL = 6; //写入特征出错
    public static final int BLE_DEVICE_NOT_HANDSHAKE = 7;//设备没有进行握手
    public static final int BLE_SEARCH_TIMEOUT = 8;//搜索超时
    public static final int BLE_HANDSHAKE_TIMEOUT = 9;//等待握手超时
    public static final int BLE_NOT_ENABLE = 10;//系统没有开启蓝牙
    public static final int BLE_NO_MAC = 11;//mac地址没有
    public static final int SF_TASK_TIME_OUT = 12;//任务超时
    public static final int SF_SERIAL_TRANSPORT_RSP_ERROR = 13;//串行传输响应错误
    public static final int SF_MANUAL_STOP = 14;//手动停止
    public static final int SF_INVALID_PARAM = 15;//传入方法的参数错误
    public static final int SF_DEVICE_ERROR_CODE = 16;//设备返回数据包显示对应的错误码
    public static final int SF_FAIL_TO_READ_FILE = 17;//读取文件失败
    /**
     * Codes 18 to 21 belong to the classic serial path. The SPP manager uses 18 for connect
     * timeouts and 19 for every write rejection it raises itself.
     */
    public static final int SF_SPP_CONNECT_TIMEOUT = 18;//连接超时
    public static final int SF_SPP_WRITE_FAIL = 19;//spp写入失败
    public static final int SF_SPP_CONNECT_FAIL = 20;//spp连接失败
    public static final int SF_SPP_READ_FAIL = 21;//spp读取失败
    public static final int BLE_CHARICTER_NOT_FOUND = 22;//没有找到对应的特征值
    public static final int SF_FAIL_TO_WRITE_FILE = 25;//写入文件失败
}
