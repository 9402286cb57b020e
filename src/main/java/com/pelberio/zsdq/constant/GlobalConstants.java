package com.pelberio.zsdq.constant;

/**
 * 全局常量
 */
public class GlobalConstants {

    /**
     * 闯关地图每页的关卡数
     */
    public static final int GATE_PAGE_SIZE = 16;

    /**
     * 闯关地图的页数（每页一张背景图）
     */
    public static final int GATE_PAGE_NO = 5;

    /**
     * 关卡总数
     */
    public static final int GATE_TOTAL_COUNT = GATE_PAGE_SIZE * GATE_PAGE_NO;
}
