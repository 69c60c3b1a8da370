/*
 * Bottom-anchored share sheet that sends a ShareBean to one of several targets. setData must
 * supply the bean before a tap. onClick then routes by view id and closes the dialog. QQ and QQ
 * zone shares build a Bundle and pass it straight to ShareUtil with a listener whose callbacks are
 * empty. For the other targets, ShareTo first records the target in the bean's type and starts
 * loading the picture with ImageLoader. ImageLoadListener then shows a progress dialog while the
 * picture loads, and on success reads that type back to build the right request. ShareToSina is a
 * separate path that sends an Intent to an installed app.
 */
package com.velvevio.store.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvevio.store.R;
import com.velvevio.store.bean.ShareBean;
import com.velvevio.store.util.ImageUtil;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.util.ShareUtil;
import com.velvevio.store.view.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareDialog extends Dialog implements View.OnClickListener
{
	/**
	 * These values are stored in the ShareBean type by ShareTo and compared in onLoadingComplete
	 * to choose the target.
	 */
	public static final String ShareWith_sina = "ShareWith_sina";
	public static final String ShareWith_weixin = "ShareWith_weixin";
	public static final String ShareWith_weixinFriend = "ShareWith_weixinFriend";
	private Context ctx;
	private TextView shareWeiXin;
	private TextView shareQQ;
	private TextView shareSina;
	private TextView shareQQZone;
	private TextView shareCancel;
	private TextView sharePenyouQuan;
	private ShareBean shareBean;
	/**
	 * Created on first use and set to null after each dismiss, so the next share makes a new one.
	 */
	private LoadingDialog loadDialog;

	public ShareDialog(Context context)
	{
		super(context, R.style.shareDialog);
		ctx = context;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);
		// The minimum width is far wider than the window, so the panel stretches as wide as the
		// window allows.
		findViewById(R.id.share_lly).setMinimumWidth(10000);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.x = 0;
		lp.y = -1000;
		// Gravity BOTTOM pins the window to the bottom edge; the attributes take effect through
		// onWindowAttributesChanged.
		lp.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(lp);
		setCanceledOnTouchOutside(true);
		initViews();
	}

	private void initViews()
	{
		shareQQ = (TextView) findViewById(R.id.share_qq);
		shareQQZone = (TextView) findViewById(R.id.share_qq_zone);
		shareWeiXin = (TextView) findViewById(R.id.share_weixin);
		shareSina = (TextView) findViewById(R.id.share_sina);
		sharePenyouQuan = (TextView) findViewById(R.id.share_penyou_quan);
		shareCancel = (TextView) findViewById(R.id.share_cancel);
		shareQQ.setOnClickListener(ShareDialog.this);
		shareQQZone.setOnClickListener(ShareDialog.this);
		shareWeiXin.setOnClickListener(ShareDialog.this);
		shareSina.setOnClickListener(ShareDialog.this);
		shareCancel.setOnClickListener(ShareDialog.this);
		sharePenyouQuan.setOnClickListener(ShareDialog.this);
	}

	@Override
	public void onClick(View view)
	{
		// With no data, any tap only shows a toast and the dialog stays open.
		if (shareBean == null)
		{
			MyTools.showToast(ctx, "没有拿到分享的数据");
		}
		else
		{
			switch (view.getId())
			{
				case R.id.share_penyou_quan:
					ShareTo(ShareWith_weixinFriend);
					break;
				case R.id.share_weixin:
					ShareTo(ShareWith_weixin);
					break;
				case R.id.share_sina:
					ShareTo(ShareWith_sina);
					break;
				case R.id.share_qq:
					ShareToQQ();
					break;
				case R.id.share_qq_zone:
					ShareToQQZone();
					break;
			}
			// The cancel button has no case above, so a tap on it with data present only reaches
			// this dismiss.
			dismiss();
		}
	}

	private void showProgress()
	{
		// Any exception from building or showing the progress dialog is ignored, so the share
		// continues without it.
		try
		{
			if (loadDialog == null)
				loadDialog = new LoadingDialog(ctx);
			if (!loadDialog.isShowing())
				loadDialog.show();
		}
		catch (Exception e)
		{
		}
	}

	private void dismissProgress()
	{
		try
		{
			// isShowing is checked first, so a second call after completion does nothing.
			if (loadDialog != null && loadDialog.isShowing())
			{
				loadDialog.dismiss();
				loadDialog = null;
			}
		}
		catch (Exception e)
		{
		}
	}

	public void setData(ShareBean bean)
	{
		// A null argument is ignored and the previously set bean is kept.
		if (bean != null)
			this.shareBean = bean;
	}

	public void ShareToQQ()
	{
		// Unlike onClick, calling this directly with no data throws instead of showing a toast.
		if (shareBean == null)
			throw new IllegalArgumentException("before share data,you must make sure shareBean is not empty");
		Bundle params = new Bundle();
		params.putString("title", shareBean.getTitle());
		params.putString("targetUrl", shareBean.getUrl());
		params.putString("summary", shareBean.getDesc());
		params.putString("imageUrl", shareBean.getPic());
		params.putString("appName", "");
		params.putInt("req_type", 1);
		ShareUtil.ShareQQ((Activity) ctx, params, new QQlistner());
	}

	public void ShareToQQZone()
	{
		if (shareBean == null)
			throw new IllegalArgumentException("before share data,you must make sure shareBean is not empty");
		Bundle params1 = new Bundle();
		params1.putInt("req_type", 1);
		params1.putString("title", shareBean.getTitle());
		params1.putString("summary", shareBean.getDesc());
		params1.putString("targetUrl", shareBean.getUrl());
		// QQ zone takes the image as a list; here it holds the single picture URL.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(shareBean.getPic());
		params1.putStringArrayList("imageUrl", imageUrls);
		ShareUtil.ShareQQZone((Activity) ctx, params1, new QQlistner());
	}

	public void ShareTo(String type)
	{
		// shareBean must be non-null here. The type written now is read later by the asynchronous
		// load callback, so a second call before the load finishes changes which target the first
		// load is sent to.
		this.shareBean.setType(type);
		MLog.e("share_json", "==shareService ========" + "title====" + shareBean.getTitle() + "===desc===" + shareBean.getDesc() + "=====pic===="
				+ shareBean.getPic() + "=====type=====" + shareBean.getType() + "=======url=======" + shareBean.getUrl());
		// Sending happens in ImageLoadListener, only after the picture has been fetched.
		ImageLoader.getInstance().loadImage(shareBean.getPic(), new ImageLoadListener());
	}

	private class QQlistner implements IUiListener
	{
		@Override
		public void onCancel()
		{
		}

		@Override
		public void onComplete(Object arg0)
		{
		}

		@Override
		public void onError(UiError arg0)
		{
		}
	}

	/**
	 * Each end state (failure, cancel or success) dismisses the progress dialog that
	 * onLoadingStarted showed.
	 */
	private class ImageLoadListener implements ImageLoadingListener
	{
		@Override
		public void onLoadingStarted(String arg0, View arg1)
		{
			showProgress();
		}

		public void onLoadingFailed(String arg0, View arg1, FailReason arg2)
		{
			dismissProgress();
			MyTools.showToast(ctx, "获取分享数据失败，请重试");
		}

		public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap)
		{
			dismissProgress();
			// The two WX branches differ only in scene and description. The session scene uses the
			// bean's description, while the timeline scene repeats the title as the description.
			if (shareBean.getType().equals(ShareWith_weixin))
			{
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareBean.getUrl();
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = shareBean.getTitle();
				msg.description = shareBean.getDesc();
				// The thumbnail is scaled to 100×100 and turned into bytes. If the bitmap is null,
				// the message goes without a thumbnail.
				if (bitmap != null)
				{
					Bitmap thumbBmp = ImageUtil.zoomImg(bitmap, 100, 100);
					msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = ImageUtil.buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				ShareUtil.ShareWX((Activity) ctx, req);
			}
			else if (shareBean.getType().equals(ShareWith_weixinFriend))
			{
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareBean.getUrl();
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = shareBean.getTitle();
				msg.description = shareBean.getTitle();
				if (bitmap != null)
				{
					Bitmap thumbBmp = ImageUtil.zoomImg(bitmap, 100, 100);
					msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = ImageUtil.buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				ShareUtil.ShareWX((Activity) ctx, req);
			}
			else if (shareBean.getType().equals(ShareWith_sina))
			{
				// The Sina branch does not check the bitmap for null, and it passes the title for
				// both text arguments before the URL.
				ShareUtil.ShareSina((Activity) ctx, ImageUtil.zoomImg(bitmap, 100, 100), shareBean.getTitle(), shareBean.getTitle(),
						shareBean.getUrl());
			}
		}

		public void onLoadingCancelled(String arg0, View arg1)
		{
			dismissProgress();
			MyTools.showToast(ctx, "获取分享数据失败，请重试");
		}
	}

	/**
	 * Looks for an ACTION_SEND text/plain activity in the package named by packageName. If none is
	 * found, it offers to open a download page in the browser and returns. Otherwise it targets
	 * that activity explicitly.
	 */
	public void ShareToSina(final ShareBean shareBean)
	{
		Intent weiboIntent = new Intent(Intent.ACTION_SEND);
		weiboIntent.setType("text/plain");
		PackageManager pm = ctx.getPackageManager();
		List<ResolveInfo> matches = pm.queryIntentActivities(weiboIntent, PackageManager.MATCH_DEFAULT_ONLY);
		String className = null;
		String packageName = "com.sina.weibo";
		ResolveInfo info = null;
		// The first matching activity in query order is used.
		for (Iterator<ResolveInfo> localIterator1 = matches.iterator(); localIterator1.hasNext();)
		{
			ResolveInfo each = localIterator1.next();
			String pkgName = each.activityInfo.applicationInfo.packageName;
			if (packageName.equals(pkgName))
			{
				info = each;
				break;
			}
		}
		if (info == null)
		{
			new AlertDialog.Builder(ctx).setTitle("提示").setMessage("您还没有安装新浪微博，是否前往浏览器下载？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							Uri uri = Uri.parse("http://app.sina.cn/appdetail.php?appID=84560");
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							ctx.startActivity(intent);
							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).show();
			return;
		}
		else
		{
			className = info.activityInfo.name;
			weiboIntent.setClassName(packageName, className);
			// Title and URL are joined with no separator.
			weiboIntent.putExtra(Intent.EXTRA_TEXT, shareBean.getTitle() + shareBean.getUrl());
			weiboIntent.setType("image/*");
			weiboIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareBean.getPic()));
		}
		ctx.startActivity(weiboIntent);
	}
}
