package com.nordaren.core.sysInterface;

/*********************************************************************
 * Description : 摄像机控制接口<br>
 */
/**
 * Camera interface.<br>
 */
public interface INordaRenCtrl {
    /**
     * Whether realplaying/playbacking.<br>
     *
     * @return
     */
    boolean isPlaying();

    /**
     * 判断视频是否已经被锁定
     * @return
     */
    boolean isLocked();
    
    /**
     * Unlock realplay/playback.
     *
     * @return
     */
    boolean xmUnLockCamera();

    /**
     * Lock realplay/playback.
     *
     * @return
     */
    boolean xmLockCamera(int level);

    /**
     * Stop realplaying/playbacking.<br>
     *
     * @return
     */
    boolean xmStop();
}
