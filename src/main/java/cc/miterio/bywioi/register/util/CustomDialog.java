package cc.miterio.bywioi.register.util;

import cc.miterio.bywioi.util.MyDialog;

/**
 * 请求进行中的等待框：与 cc.miterio.bywioi.util.MyDialog 同一个（getMyDialog、show、dismiss）
 */
public class CustomDialog extends MyDialog {
}
