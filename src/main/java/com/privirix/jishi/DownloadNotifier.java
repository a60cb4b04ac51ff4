/*
 * Acts on the choice made in the update dialog. Status 1 builds a notification with the
 * notification_update custom layout and a tap intent that opens MainActivity, stores every piece
 * of it on HomeActivity, and then starts a FileDownloader that reports to the activity's handler.
 * Status 0 rewrites the "notice" preferences so that the "notice" flag is false.
 */
package com.privirix.jishi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.privirix.jishi.ui.PopupDialog;
import com.privirix.jishi.util.FileDownloader;

class DownloadNotifier implements PopupDialog.Callback {
	final HomeActivity activity;
	
	 private final String downloadUrl;

	DownloadNotifier(HomeActivity activity, String downloadUrl) {
		this.activity = activity;
		this.downloadUrl = downloadUrl;
	}
	
	@Override
	public void onResult(int status, Object result) {
		// UpdateDialog sends 1 from its download button and 0 from its cancel button; any other
		// status does nothing here.
		if (status == 1) {
			// These objects are kept as HomeActivity fields rather than locals, so they outlive
			// this callback and any other code reading those fields shares them.
			activity.notificationManager = (NotificationManager) activity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			activity.notificationViews = new RemoteViews(activity.getPackageName(),
					R.layout.notification_update);
			activity.notificationViews.setImageViewResource(R.id.image,
					R.drawable.ic_launcher);
			// 指定个性化视图
			Intent intent = new Intent(activity, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					activity.context);
			builder.setLargeIcon(
					BitmapFactory.decodeResource(activity.context.getResources(),
							R.drawable.ic_launcher))
					.setSmallIcon(R.drawable.ic_launcher).setOngoing(true)
					.setTicker(activity.context.getString(R.string.app_name));
			activity.notification = builder.build();
			// Assigning flags replaces every flag the builder set, including the ongoing flag from
			// setOngoing(true), so only auto-cancel remains.
			activity.notification.flags = Notification.FLAG_AUTO_CANCEL;
			activity.notification.contentView = activity.notificationViews;
			activity.pendingIntent = PendingIntent.getActivity(activity.context, 0, intent, 1);
			activity.notification.contentIntent = activity.pendingIntent;
			// 启动线程开始执行下载任务
			FileDownloader downloader = new FileDownloader(downloadUrl,
					activity.handler, "supplier");
			// Started last, so the notification fields on the activity are already in place before
			// the downloader can post anything to the handler.
			downloader.start();
		} else if (status == 0) {
			SharedPreferences prefs = activity.context.getSharedPreferences(
					"notice", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// clear() drops every key in the "notice" file before the single flag is written, so
			// no other entry there survives a decline.
			editor.clear();
			editor.putBoolean("notice", false);
			editor.commit();
		}
	}
	
}
