/*
 * Holds static string names of map coordinate system types and a non-final static array of five
 * float weights.
 */
package cc.miterio.bywioi.mainframe.newir.service;

/**
 * 常量，公用的类
 *
 */
public class Utils {

    // 百度地图坐标系统类型
    public static final String CoorType_BD09LL = "bd09ll";// 百度经纬度
    public static final String CoorType_BD09MC = "bd09";// 百度墨卡托
    public static final String CoorType_GCJ02 = "gcj02";// 国测局加密的经纬度

    public static float[] EARTH_WEIGHT = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f}; // 推算计算权重

}
