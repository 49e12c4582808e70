/*
 * Integer error codes carried by SFError and SFReaderException. Bluetooth link failures use 0x01
 * to 0x0B and reader packet and task failures use 0x6E and above, so the two ranges never overlap
 * and one int identifies the cause. None of the values repeat.
 */
package com.lordanix.siflireadersdk.error;

public final class SFReaderErrorCode {
    // 蓝牙相关错误
    public static final int BLE_EXCEPTION                               = 0x01; // 蓝牙异常
    public static final int BLE_DISCONNECTED                            = 0x02; // 蓝牙断开连接
    /**
     * SFCommandModule.onBleFailedToConnect reports this code in place of whatever code the
     * incoming error carried.
     */
    public static final int BLE_FAIL_TO_CONNECT                         = 0x03; // 连接失败
    public static final int BLE_NOTIFY_LISTEN_FAIL                      = 0x04; // 注册蓝牙监听失败
    public static final int BLE_SET_MTU_FAIL                            = 0x05; // 设置MTU失败
    public static final int BLE_WRITE_CHARICTER_FAIL                    = 0x06; // 写入特征值失败
    public static final int BLE_DEVICE_NOT_HANDSHAKE                    = 0x07; // 设备没有握手请求
    /**
     * SFCommandModule reports this only while it waits for a handshake (status 0x01); in other
     * states a search timeout is only logged.
     */
    public static final int BLE_SEARCH_TIMEOUT                          = 0x08; // 搜索超时
    public static final int BLE_HANDSHAKE_TIMEOUT                       = 0x09; // 握手超时
    public static final int BLE_NOT_ENABLE                              = 0x0A; // 蓝牙未开启
    public static final int BLE_NO_MAC                                  = 0x0B; // 没有MAC
    // 芯片通讯

    public static final int SF_READER_INVALID_RSP_PACKET_TYPE           = 0x6E; // 无效响应数据
    /**
     * The packet factory raises this for null or empty data, for too-short packets, and for a mem
     * response that is not exactly 5 bytes.
     */
    public static final int SF_READER_RECEIVED_DATA_LEN_NOT_MATCH       = 0x78; // 收到数据长度与解析景不匹配
    /**
     * SFCommandModule.onNotifyData reports this for any exception thrown while parsing or while
     * the task handles the packet.
     */
    public static final int SF_READER_FAIL_TO_PARSE_RSP_DATA            = 0x8C; // 解析响应数据失败
    public static final int SF_READER_SERIAL_TRANSPORT_RSP_ERROR        = 0x96; // 串口传输响应数据的包id不是预想的
    public static final int SF_READER_TASK_TIME_OUT                     = 0xA0; // Task超时
    public static final int SF_READER_MANUAL_STOP                       = 0xAA; // 手动停止
    public static final int SF_READER_FAIL_TO_GET_AUDIO_DUMP_START_RSP  = 0xB4; // 获取开始回应失败
    public static final int SF_READER_WRITE_FILE_ERROR                  = 0x82; // 写文件失败
    /**
     * The packet factory raises this when byte 0 matches no known response type.
     */
    public static final int SF_READER_INVALID_RSP_COMMAND_TYPE          = 0xBE; // 收到芯片返回的无效数据
}
