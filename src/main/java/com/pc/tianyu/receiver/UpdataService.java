/*
 * Downloads an update package from the URL passed in the start intent and starts the package
 * installer when the download finishes. The main path is downLoad: it queues the file with the
 * system DownloadManager and registers a receiver that acts only on the completion broadcast
 * carrying the stored downloadId. A second path runs createNotification and then update; it
 * fetches the file through KJHttp into the app's save folder, shows the percentage in a custom
 * notification and installs on success. onDestroy unregisters the receiver set up by downLoad.
 */
package com.pc.tianyu.receiver;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.pc.tianyu.R;

import java.io.File;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 
 * 类描述：自动更新服务 <br/>
 * @category 自动更新服务
 * 
 * 
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class UpdataService extends Service {

	/**
	 * HTTP client built in onCreate with caching turned off; only update uses it.
	 */
	private KJHttp kjh;
	private String updateUrl;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private RemoteViews contentView;
	private Context context;
	private DownloadManager downloadManager;
	private DownLoadComleteReceriver receriver;
	/**
	 * Holds the id returned by enqueue; the receiver ignores completion broadcasts for any other
	 * download.
	 */
	private long downloadId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;// 设置缓存时间，0为不缓存
		kjh = new KJHttp(config);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) { // 系统重启服务时没有下载地址
			// START_NOT_STICKY keeps the system from recreating the service after it is killed,
			// because a restart would carry no URL.
			return START_NOT_STICKY;
		}
		// Reads the URL from the "downloadurl" extra; each start command enqueues a new download.
		updateUrl = intent.getStringExtra("downloadurl");
		downLoad();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (receriver != null) {
			// Removes the receiver registered in downLoad; receriver stays null if no download was
			// ever started.
			unregisterReceiver(receriver);
		}
		super.onDestroy();
	}

	/**
	 * 在状态栏显示下载进度
	 * 
	 */
	private void createNotification() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification(R.drawable.a_news_tianyu, "天鱼",
				System.currentTimeMillis());
		// 设置通知点击处理方式
		mNotification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONLY_ALERT_ONCE;
		// 自定义通知栏视图
		contentView = new RemoteViews(context.getPackageName(),
				R.layout.nitify);
		// 将contentView放到通知上
		mNotification.contentView = contentView;
		// 空的点击意图
		Intent intent = new Intent();
		PendingIntent pendingIntent = PendingIntent
				.getActivity(context, 0, intent, 0);
		// 将pendingIntent绑定到通知上
		mNotification.contentIntent = pendingIntent;
		// Every progress update reuses id 1000, so each one replaces this notification instead of
		// adding a new one.
		mNotificationManager.notify(1000, mNotification);
		update();
	}

	public void update() {
		// 删除下载目录中的临时文件
		final File folder = FileUtils.getSaveFolder("Tianyu");
		// Removes leftovers from an earlier run, both the .tmp file and any finished fishsky.apk,
		// so the download starts from a fresh file.
		final File tempFile = new File(folder + "/fishsky.apk.tmp");

		if (tempFile.exists()) {
			tempFile.delete();
		}
		ViewInject.toast("正在为您下载新版本");

		File file = new File(FileUtils.getSaveFolder("Tianyu")
				+ "/fishsky.apk");
		if (file.exists()) {
			file.delete();
		}

		kjh.cleanCache();
		kjh.download(folder + "/fishsky.apk", updateUrl, new HttpCallBack() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// Multiplies by 100 before the integer division; for example, 512000 of 2048000
				// bytes gives 51200000 / 2048000 = 25.
				int percent = (int) (current * 100 / count);
				System.out.println("count---->" + count);
				System.out.println("current---->" + current);

				contentView.setTextViewText(R.id.update_progresstv, "已经下载了"
						+ percent + "%");
				System.out.println("updateUrl------>" + percent);
				// At exactly 100 the progress text is replaced with the completion text before the
				// notification is posted again.
				if (percent == 100) {
					contentView.setTextViewText(R.id.update_progresstv,
							"下载完成");
				}
				mNotificationManager.notify(1000, mNotification);
			}

			@Override
			public void onSuccess(byte[] t) {
				super.onSuccess(t);
				// Installs from the same path the download was written to.
				SystemTool.installApk(context, new File(folder
						+ "/fishsky.apk"));
				
			}
		});

	}



	/**
	 * 使用系统下载系统进行下载
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void downLoad() {
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		receriver = new DownLoadComleteReceriver();
		DownloadManager.Request down = new DownloadManager.Request(
				Uri.parse(updateUrl));
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		// The system's own download notification shows the progress, so this path needs no custom
		// notification.
		down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		down.setVisibleInDownloadsUi(true);
		// Saves the file as fishsky.apk in the Downloads folder under this app's external files
		// directory.
		down.setDestinationInExternalFilesDir(UpdataService.this,
				Environment.DIRECTORY_DOWNLOADS, "fishsky.apk");
		downloadId = downloadManager.enqueue(down);
		// Registered right after enqueue; onReceive filters by downloadId because this broadcast
		// arrives for every finished download.
		registerReceiver(receriver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	class DownLoadComleteReceriver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long id = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// getUriForDownloadedFile returns null when the download did not succeed, which is
				// why the check below also requires a non-null Uri.
				Uri apk = downloadManager.getUriForDownloadedFile(id);
				if (id == downloadId && apk != null) { // 是本次下载且已下载成功
					installAPK(apk);
				}
			}
		}

		private void installAPK(Uri apk) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setType("application/vnd.android.package-archive");
			intent.setData(apk);
			// Only this call leaves both values in place: setType clears the data and setData
			// clears the type.
			intent.setDataAndType(apk,
					"application/vnd.android.package-archive");
			// NEW_TASK is required because the activity is started from a service context rather
			// than from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

	}

}
