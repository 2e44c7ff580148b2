/*
 * Posts a status-bar notification announcing a device join. The constructor stores the text, the
 * context and a number, and alarm() builds and shows the notification. The text is used as the
 * builder title and also fills the device view of a custom RemoteViews layout, while the current
 * time is set as the content text. The number is passed to NotificationManager.notify as the
 * notification id, so a later call with the same number replaces the earlier notification.
 */
package cc.miterio.bywioi.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import cc.miterio.bywioi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceJoinUtil {
    private String alarmText;
    private Context context;
    /**
     * Used as the notification id. Equal values overwrite each other's notification, while
     * different values stack.
     */
    private int size;

    public DeviceJoinUtil(String alarmText, Context context, int size) {
        super();
        this.alarmText = alarmText;
        this.context = context;
        this.size = size;
    }

    public void alarm() {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Date date = new Date();
        // Formats the time with the default locale and time zone as year-month-day
        // hours:minutes:seconds.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String createtime = mSimpleDateFormat.format(date);
        Notification notification = new Notification.Builder(context).setContentTitle(alarmText).setContentText(createtime).build();
        if ("corelink".equals("safeguard")) {
            notification.icon = R.drawable.lo_go_zaj;
        } else if ("corelink".equals("brightway")) {
            notification.icon = R.drawable.logo_amy;
        } else {
            notification.icon = R.drawable.lo_go;
        }
        notification.tickerText = context.getResources().getText(R.string.devicejoin_records);
        notification.when = System.currentTimeMillis();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.devicejoin_notification_item);
        // The custom layout becomes the notification's content view, and its device text and image
        // views are filled right after this.
        notification.contentView = remoteViews;
        notification.contentView.setTextViewText(R.id.device, alarmText);
        if ("corelink".equals("safeguard")) {
            notification.contentView.setImageViewResource(R.id.imageview,
                    R.drawable.lo_go_zaj);
        } else if ("corelink".equals("brightway")) {
            notification.contentView.setImageViewResource(R.id.imageview,
                    R.drawable.logo_amy);
        } else {
            notification.contentView.setImageViewResource(R.id.imageview,
                    R.drawable.lo_go);
        }
        // Plain assignment replaces any flags set by build(), leaving only auto-cancel, so the
        // notification is dismissed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify(size, notification);
    }
}
