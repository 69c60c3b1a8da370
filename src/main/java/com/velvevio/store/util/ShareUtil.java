/*
 * Sends share requests to QQ, Qzone, WeChat and Weibo through their SDKs. The SDK handles are
 * static fields, created lazily with the calling activity on first use and reused by later calls,
 * so the share methods can be called alone and in any order. QQ and Qzone shares start a new
 * thread on each call, while WeChat and Weibo requests are sent on the caller's thread after a
 * check that the client is installed. Weibo gets a text, image and link message when the client's
 * support level allows it, otherwise plain text.
 */
package com.velvevio.store.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.velvevio.store.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;

public class ShareUtil {
   /**
    * Shared by ShareQQZone and ShareQQ; whichever runs first creates it with
    * WXEntryActivity.mAppid.
    */
   public static Tencent mTencent;
   public static IWXAPI api;

   public static void ShareQQZone(final Activity act, final Bundle bundle,
                     final IUiListener iUiListener) {
      if (mTencent == null) {
         mTencent = Tencent.createInstance(WXEntryActivity.mAppid, act);
      }
      // The share call runs on a new thread, and iUiListener receives the SDK's result.
      new Thread(new Runnable() {
         @Override
         public void run() {
            mTencent.shareToQzone(act, bundle, iUiListener);
         }
      }).start();
   }

   public static void ShareQQ(final Activity act, final Bundle bundle,
                              final IUiListener iUiListener) {

      if (mTencent == null) {
         mTencent = Tencent.createInstance(WXEntryActivity.mAppid, act);
      }

      new Thread(new Runnable() {
         @Override
         public void run() {
            mTencent.shareToQQ(act, bundle, iUiListener);
         }
      }).start();

   }

   public static void ShareWX(final Activity act, final SendMessageToWX.Req req) {

      if (api == null) {
         api = WXAPIFactory.createWXAPI(act, "YOUR_WX_APP_ID");
      }
      // When the WeChat client is missing, a toast is shown and req is not sent; otherwise the app
      // is registered again before each send.
      if (!api.isWXAppInstalled()) {
         MyTools.showToast(act, "请先安装微微信户端");
      } else {
         api.registerApp("YOUR_WX_APP_ID");
         api.sendReq(req);
      }

 	}

   public static IWeiboShareAPI mWeiboShareAPI = null;
   public static void ShareSina(final Activity act, Bitmap  BitmapShareImg,String title,String desc,String url)
   {
      if (mWeiboShareAPI == null) {
         mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(act, "YOUR_WEIBO_APP_KEY");
      }
      // A missing Weibo client only registers a download listener whose cancel shows a toast; the
      // code still registers the app and sends a request below.
      if (!mWeiboShareAPI.isWeiboAppInstalled()) {
         mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
            @Override
            public void onCancel() {
               MyTools.showToast(act, "请先安装微博客户端");
            }
         });
      }

      mWeiboShareAPI.registerApp();

      // The support level reported by the client picks the branch below, compared against 10351.
      int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
      // 客户端支持多消息分享时发送图文链接，否则只发送文字
      if (supportApi >= 10351) {

         // The title becomes the text part and the bitmap the image part, while a web page object
         // carries desc, url and a thumbnail.
         WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

         TextObject textObject = new TextObject();
         textObject.text = title;
         weiboMessage.textObject = textObject;

         ImageObject imageObject = new ImageObject();
         imageObject.setImageObject(BitmapShareImg);
         weiboMessage.imageObject = imageObject;

         WebpageObject mediaObject = new WebpageObject();
         // Each web page object gets a fresh GUID as its identifier.
         mediaObject.identify = Utility.generateGUID();
         mediaObject.title = "网页链接";
         mediaObject.description = desc;

         // The thumbnail is the same bitmap encoded as PNG; PNG is lossless, so the quality value
         // 100 has no effect and the byte size follows the bitmap's dimensions.
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         BitmapShareImg.compress(Bitmap.CompressFormat.PNG, 100, baos);
         byte[] imgbyte= baos.toByteArray();

         mediaObject.thumbData =imgbyte;
         mediaObject.actionUrl =url;
         mediaObject.defaultText = "图片链接";
         weiboMessage.mediaObject = mediaObject;

         SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
         // Current time in milliseconds tags the request as its transaction id.
         request.transaction = String.valueOf(System.currentTimeMillis());
         request.multiMessage = weiboMessage;
         mWeiboShareAPI.sendRequest(request);

      } else {

         WeiboMessage weiboMessage = new WeiboMessage();

         TextObject textObject = new TextObject();
         // Title and url are joined with no separator: title "Sale" and url "x" give "Salex".
         textObject.text = title+url;
         weiboMessage.mediaObject = textObject;

         SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
         request.transaction = String.valueOf(System.currentTimeMillis());
         request.message = weiboMessage;
         mWeiboShareAPI.sendRequest(request);
      }
   }
}
