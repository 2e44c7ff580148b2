/*
 * Raises an alarm for a sub-device in two ways: a status-bar notification with a custom layout and
 * a raw alarm sound, and spoken text from the iFlytek synthesizer. The constructor creates the
 * synthesizer and keeps the text, context, notification id and device. alarm builds and posts the
 * notification and starts speech through synthetizeInSilence.
 */
package cc.miterio.bywioi.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;

import com.iflytek.speech.SynthesizerPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmUtil {
	private SynthesizerPlayer mSynthesizerPlayer;
	private String alarmText;
	private Context context;
	private int size;
	private HostSubDevInfo subDevInfo;

	public AlarmUtil(String alarmText, Context context, int size,
			HostSubDevInfo subDevInfo) {
		mSynthesizerPlayer = SynthesizerPlayer.createSynthesizerPlayer(context,
				"appid=" + "YOUR_IFLYTEK_APPID");
		this.alarmText = alarmText;
		this.context = context;
		this.size = size;
		this.subDevInfo = subDevInfo;
	}

	public void alarm() {
		NotificationManager nm;
		String createtime;
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Date date = new Date();
		SimpleDateFormat sdf = null;
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The same timestamp is the builder's content text and also fills the custom layout's time
		// field.
		createtime = sdf.format(date);
		Notification notification = new Notification.Builder(context)
				.setContentTitle(alarmText).setContentText(createtime).build();

		// 设置通知的图标
		notification.icon = R.drawable.logo;
		// 设置通知内容
		notification.tickerText = context.getResources().getText(
				R.string.alarm_records);
		// 设置通知时间
		notification.when = System.currentTimeMillis();
		// The sound is addressed by the alarm sound's raw resource id.
		notification.sound = Uri.parse("android.resource://"
				+ context.getPackageName() + "/" + R.raw.alarm);
		// Speech starts here, before the notification is posted below.
		synthetizeInSilence();
		// 获取RemoteViews
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.alarm_notification_item);
		// The custom view replaces the builder's standard content. notify uses size as the id, so
		// a later alarm with the same size replaces the earlier notification if it is still shown.
		notification.contentView = remoteViews;
		notification.contentView.setTextViewText(R.id.alarmNotificationName,
				alarmText);
		notification.contentView.setImageViewResource(
				R.id.alarmNotificationImageView,
				DeviceTool.getalarmSecurityIcon(subDevInfo.getDeviceType()));
		notification.contentView.setTextViewText(R.id.alarmNotificationTime,
				createtime);

		// 自动消失
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// 通知一下才会生效哦
		nm.notify(size, notification);
	}

	/**
	 * Sets speed, voice and volume on every call, then speaks alarmText through the synthesizer.
	 */
	public void synthetizeInSilence() {
		// 设置语速
		mSynthesizerPlayer.setSpeed(70);
		// 设置发音人
		mSynthesizerPlayer.setVoiceName("vixq");
		// 设置音量
		mSynthesizerPlayer.setVolume(2000000);
		mSynthesizerPlayer.playText(alarmText, null, null);
	}

}
