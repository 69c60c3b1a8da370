/*
 * Sends a share built from the static Config.shareBean to WeChat, Weibo or QQ Zone, and offers a
 * binder that hands out the service instance. onStart reads Config.type and picks a route: 0 goes
 * to WeChat, 1 to Weibo and 2 to QQ Zone. The WeChat and Weibo routes tag the bean with a type and
 * start an async load of its picture. The image loader callback reads Config.shareBean again,
 * branches on that type and builds the SDK request. Config.shareBean and Config.context must be
 * set before the service starts, and Config.context must be an Activity, because every send casts
 * it.
 */
package com.velvevio.store.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.velvevio.store.bean.ShareBean;
import com.velvevio.store.util.Config;
import com.velvevio.store.util.ImageUtil;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.MyTools;
import com.velvevio.store.util.ShareUtil;
import com.velvevio.store.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareService extends Service implements IUiListener,ImageLoadingListener{
    private MyBinder myBinder=new MyBinder();
    private ShareBean shareBean;
    private static final String TAG = "BindService";
    /**
     * Static and created lazily on the first QQ Zone share, then reused by later shares and
     * service instances.
     */
    public static Tencent mTencent;
    public static final String ShareWith_weixin="ShareWith_weixin";
    public static final String ShareWith_weixinFriend="ShareWith_weixinFriend";
    public static final String ShareWith_sina="ShareWith_sina";
    private int type = 0;
    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    /**
     * Bound clients call getService to reach this same instance, since onBind always returns the
     * one binder held in myBinder.
     */
    public class MyBinder extends Binder {
        public ShareService getService(){
            return ShareService.this;
        }
    }
    public void MyMethod(){

    }

    //QQ分享的回调开始
    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }
    //QQ分享的回调结束


    //网络缓存图片的回调开始
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }



    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    /**
     * Runs for the Weibo route, which passes this service as the load listener. It branches on the
     * bean's type string, and shareToWeiBo sets that type to "sina".
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        shareBean = Config.shareBean;
        if(shareBean.getType().equals("weixin")){
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareBean.getUrl();
            //初始化一个WXMediaMessage对象，填写标题、描述、缩略图
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareBean.getTitle();
            msg.description = shareBean.getDesc();
            // A null bitmap leaves the message without a thumbnail instead of failing.
            if(loadedImage != null){
                Bitmap thumbBmp = ImageUtil.zoomImg(loadedImage, 100,100);
                msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
            }
            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = ImageUtil.buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;

            //调用api接口发送数据到微信
            ShareUtil.ShareWX((Activity) Config.context, req);
        }else if(shareBean.getType().equals("penyouquan")){
            MLog.e("share_json","===pengyouquan====" + shareBean.getType());
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareBean.getUrl();
            //初始化一个WXMediaMessage对象，填写标题、描述、缩略图
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareBean.getTitle();
            msg.description = shareBean.getTitle();
            if(loadedImage != null){
                Bitmap thumbBmp = ImageUtil.zoomImg(loadedImage, 100,100);
                msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
            }
            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = ImageUtil.buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            MLog.e("share_json","==pengyuanquan ====end====title====" + shareBean.getTitle()+"===desc===" + shareBean.getDesc()+"=====pic====" + shareBean.getPic()+"==========" + shareBean.getType()+
                    "=======url=======" + shareBean.getUrl());
            ShareUtil.ShareWX((Activity) Config.context, req);
        }else if(shareBean.getType().equals("sina")){
            // The picture is scaled to 150 by 150, and the title is passed in both text positions.
            ShareUtil.ShareSina((Activity) Config.context, ImageUtil.zoomImg(loadedImage,150,150),shareBean.getTitle(),shareBean.getTitle(),shareBean.getUrl());
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
    //网络缓存图片的回调结束

    @Override
    public void onCreate() {
        super.onCreate();
        shareBean = Config.shareBean;

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        MLog.e("share_json","=======" + Config.type);
        // Any Config.type other than 0, 1 or 2 starts no share.
        if(Config.type == 0){
            shareToWeiXin(Config.shareBean);
        }else if(Config.type == 1){
            shareToWeiBo(Config.shareBean);
        }else if(Config.type == 2){
            shareToQQ(Config.shareBean);
        }

    }

    private void shareToWeiBo(ShareBean shareBean){
        if (shareBean != null) {
            // Sets the type on the bean that was passed in. The listener reads Config.shareBean,
            // so both must be the same object for the "sina" branch to match.
            shareBean.setType("sina");
            ImageLoader.getInstance().loadImage(shareBean.getPic(), this);
        }
    }
    private void shareToWeiXin(ShareBean shareBean){
        MLog.e("share_json","====shareToWeiXin===" + Config.type);
        if (shareBean != null) {
            // The type must equal one of the constants ImageLoadListener compares against.
            // ShareWith_weixinFriend selects its timeline branch.
            shareBean.setType(ShareWith_weixinFriend);
            // Stores the tagged bean back in Config because the async callback reads
            // Config.shareBean, not this parameter.
            Config.shareBean = shareBean;
            MLog.e("share_json","==shareService ========title====" + shareBean.getTitle() + "===desc===" + shareBean.getDesc()+"=====pic====" + shareBean.getPic()+"=====type=====" + shareBean.getType()+
                    "=======url=======" + shareBean.getUrl());
            MLog.e("share_json","====type===" + shareBean.getType());
            // Uses the inner listener, which shows a toast when the load fails or is cancelled,
            // while the service's own listener does nothing in those cases.
            ImageLoader.getInstance().loadImage(shareBean.getPic(), new ImageLoadListener());
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "BindService-->onDestroy()");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "BindService-->onUnbind()");
        return super.onUnbind(intent);
    }


    private void shareToQQ(ShareBean shareBean){
        if (shareBean != null) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title",shareBean.getTitle());// 标题
            params.putString("summary",shareBean.getDesc()); // 摘要
            params.putString("targetUrl",shareBean.getUrl());// 内容地址
            // QQ Zone takes a list of image URLs, so the single picture URL is wrapped in a
            // one-item list.
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(shareBean.getPic());
            params.putStringArrayList("imageUrl", imageUrls);
            // This service is passed as the QQ listener, and its onComplete, onError and onCancel
            // bodies are empty.
            ShareQQZone(ShareService.this, params, this);
        }
    }

    public static void ShareQQZone(Context act,final Bundle bundle, final IUiListener iUiListener) {
        // act 用于创建 Tencent 实例，iUiListener 是回调接口
        if (mTencent == null) {
            // Creates the Tencent instance from the app id in WXEntryActivity with the given
            // context, only when none exists yet.
            mTencent = Tencent.createInstance(WXEntryActivity.mAppid, act);
        }
        // The share runs on a new thread against Config.context, not the context used to create
        // the instance.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone((Activity) Config.context, bundle, iUiListener);
            }
        }).start();
    }

    /**
     * Handles the WeChat route by matching the bean type against the ShareWith constants, not the
     * literal strings the service's own listener checks.
     */
    private class ImageLoadListener implements  ImageLoadingListener{

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            MyTools.showToast(Config.context, "获取分享数据失败，请重试");
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Reads the shared bean again instead of using the field set in onCreate, so it sees
            // the type written by shareToWeiXin.
            shareBean = Config.shareBean;
            if(shareBean.getType().equals(ShareWith_weixin)){
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareBean.getUrl();
                //初始化一个WXMediaMessage对象，填写标题、描述、缩略图
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareBean.getTitle();
                msg.description = shareBean.getDesc();
                if(loadedImage != null){
                    Bitmap thumbBmp = ImageUtil.zoomImg(loadedImage, 100,100);
                    msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
                }
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ImageUtil.buildTransaction("webpage");
                req.message = msg;
                // WXSceneSession sends to a single chat, while the next branch uses
                // WXSceneTimeline.
                req.scene = SendMessageToWX.Req.WXSceneSession;

                //调用api接口发送数据到微信
                ShareUtil.ShareWX((Activity) Config.context, req);
            }else if(shareBean.getType().equals(ShareWith_weixinFriend)){
                MLog.e("share_json","===pengyouquan====" + shareBean.getType());
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareBean.getUrl();
                //初始化一个WXMediaMessage对象，填写标题、描述、缩略图
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareBean.getTitle();
                // In the timeline branch, both the message title and its description take the
                // bean's title.
                msg.description = shareBean.getTitle();
                if(loadedImage != null){
                    Bitmap thumbBmp = ImageUtil.zoomImg(loadedImage, 100,100);
                    msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
                }
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ImageUtil.buildTransaction("webpage");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                ShareUtil.ShareWX((Activity) Config.context, req);
                MLog.e("share_json","===end====" + shareBean.getType());
            }else if(shareBean.getType().equals(ShareWith_sina)){
                // Sends the bitmap scaled to 150 by 150, with the title given as both text
                // arguments.
                ShareUtil.ShareSina((Activity) Config.context, ImageUtil.zoomImg(loadedImage,150,150),shareBean.getTitle(),shareBean.getTitle(),shareBean.getUrl());
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // A cancelled load shows the same failure toast as a failed one, and no share is sent.
            MyTools.showToast(Config.context, "获取分享数据失败，请重试");
        }
    }
}
