package com.veltefen.e;

import android.os.Build;

import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;

/**
 * 读卡状态与设置
 */
class f {
    /** 是否回传读卡数据 */
    static boolean c;
    /** 是否读取头像 */
    static boolean d;
    /** 每次交换的尝试次数 */
    static int f = 3;
    /** 读卡中 */
    static volatile boolean i;
    /** 已关闭 */
    static volatile boolean j;
    /** 应用的读卡器 */
    static VelteFenReadCardCallBack k;
    /** 通道 NFC_B 或 IsoDep */
    static String l;
    /** 开始时间 */
    static long m;
    /** true: 通过 Tag 读卡，false: 通过 k */
    static volatile boolean n;
    /** 已用的尝试次数 */
    static int o;
    /** 初始化结果，未初始化时为 -13001 */
    static int p = -13001;
    /** 调用方已停止 */
    static volatile boolean q;
    /** 已设置读取长度 */
    static boolean r;
    /** 手机品牌与型号 */
    static String s = Build.BRAND, t = Build.MODEL;
    /** 已查询卡位置 */
    static boolean u;
}
