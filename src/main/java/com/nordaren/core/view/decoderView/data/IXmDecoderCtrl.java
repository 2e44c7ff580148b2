/*
 * Lifecycle contract for a decoder: init and unit, start and stop, pause, and a state query
 * object.
 */
package com.nordaren.core.view.decoderView.data;

public interface IXmDecoderCtrl {
    boolean init_decode();
    boolean unit_decode();

    //start执行之后才可以停止
    boolean start_decode();
    boolean stop_decode();

    //暂停接口，只有start 后才执行
    boolean pause_decode(boolean bPause);

    //获取状态查询器
    IXmDecoderQuery getStateQueryer();
}
