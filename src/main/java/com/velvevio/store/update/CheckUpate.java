/*
 * Runs the same check, dialog, download, signature check and install flow as the update service,
 * but as a plain object driven by a Context and MyApplication passed to the constructor. The
 * constructor posts the version check, and each step posts the next message to handler. Here
 * NoNeedUpdate does nothing, so every path simply ends rather than stopping anything. updateInfo
 * is set by the check and read by the dialog, notification and download steps, so those run only
 * after a successful check.
 */
package com.velvevio.store.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class CheckUpate {
    private Context context;

    /**
     * Message codes handled by handler; NoNeedUpdate is accepted but does nothing.
     */
    private static final int NoNeedUpdate = 0;
    private static final int StartCheckVersion = 1;
    private static final int ShowUpdateIfoForUser = 2;
    private static final int StartDownLoadAPK = 3;
    /**
     * Notification ids: 1 is the ongoing download progress and 2 is the finished-download notice,
     * kept apart so each can be cancelled independently.
     */
    private static final int DownloadApk_Okay = 2;
    private static final int Notification_DownAPK = 1;

    private NotificationManager notificationMrg;

    private Notification downNotification;

    /**
     * Filled only by a successful check; the later steps dereference it without a null check.
     */
    private UpdateInfoBean updateInfo;

    private MyApplication app;

    public CheckUpate(Context mContext, MyApplication mapp) {
        this.context = mContext;
        this.app = mapp;
        notificationMrg = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The check is immediate when started from settings and delayed by 2000 ms otherwise.
        if (app.isFromSeting()) {
            handler.sendEmptyMessage(StartCheckVersion);
        } else {
            handler.sendEmptyMessageDelayed(StartCheckVersion, 2000);
        }
    }

    /**
     * Binds to the Looper of the constructing thread, so the constructor must be called on a
     * thread that has one. All steps then run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            Thread thread = Thread.currentThread();
            if (!thread.isInterrupted()) {
                switch (msg.what) {
                    case StartCheckVersion:
                        CheckversionIfo();
                        break;
                    case ShowUpdateIfoForUser:
                        ShowUpdateDialog();
                        break;
                    case NoNeedUpdate:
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
     * Updates the percent text and progress bar in the existing RemoteViews and reposts under id
     * 1, replacing the notification in place.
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
        // Marked ongoing, so the user cannot dismiss it during the download.
        downNotification.flags |= Notification.FLAG_ONGOING_EVENT;

        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.notification_version);

        rv.setTextViewText(R.id.title, updateInfo.getDownloadApkName());

        rv.setTextViewText(R.id.progress_dipalsy, "0%");
        rv.setProgressBar(R.id.progressbar, 100, 0, false);

        downNotification.contentView = rv;
        downNotification.contentIntent = contentItent;

        notificationMrg.notify(Notification_DownAPK, downNotification);
    }

    private void useAsynchttpLib(File file) {
        // Streams the download into file and reports back through the callbacks below.
        HttpUtil.getClient().get(updateInfo.getDownload_url(), new FileAsyncHttpResponseHandler(file) {

            // The last rounded percent seen; the notification is touched only when this value
            // changes.
            int lastPercent = 0;

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                // A package or signature mismatch deletes the file and clears the progress
                // notification; no install follows.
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
                // Floating-point division avoids integer truncation. For example, 1500 of 5000
                // bytes gives 0.3 * 100 = 30, a multiple of 10, so the notification updates; 31
                // would not. Above 99 the progress notification is removed.
                int precent = (int) Math.round((bytesWritten * 1.0 / totalSize * 1.0) * 100);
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
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, File arg3) {
                // Failure only clears the notification; the NoNeedUpdate message has no effect
                // here.
                notificationMrg.cancel(Notification_DownAPK);
                handler.sendEmptyMessage(NoNeedUpdate);
            }
        });
    }

    /**
     * Returns true only if the archive has signatures, names this app's package, and its signature
     * array matches the installed app's in order; any missing data or lookup failure returns
     * false.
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
            return false;
        }
    }

    private void StartDownloadAPK() {
        // Creates downNotification first, because progress callbacks update it.
        InitNotificationView();
        // Velvevio_<version>.apk in "Download". Downloading the same version again reuses this file
        // name.
        File file = FileUtil.getFile(context, "Download", String.format("Velvevio_%1$s.apk", updateInfo.getVersion()));
        useAsynchttpLib(file);
    }

    private void CheckversionIfo() {
        String[] params = new String[2];
        // The request carries the installed version string and a fixed "2".
        params[0] = MyTools.getVersionStr(context);
        params[1] = "2";
        ApiHelper.get(context, "Item", "getAppUpdateInfo", params, new ApiCallBack() {
            @Override
            public void receive(Result result) {
                // Stays false on any unsuccessful result, null parse or swallowed exception, so
                // errors are treated as no update.
                boolean needUpdate = false;
                try {
                    if (result.isSuccess()) {
                        JSON.parseObject(result.getObj().toString());
                        updateInfo = JSON.parseObject(result.getObj().toString(), UpdateInfoBean.class);
                        if (updateInfo != null) {
                            updateInfo.setDownloadApkName(String.format("Velvevio_%1$s.apk", updateInfo.getVersion()));
                            // Any inequality of version strings triggers the dialog, whether the
                            // server version is newer or older.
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
                    // The up-to-date toast appears only for a check started from settings, and the
                    // flag is then reset.
                    if (app.isFromSeting()) {
                        app.setFromSeting(false);
                        MyTools.showToast(context, "已经是最新版本了");
                    }
                    MLog.e("程序不需要更新升级");
                    handler.sendEmptyMessage(NoNeedUpdate);
                }
            }
        });
    }

    private void ShowUpdateDialog() {
        final DefaultDialog dialog = new DefaultDialog(context);
        dialog.setDescription(updateInfo.getDescription());
        // When must_updated is 1, the cancel button is hidden and only upgrade remains.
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
                // Only btn_ok starts the download; any other click is treated as declining.
                if (paramView.getId() == R.id.btn_ok) {
                    handler.sendEmptyMessage(StartDownLoadAPK);
                } else {
                    handler.sendEmptyMessage(NoNeedUpdate);
                }
            }
        });
        // The window type is not changed, so the dialog relies on the passed context being able to
        // host a window.
        dialog.show();
    }

    /**
     * Posts the completion notice under id 2 with default sound, vibration and lights; it cancels
     * itself when tapped and opens MainActivity.
     */
    private void downloadOkay() {
        //定义通知栏展现的内容信息
        int icon = R.drawable.icon_velvevio_28;
        CharSequence tickerText = "程序下载完成，开始安装";
        CharSequence contentTitle = updateInfo.getDownloadApkName();
        CharSequence contentText = tickerText;
        //定义下拉通知栏时要展现的内容信息
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentItent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, contentTitle, contentText, contentItent);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(DownloadApk_Okay, notification);
    }

    private void InstallAPK(Uri uri) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a context that may not be an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(i);
        handler.sendEmptyMessage(NoNeedUpdate);
    }

}
