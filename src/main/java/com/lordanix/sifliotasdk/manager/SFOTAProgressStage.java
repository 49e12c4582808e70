package com.lordanix.sifliotasdk.manager;

/**
 * 进度阶段
 */
public class SFOTAProgressStage {

    // NAND：更新res，nand res
    static final public int NAND_RES = 0;
    // NAND：更新image，nand 图像
    static final public int NAND_IMAGE = 1;

    // NOR：更新image，NOR 图像
    static final public int NOR = 2;
}
