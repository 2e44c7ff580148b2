/*
 * Turns Wi-Fi credentials into sound. The SSID and a second block holding language, phone IP and
 * password are encoded with DataEncoder and played through a VoicePlayer tuned to 19 tones. run()
 * fills a four-entry queue and polls every 200 ms. The VoicePlayListener callbacks rotate that
 * queue and set the flags that tell the loop when to play again, so the packets cycle until exit()
 * is called.
 */
package cc.miterio.bywl.owl.utils;

import android.content.Context;
import android.os.SystemClock;

import cc.miterio.bywl.owl.utils.net.PwNetUtil;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Queue;

import org.xutils.common.util.LogUtil;

import voice.StringEncoder;
import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

public class VoicePlayRunnable implements Runnable {

    private VoicePlayer mVoicePlayer;

    static {
        // Runs once at class initialisation; if the native library cannot be loaded, an
        // UnsatisfiedLinkError is thrown and the class cannot be used.
        System.loadLibrary("voiceRecog");
    }

    /**
     * Holds the four encoded packets; onPlayStart moves the head to the tail, so peek() always
     * yields the packet after the one now playing.
     */
    private Queue<String> mPkgQueue = new LinkedList<String>();
    /**
     * These flags are written by the listener callbacks, pause() and exit(), and read by the
     * polling loop in run().
     */
    private boolean mPause = false;
    private boolean mExit = false;
    private boolean mWaitContine = false;
    private boolean mPlayedOver = false;
    private boolean mIsRunning = false;
    private boolean mIsPlaying = false;

    private VoicePlayListener mLis;
    private OnVoicePlayExitListener mEndLis;

    private Context mContext;
    private String ip;
    private String ssid;
    private String password;
    private String language;

    private boolean isNeedSleep = true;

    public VoicePlayRunnable(Context context, String ssid, String password, String ip, String language) {
        this.mContext = context;
        this.ssid = ssid;
        this.password = password;
        this.ip = ip;
        this.language = language;
        reset();
        voicePlayConfig();
    }
    public void setIsNeedSeep(boolean isNeedSeep){
        this.isNeedSleep = isNeedSeep;
    }

    public void reset() {
        this.mPause = false;
        this.mExit = false;
        this.mWaitContine = false;
        this.mPlayedOver = false;
        this.mIsRunning = false;
        this.mIsPlaying = false;
    }

    /**
     * Tone table: entry i is 4000 + 150·i Hz, so the 19 tones run from 4000 Hz (i = 0) to 6700 Hz
     * (i = 18).
     */
    private void voicePlayConfig() {
        mVoicePlayer = new VoicePlayer();
        mLis = new VoicePlayListener();

        mVoicePlayer.setListener(mLis);
        mVoicePlayer.setVolume(1.0);

        int[] freqs = new int[19];

        int baseFreq = 4000;
        for (int i = 0; i < freqs.length; i++) {
            freqs[i] = i * 150 + baseFreq;
        }
        mVoicePlayer.setFreqs(freqs);
    }

    @Override
    public void run() {
        mIsRunning = true;
        // Cleared first so that running the instance again after reset() does not append a second
        // set of packets.
        mPkgQueue.clear();
        makeConfigStr();
        mVoicePlayer.play(mPkgQueue.peek());

        // The loop outlives an exit() request while a packet is still playing and ends only after
        // onPlayEnd has cleared mIsPlaying.
        while (!mExit || mIsPlaying) {
            if (mWaitContine && !mPause) {
                mWaitContine = false;
                mVoicePlayer.play(mPkgQueue.peek());
            }
            if (mPlayedOver) {
                SystemClock.sleep(100);
                LogUtil.e(DateUtils.getTimeString() + "  :  size:" + mPkgQueue.size());
                mVoicePlayer.play(mPkgQueue.peek());
            }
            SystemClock.sleep(200);
        }
        mIsRunning = false;
        if (mEndLis != null) {
            mEndLis.onEnd();
        }
    }

    private void makeConfigStr() {
        String phoneipstr = ip;
        long phoneip = new PwNetUtil(mContext).ipStrToInt(phoneipstr);

        DataEncoder.setStringEncoder(new MyStringEncoder());

        String ssidHeader = Integer.toHexString(0x12);
        String pac_ssid = ssidHeader + ssid;

        String otherHeader = Integer.toHexString(0x22);
        String pac_other = otherHeader + language + bcdTo16Hexstr(ipTo8421BCD(phoneip)) + password;

        String firmVareVersion = "02010003";
        mPkgQueue.offer(DataEncoder.encodeString(firmVareVersion));
        mPkgQueue.offer(DataEncoder.encodeString(pac_ssid));
        mPkgQueue.offer(DataEncoder.encodeString(firmVareVersion));
        mPkgQueue.offer(DataEncoder.encodeString(pac_other));

    }

    /**
     * mExit is set before stop(), so an onPlayEnd that follows schedules no further packet.
     */
    public void exit(OnVoicePlayExitListener endLis) {
        this.mEndLis = endLis;
        this.mExit = true;
        mVoicePlayer.stop();
    }

    /**
     * Takes effect only when the current packet ends; playback already in progress is not
     * interrupted.
     */
    public void pause(boolean bPause) {
        mPause = bPause;
    }

    class VoicePlayListener implements VoicePlayerListener {

        @Override
        public void onPlayStart(VoicePlayer voicePlayer) {
            mIsPlaying = true;
            mPlayedOver = false;
            // The packet just started goes to the tail, so the four entries cycle without end.
            String str = mPkgQueue.poll();
            mPkgQueue.offer(str);
        }

        @Override
        public void onPlayEnd(VoicePlayer voicePlayer) {
            mIsPlaying = false;
            if (!mExit) {
                if (!mPause) {
                    // Two-second gap between packets; the sleep runs inside the callback, before
                    // the loop is told to play again.
                    SystemClock.sleep(2000);
                    mPlayedOver = true;
                } else {
                    mWaitContine = true;
                }
            }
        }
    }

    class MyStringEncoder implements StringEncoder {

        @Override
        public String bytes2String(byte[] array, int offset, int length) {
            String val = null;
            while (val == null) {
                try {
                    val = new String(array, offset, length, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    continue;
                }
                if (val == null)
                    val = new String(array, offset, length);
            }
            return val;
        }

        @Override
        public byte[] string2Bytes(String val) {
            byte[] bytes = null;
            while (bytes == null) {
                try {
                    bytes = val.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    continue;
                }
                if (bytes == null)
                    bytes = val.getBytes();
            }
            return bytes;
        }
    }


    /**
     * Writes each byte as two lowercase hex digits, padding single digits: bytes 5, 1, 168, 192
     * give "0501a8c0".
     */
    private String bcdTo16Hexstr(byte[] bytearr) {
        String to16hex = "";
        for (int i = 0; i < bytearr.length; i++) {
            String to16 = Integer.toHexString(bytearr[i] & 0xff);
            if (to16.length() == 1) {
                to16 = "0" + to16;
            }
            to16hex += to16;
        }
        return to16hex;
    }

    private byte[] ipTo8421BCD(long ip) {
        byte[] ipbytes = new byte[4];

        ipbytes[0] = (byte) (((ip & (0xFFL << 24)) >> 24) & 0xFF);
        ipbytes[1] = (byte) (((ip & (0xFFL << 16)) >> 16) & 0xFF);
        ipbytes[2] = (byte) (((ip & (0xFFL << 8)) >> 8) & 0xFF);
        ipbytes[3] = (byte) (((ip & 0xFFL)) & 0xFF);

        return ipbytes;
    }

    public interface OnVoicePlayExitListener {
        void onEnd();
    }

}
