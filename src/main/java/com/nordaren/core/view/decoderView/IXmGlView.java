/*
 * Lifecycle callbacks for a GL view, and access to its IXmGlCtrl.
 */
package com.nordaren.core.view.decoderView;

public interface IXmGlView {
    void onPause();
    void onResume();
    void onDestory();
    IXmGlCtrl getGlCtrl();
}
