/*
 * Chooses the requested orientation of one Activity from accelerometer readings, with a manual
 * toggle. A lazily created singleton owns two listeners on the same accelerometer. The auto
 * listener turns each reading into a 0–359 degree angle, times how long the device stays in a
 * left, right or upright band, and requests that orientation once the time passes a threshold.
 * toggleScreen swaps in the second listener and forces the opposite orientation; that listener
 * hands control back once the device is physically turned to match. start must run before any
 * reading so mActivity is set, and stop resets the timers and removes both listeners.
 */
package cc.miterio.bywl.owl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public class ScreenSwitchUtils {
    private static final String TAG = ScreenSwitchUtils.class.getSimpleName();
    /**
     * volatile lets the double-checked locking in init publish a fully built instance.
     */
    private static volatile ScreenSwitchUtils mInstance;
    private OrientationSensorListener listener;
    private Handler mHandler = new Handler();
    private Sensor sensor;
    private SensorManager sm;
    private OrientationSensorListener1 listener1;
    private Sensor sensor1;
    private SensorManager sm1;
    private boolean isPortrait = true;
    private Activity mActivity;
    /**
     * Milliseconds spent in the left (count1), right (count2) and upright (count3) bands, plus the
     * time of the previous reading; resetLP zeroes all four.
     */
    long count1 = 0, count2 = 0, count3 = 0,currTime = 0;


    private ScreenSwitchUtils(Context context) {
        sm = (SensorManager) context.getSystemService(Activity.SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationSensorListener(mHandler);

        sm1 = (SensorManager) context.getSystemService(Activity.SENSOR_SERVICE);
        sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener1 = new OrientationSensorListener1();
    }


    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * theirs.
     */
    public static ScreenSwitchUtils init(
            Context context) {
        if (mInstance == null) {
            synchronized (ScreenSwitchUtils.class) {
                if (null == mInstance) {
                    mInstance = new ScreenSwitchUtils(context);
                    mInstance.resetLP();
                }
            }
        }

        return mInstance;

    }

    public void start(Activity activity) {
        mActivity = activity;
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        // Timing starts at registration, so the first reading adds the time since start.
        currTime = System.currentTimeMillis();
    }

    public void stop() {
        resetLP();
        sm.unregisterListener(listener);
        sm1.unregisterListener(listener1);

    }

    /**
     * 强制切换横竖屏
     */
    public void toggleScreen() {
        // The auto listener is removed first so it cannot undo the forced orientation; listener1
        // re-registers it later.
        sm.unregisterListener(listener);
        sm1.registerListener(listener1, sensor1,
                SensorManager.SENSOR_DELAY_UI);
        // isPortrait is the orientation last forced, and listener1 uses it as its target.
        if (isPortrait) {
            isPortrait = false;

            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            isPortrait = true;

            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public void resetLP() {
        count1 = 0;
        count2 = 0;
        count3 = 0;
        currTime = 0;
    }

    /**
     * 强制横竖屏之后的传感器，设备转到对应方向后恢复自动旋转
     */
    public class OrientationSensorListener1 implements SensorEventListener {

        /**
         * Marks a reading whose angle is not trusted; it falls in no band.
         */
        public static final int ORIENTATION_UNKNOWN = -1;
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 传感器信息改变时执行该方法

            final float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            // Worked example: held upright with a slight tilt, values of about (-1, 9.8, 0) give X
            // 1 and Y -9.8. atan2(9.8, 1) is about 84.2°, which rounds to 84, so orientation is 90
            // − 84 = 6, in the upright band.
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the y
            // value
            if (magnitude * 4 >= Z * Z) {
                float OneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }

            }
            // Landscape target: once the angle is strictly between 225 and 315, the auto listener
            // is restored and this one removed. Exact bounds such as 0, 45 or 315 match no band.
            if (orientation > 225 && orientation < 315) {
                if (!isPortrait) {
                    sm.registerListener(listener, sensor,
                            SensorManager.SENSOR_DELAY_UI);
                    sm1.unregisterListener(listener1);
                }
            } else if ((orientation > 315 && orientation < 360)
                    || (orientation > 0 && orientation < 45)) {
                // Portrait target: the same hand-back once the device is upright.
                if (isPortrait) {
                    sm.registerListener(listener, sensor,
                            SensorManager.SENSOR_DELAY_UI);
                    sm1.unregisterListener(listener1);
                }
            }
        }

    }

    /**
     * 根据设备方向自动切换横竖屏
     */
    public class OrientationSensorListener implements SensorEventListener {

        public static final int ORIENTATION_UNKNOWN = -1;
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;

        private Handler rotateHandler;

        public OrientationSensorListener(Handler handler) {
            rotateHandler = handler;
        }

        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 当传感器信息改变的时候

            final float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the y
            // value
            if (magnitude * 4 >= Z * Z) {
                float OneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }

            }
            // After resetLP zeroes currTime, timing restarts at this reading, which then adds
            // about zero.
            if(currTime == 0){
                currTime = System.currentTimeMillis();
            }

            // Within one band the other two counters are zero, so each reading adds the time since
            // the previous one. For example, readings 200 ms apart give count1 200, 400, and so
            // on, passing 1000 at 1200. On the first reading in a new band, the previous band's
            // total is subtracted before it is cleared.
            if (orientation > 60 && orientation < 120) {
                //左
                count1   = count1 + (System.currentTimeMillis() - currTime - count3 - count2);
                count2 = 0;
                count3 = 0;
            } else if (orientation > 240 && orientation < 300) {
                //右
                count2   = count2 + (System.currentTimeMillis() - currTime - count3 - count1);
                count1 = 0;
                count3 = 0;
            } else if ((orientation > 315 && (orientation < 360))
                    || (orientation > 0 && orientation < 45)) {
                //竖屏
                count3  = count3 + (System.currentTimeMillis() - currTime - count1 -count2);
                count1 = 0;
                count2 = 0;
            } else {
                //需要清零

                resetLP();
            }

            // Checked in this order, so at most one switch happens per reading: left and right
            // need more than 1000 ms, upright more than 800 ms. A reading outside all bands,
            // including -1, went through resetLP above, so the holding time must be unbroken.
            if(count1 > 1000){
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                count1 = 0;
            }else if(count2 > 1000){
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                count2 = 0;
                // isPortrait is set to false after a switch to landscape, so the next
                // toggleScreen switches to portrait.
                isPortrait = false;

            }else if(count3 > 800){
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                count3 = 0;
            }

            // Stored after the checks so the next reading measures only the time since this one.
            currTime = System.currentTimeMillis();
        }
    }
}
