package com.tutk.IOTC;

import android.graphics.Bitmap;

/**
 * Stand-in for the camera P2P SDK's session, channel, frame and IO-control callbacks, in the
 * shape that the app's listeners implement.
 */
public interface IRegisterIOTCListener {
    void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp, boolean flag);

    void receiveFrameDataForMediaCodec(Camera camera, int sessionChannel, byte[] buf, int length, int pFrmNo, byte[] pFrmInfoBuf, boolean isKeyFrame, int codecId);

    void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount);

    void receiveSessionInfo(Camera camera, int resultCode);

    void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode);

    void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data);

    void retStartChannel(Camera camera, int sessionChannel, int resultCode);

    void retStartListen(Camera camera, int sessionChannel, Boolean result);

    void debugSessionInfo(Camera camera, int resultCode);

    void debugChannelInfo(Camera camera, int sessionChannel, int resultCode);

    void debugIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, int size, byte[] data);
}
