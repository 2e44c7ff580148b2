/*
 * Adds three user-action codes, 101 to 103, for thumb, blank-area and wifi-dialog clicks, to the
 * inherited ones.
 */
package cc.miterio.bywl.owl.view;

import cc.miterio.bywioi.core.JZUserAction;

public interface JZUserActionStandard extends JZUserAction {
    int ON_CLICK_START_THUMB = 101;//点击ControllerView自身开始播放
    int ON_CLICK_BLANK = 102;//点击空白位置
    int ON_CLICK_START_WIFIDIALOG = 103;//在wifi状态下弹出点击继续播放
}
