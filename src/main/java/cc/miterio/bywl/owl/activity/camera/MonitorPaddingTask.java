/*
 * Bottom-pads the monitor layout of CameraMonitorActivity by half of the height the surface view
 * leaves unused. The padding is computed once and stored in the activity's monitorPadding for
 * later runs.
 */
package cc.miterio.bywl.owl.activity.camera;

import android.view.SurfaceView;

class MonitorPaddingTask implements Runnable {
    final CameraMonitorActivity activity;
    final SurfaceView surfaceView;

    MonitorPaddingTask(CameraMonitorActivity activity, SurfaceView surfaceView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
    }

    @Override
    public void run() {
        surfaceView.setLayoutParams(surfaceView.getLayoutParams());
        // For example, a 1000 px layout with a 600 px surface gives 200. A negative result is not
        // applied and is recomputed on the next run.
        if (activity.monitorPadding <= 0)
            activity.monitorPadding = (activity.monitorLayout.getHeight() - surfaceView.getLayoutParams().height) / 2;
        if (activity.monitorPadding >= 0)
            activity.monitorLayout.setPadding(0, 0, 0, activity.monitorPadding);
    }
}
