package cc.miterio.bywioi.yun.util;

/**
 * 等待框：与 cc.miterio.bywioi.util.MyDialog 同一个（getMyDialog、show、dismiss）
 */
public class MyDialog extends cc.miterio.bywioi.util.MyDialog {
}
