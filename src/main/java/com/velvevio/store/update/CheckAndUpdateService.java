/*
 * Checks a server for a newer app version and, if the reported version string differs from the
 * installed one, asks the user in a dialog. If the user agrees, it downloads the APK with a
 * progress notification, checks that the APK has this app's package name and signatures, and then
 * opens the installer. Every step runs as a message on one Handler: onCreate posts the check, the
 * check's callback posts either the dialog or a stop, and the dialog's buttons post either the
 * download or a stop. The updateInfo field is filled by the check and read by each later step.
 * Each path ends with NoNeedUpdate, which stops the service.
 */
package com.velvevio.store.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.MainActivity;
import com.velvevio.store.R;
import com.velvevio.store.base.MyApplication;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.HttpUtil;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.FileUtil;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.view.dialog.DefaultDialog;
import com.velvevio.store.view.dialog.DialogSelectListener;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.util.Arrays;

import org.apache.http.Header;

public class CheckAndUpdateService extends Service {
    private Context context;

    /**
     * Message codes for handler. NoNeedUpdate is the end state of every path because it stops the
     * service.
     */
    private static final int NoNeedUpdate = 0;
    private static final int StartCheckVersion = 1;
    private static final int ShowUpdateIfoForUser = 2;
    private static final int StartDownLoadAPK = 3;
    /**
     * These are notification ids, not message codes: 1 is the ongoing progress notification and 2
     * is the completion notice, so each can be cancelled on its own.
     */
    private static final int DownloadApk_Okay = 2;
    private static final int Notification_DownAPK = 1;

    private NotificationManager notificationMrg;

    private Notification downNotification;

    /**
     * Stays null until CheckversionIfo parses a successful response; the dialog, notification and
     * download steps read it without a null check.
     */
    private UpdateInfoBean updateInfo;

    private MyApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationMrg = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        context = getApplicationContext();
        app = (MyApplication) getApplication();
        // A check started from settings runs at once, while any other check is posted 2000 ms
        // later; the same flag later decides whether an up-to-date toast is shown.
        if (app.isFromSeting()) {
            handler.sendEmptyMessage(StartCheckVersion);
        } else {
            handler.sendEmptyMessageDelayed(StartCheckVersion, 2000);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // If the process is killed, the system recreates the service and redelivers the intent;
        // because the check is posted from onCreate, a recreated service starts a fresh check.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // downNotification is set only when a download begins, so the progress notification is
        // cancelled only in that case.
        if (downNotification != null) {
            notificationMrg.cancel(Notification_DownAPK);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the service, the main thread. All steps, including the dialog, run there.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            Thread thread = Thread.currentThread();
            // A message is dropped without handling if the current thread is flagged as
            // interrupted.
            if (!thread.isInterrupted()) {
                switch (msg.what) {
                    case StartCheckVersion:
                        CheckversionIfo();
                        break;
                    case ShowUpdateIfoForUser:
                        ShowUpdateDialog();
                        break;
                    case NoNeedUpdate:
                        stopSelf();
                        break;
                    case StartDownLoadAPK:
                        StartDownloadAPK();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Edits the existing RemoteViews (percent text and a bar with max 100) and reposts under the
     * same id, so the shown notification is replaced rather than duplicated.
     */
    private void updateNotificationStatus(Notification notification, int percent) {
        RemoteViews rv = notification.contentView;
        rv.setTextViewText(R.id.progress_dipalsy, String.valueOf(percent) + "%");
        rv.setProgressBar(R.id.progressbar, 100, percent, false);
        notification.contentView = rv;
        notificationMrg.notify(Notification_DownAPK, notification);
    }

    private void InitNotificationView() {
        Intent notificationIntent = new Intent(context, this.getClass());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentItent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);

        String notificationName = String.format(context
                        .getString(R.string.app_update_notification_title),
                updateInfo.getDownloadApkName());

        downNotification = new Notification(R.drawable.icon_velvevio_28,
                notificationName, System.currentTimeMillis());
        // An ongoing notification cannot be swiped away while the download runs.
        downNotification.flags |= Notification.FLAG_ONGOING_EVENT;

        RemoteViews rv = new RemoteViews(getPackageName(),
                R.layout.notification_version);

        rv.setTextViewText(R.id.title, updateInfo.getDownloadApkName());

        rv.setTextViewText(R.id.progress_dipalsy, "0%");
        rv.setProgressBar(R.id.progressbar, 100, 0, false);

        downNotification.contentView = rv;
        downNotification.contentIntent = contentItent;

        notificationMrg.notify(Notification_DownAPK, downNotification);
    }

    private void useAsynchttpLib(File file) {
        // The handler writes the response body into file and reports progress, success or failure
        // through the callbacks below.
        HttpUtil.getClient().get(updateInfo.getDownload_url(),
                new FileAsyncHttpResponseHandler(file) {

                    // Holds the last rounded percent, so repeated callbacks with the same value do
                    // nothing.
                    int lastPercent = 0;

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          File response) {
                        // If the APK fails the package or signature check, it is deleted, the
                        // progress notification is removed and the service stops without
                        // installing.
                        if (!isSignedLikeThisApp(response)) {
                            response.delete();
                            notificationMrg.cancel(Notification_DownAPK);
                            handler.sendEmptyMessage(NoNeedUpdate);
                            return;
                        }
                        downloadOkay();
                        InstallAPK(Uri.fromFile(response));
                    }

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        if (totalSize == 1) {
                            return;
                        }
                        // Multiplying by 1.0 forces floating-point division. For example, 512 of
                        // 2048 bytes gives 0.25 * 100 = 25, which is not a multiple of 10, so the
                        // notification is not updated; 30 would update it. Above 99 the progress
                        // notification is cancelled instead.
                        int precent = (int) Math
                                .round((bytesWritten * 1.0 / totalSize * 1.0) * 100);
                        if (precent != lastPercent) {
                            lastPercent = precent;
                            MLog.e("下载进度", String.valueOf(precent) + "%");
                            if (precent > 99) {
                                notificationMrg.cancel(Notification_DownAPK);
                            } else {
                                if (precent % 10 == 0) {
                                    updateNotificationStatus(downNotification,
                                            precent);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1,
                                          Throwable arg2, File arg3) {
                        // A failed download removes the progress notification and stops the
                        // service; there is no retry.
                        notificationMrg.cancel(Notification_DownAPK);
                        handler.sendEmptyMessage(NoNeedUpdate);
                    }
                });
    }

    /**
     * Returns true only if the archive parses, has at least one signature, declares this app's
     * package name, and its signature array equals the installed one element by element in order.
     * Any missing piece returns false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be looked up, that also counts as a mismatch.
            return false;
        }
    }

    private void StartDownloadAPK() {
        // The notification must exist before the download starts, because onProgress updates
        // downNotification.
        InitNotificationView();
        // Named Velvevio_<version>.apk in the "Download" folder, so a second download of the same
        // version writes to the same file.
        File file = FileUtil.getFile(context, "Download", String.format("Velvevio_%1$s.apk", updateInfo.getVersion()));
        useAsynchttpLib(file);
    }

    private void CheckversionIfo() {
        // Sends the installed version string and a fixed "2" to Item/getAppUpdateInfo.
        String[] params = new String[2];
        params[0] = MyTools.getVersionStr(context);
        params[1] = "2";
        ApiHelper.get(context, "Item", "getAppUpdateInfo", params, new ApiCallBack() {

            @Override
            public void receive(Result result) {
                // needUpdate stays false when the result is unsuccessful, when parsing yields
                // null, or when any exception is swallowed below, such as a parse error or a null
                // version. Every failure therefore ends as no update.
                boolean needUpdate = false;
                try {
                    if (result.isSuccess()) {
                        JSON.parseObject(result.getObj().toString());
                        updateInfo = JSON.parseObject(result.getObj().toString(), UpdateInfoBean.class);
                        if (updateInfo != null) {
                            updateInfo.setDownloadApkName(String.format("Velvevio_%1$s.apk", updateInfo.getVersion()));
                            // Any string difference counts as an update, including an older server
                            // version. For example, "1.2" against "1.10" offers an update.
                            if (!updateInfo.getVersion().equals(MyTools.getVersionStr(context))) {
                                needUpdate = true;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                if (needUpdate) {
                    MLog.e("程序需要更新升级");
                    handler.sendEmptyMessage(ShowUpdateIfoForUser);
                } else {
                    // Only a check started from settings shows the "latest version" toast. The
                    // flag is cleared so later automatic checks stay silent.
                    if (app.isFromSeting()) {
                        app.setFromSeting(false);
                        MyTools.showToast(getApplicationContext(), "已经是最新版本了");
                    }
                    MLog.e("程序不需要更新升级");
                    handler.sendEmptyMessage(NoNeedUpdate);
                }
            }
        });
    }

    private void ShowUpdateDialog() {
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.setDescription(updateInfo.getDescription());
        // When must_updated is 1, only the upgrade button remains.
        if (updateInfo.getMust_updated() == 1) {
            dialog.HideCancleBtn();
        }
        dialog.setBtnCancle("取消");
        dialog.setBtnOk("升级");
        dialog.setDialogTitle("有新版本更新啦");
        dialog.setDialogListener(new DialogSelectListener() {
            @Override
            public void onChlidViewClick(View paramView) {
                dialog.dismiss();
                // Any click other than btn_ok counts as declining and stops the service.
                if (paramView.getId() == R.id.btn_ok) {
                    handler.sendEmptyMessage(StartDownLoadAPK);
                } else {
                    handler.sendEmptyMessage(NoNeedUpdate);
                }
            }
        });
        // The system-alert window type lets a dialog built on the service context appear without
        // an activity window.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    /**
     * Posts a separate notification under id 2 with default sound, vibration and lights. It
     * auto-cancels when tapped and opens MainActivity.
     */
    private void downloadOkay() {
        //定义通知栏展现的内容信息
        int icon = R.drawable.icon_velvevio_28;
        CharSequence tickerText = "程序下载完成，开始安装";
        CharSequence contentTitle = updateInfo.getDownloadApkName();
        CharSequence contentText = tickerText;
        //定义下拉通知栏时要展现的内容信息
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentItent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Notification notification = new Notification(icon, tickerText,
                System.currentTimeMillis());

        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(this, contentTitle, contentText,
                contentItent);

        NotificationManager mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        //用mNotificationManager的notify方法通知用户生成标题栏消息通知
        mNotificationManager.notify(DownloadApk_Okay, notification);
    }

    private void InstallAPK(Uri uri) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context. The
        // service is told to stop as soon as the installer is launched.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(i);
        handler.sendEmptyMessage(NoNeedUpdate);
    }

}
