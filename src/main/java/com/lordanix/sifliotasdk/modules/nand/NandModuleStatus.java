/*
 * Integer phases of NandModule. The module moves NONE, CONNECTING, RESOURCE, IMAGE (only when an
 * image file exists), DONE, and clear returns it to NONE.
 */
package com.lordanix.sifliotasdk.modules.nand;

//模块所处阶段
public class NandModuleStatus {
    final static public int NONE                = 0;   //初始状态
    final static public int LOADING_FILE        = 1;   //加载file,bin文件
    final static public int CONNECTING          = 2;   //正在重连蓝牙
    final static public int RESOURCE            = 3;   //传输资源文件
    final static public int IMAGE               = 4;   //传输固件镜像
    final static public int DONE                = 5;   //传输完毕
}
