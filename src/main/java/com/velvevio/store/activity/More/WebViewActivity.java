/*
 * Shows either a remote page or an inline HTML string in a WebView, chosen by the "IsUrl" extra.
 * Taps on product or list links inside the page are turned into native screens. After each page
 * loads, the page's appShareData() function is invoked. The page can send share data back through
 * the velvevioAndroid bridge, which fills shareBean. The action-bar share button opens a
 * ShareDialog from shareBean, so sharing works only once the page has supplied that data.
 */
package com.velvevio.store.activity.More;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.activity.product.ProductDetailActivity;
import com.velvevio.store.activity.product.ProductListActivity;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.base.Constants;
import com.velvevio.store.bean.ShareBean;
import com.velvevio.store.bean.TeMaiBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.util.MLog;
import com.velvevio.store.view.HeadView;
import com.velvevio.store.view.dialog.ShareDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：显示网页内容
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Created in initView; initListener and initData both use it, so initView must run before
     * either of them.
     */
    private WebView myWebView;
    private ProgressBar loading;
    /**
     * Stays null until the page calls ShareData through the JavaScript bridge. Each call replaces
     * the previous value.
     */
    private ShareBean shareBean;
    private Handler mHandler = new Handler();
    /**
     * Read from the "is_ad" extra in initListener. It gives a share button only when the title
     * matches none of the five fixed titles checked before it.
     */
    private boolean is_ad = false;
    @Override
    protected int getContentView() {
        return R.layout.webview_activity;
    }

    @Override
    protected void initView() {
        myWebView = (WebView) findViewById(R.id.webView);
        loading = (ProgressBar) findViewById(R.id.loading);
        myWebView.getSettings().setJavaScriptEnabled(true); // 设置支持Javascript
        myWebView.getSettings().setUseWideViewPort(true); // 设置此属性，可任意比例缩放
        // Replaces the whole default user-agent string with this fixed value rather than appending
        // to it.
        myWebView.getSettings().setUserAgentString("velvevio");
        myWebView.getSettings().setRenderPriority(
                WebSettings.RenderPriority.HIGH);
        myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        myWebView.getSettings().setBlockNetworkImage(false);
        myWebView.getSettings().setSupportZoom(true); // 支持缩放
        // 默认不支持弹出新窗口，因为不能够在同一个WebView中显示，需要自己去实现
        myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 设置在JS中能够打开新窗口
        // Together with the cookie wipe and the cache and history clearing below, each opening of
        // this screen starts without stored cookies, cached responses or back history.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes JavaScriptObject to page scripts as window.velvevioAndroid. Its ShareData method
        // is the only route by which shareBean gets set.
        myWebView.addJavascriptInterface(new JavaScriptObject(), "velvevioAndroid");
        CookieSyncManager.createInstance(ctx);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        myWebView.clearCache(true);
        myWebView.clearHistory();// (清除WebView访问历史记录。)

    }

    @Override
    protected void initListener() {
        // Must be read before the chain below, whose last specific branch tests it.
        is_ad = getIntent().getBooleanExtra("is_ad", false);
        actionBar.setOnBackBtnListener(new HeadView.OnBackBtnListener() {

            @Override
            public void onClick() {
                // The header back button first walks back through WebView history, matching
                // onKeyDown, and leaves the screen only when there is no earlier page.
                if (myWebView.canGoBack()) {
                    myWebView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        // Five fixed titles each get the same share button. The "title" extra is compared
        // directly, so it is expected to be present.
        if (getIntent().getStringExtra("title").equals("关于海鸥")) {
            actionBar.getBtnAction().setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.share));
            actionBar.getBtnAction().setText("分享");
            actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
                @Override
                public void onClick() {
                    // 分享
                    shareData();
                }
            });
        } else if (getIntent().getStringExtra("title").equals("海鸥官方微博")) {
            actionBar.getBtnAction().setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.share));
            actionBar.getBtnAction().setText("分享");
            actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
                @Override
                public void onClick() {
                    shareData();// 分享
                }
            });
        } else if (getIntent().getStringExtra("title").equals("海鸥服务承诺")) {
            actionBar.getBtnAction().setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.share));
            actionBar.getBtnAction().setText("分享");
            actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
                @Override
                public void onClick() {
                    shareData();// 分享
                }
            });
        } else if (getIntent().getStringExtra("title").equals("海鸥")) {
            actionBar.getBtnAction().setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.share));
            actionBar.getBtnAction().setText("分享");
            actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
                @Override
                public void onClick() {
                    shareData();// 分享
                }
            });
        } else if (getIntent().getStringExtra("title").equals("申请成为海鸥合伙人")) {
            actionBar.getBtnAction().setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.share));
            actionBar.getBtnAction().setText("分享");
            actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
                @Override
                public void onClick() {
                    shareData();// 分享
                }
            });
        } else if (is_ad) {
            actionBar.getBtnAction().setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.share));
            actionBar.getBtnAction().setText("分享");
            actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
                @Override
                public void onClick() {
                    shareData();// 分享
                }
            });
        } else {
            // Any other title gets a close button that simply leaves the screen.
            actionBar.getBtnAction().setText(R.string.close_str);
            actionBar.setOnActionBtnListener(new HeadView.OnActionBtnListener() {
                @Override
                public void onClick() {
                    onBackPressed();
                }
            });
        }
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result;
                MLog.e("web_url", "=====链接=======" + url);
                // Link interception is skipped for one fixed title, so every link on that page
                // loads in the WebView normally.
                if (!getIntent().getStringExtra("title")
                        .equals("海鸥官方微博")) {
                    try {
                        // "item" is tested before "list", so a URL containing both opens the
                        // product detail screen. For example, ".../item-42.htm" opens
                        // ProductDetailActivity with id 42.
                        if (url.contains("item")) {
                            Intent intent = new Intent(ctx,ProductDetailActivity.class);
                            intent.putExtra("Intent_ProductId",
                                    Integer.parseInt(getNumbers(url,"item")));
                            startActivity(intent);
                            result = true;
                        } else if (url.contains("list")) {
                            // For a "list" link, the number is treated as an activity id and
                            // fetched from the server, instead of loading the page.
                            getActivityInfoById(Integer.parseInt(getNumbers(url, "list")));
                            result = true;
                        } else {
                            result = super.shouldOverrideUrlLoading(view, url);
                        }
                    } catch (RuntimeException e) {
                        // A URL that contains the keyword but has no parsable number raises
                        // NumberFormatException or StringIndexOutOfBoundsException. That URL then
                        // falls back to default handling, and the WebView loads it itself.
                        result = super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs the page's appShareData() on every finished load. This gives the page a
                // chance to call ShareData with its share payload.
                myWebView.loadUrl("javascript:appShareData();");
                try {
                    loading.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    // The loading indicator is shown on each page start and hidden again in
                    // onPageFinished.
                    myWebView.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server's Item/getActivityInfoById with the id and the current user id. On success
     * it opens ProductListActivity with the parsed TeMaiBean. On failure it only hides the
     * progress dialog.
     */
    private void getActivityInfoById(int Catid) {
        showProgress(true);
        ApiHelper.get(ctx, "Item", "getActivityInfoById", new Object[]{Catid, app.getUserId()},
                new ApiCallBack() {

                    @Override
                    public void receive(Result result) {
                        dismissProgress();
                        // The result object is turned into a string and parsed as JSON into a
                        // TeMaiBean before being passed as a Serializable or Parcelable extra.
                        if (result.isSuccess()) {
                            TeMaiBean teMaiBean = JSON
                                    .parseObject(result.getObj().toString(),
                                            TeMaiBean.class);
                            MLog.e("page_sta", "==list=======" + result.getObj().toString() + "=====bean====" + teMaiBean.getId());
                            Intent temaiIntent = new Intent(ctx, ProductListActivity.class);
                            temaiIntent.putExtra("TeMaiBean", teMaiBean);
                            startActivity(temaiIntent);
                        }
                    }
                });
    }

    /**
     * 取链接中 "item-" 之后到 ".htm" 之前的数字
     */
    public String getNumbers(String content, String item) {
        // Takes the last occurrence of item + "-" and skips past it. For "a/item-42.htm", "item-"
        // starts at 2, so start = 2 + 4 + 1 = 7.
        int start = content.lastIndexOf(item + "-") + item.length() + 1;
        int end = content.lastIndexOf("htm");
        // end is the index of the last "htm" (10 in the example). end - 1 drops the dot, so the
        // substring covers 7 to 9 and gives "42".
        return content.substring(start, end - 1);
    }

    @Override
    protected void initData() {
        actionBar.setTitle(getIntent().getStringExtra("title"));

        String data = getIntent().getStringExtra("content");
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("CLIENT-PLATFORM", "2");
        extraHeaders.put("CLIENT-APP-VERSION", "" + app.getAppVersion(ctx));
        // 会员凭证只发给商城自己的服务器
        String host = Uri.parse(String.valueOf(data)).getHost();
        // Member id and signature are added only when the URL's host ends with the server address.
        // A null or inline-HTML "content" has no host, so these headers are left out.
        if (host != null && host.endsWith(Constants.ServerAddress)) {
            extraHeaders.put("MEMBER-ID", "" + app.getUserId());
            extraHeaders
                    .put("MEMBER-SIGNATURE", app.getUserMemberSignature());
        }
        extraHeaders.put("CLIENT-ID-CARD", app.getPhoeId(ctx));
        extraHeaders.put("CLIENT-DEVICE-MODEL", app.getDeviceModel());
        extraHeaders.put("CLIENT-SYSTEM-VERSION", "" + app.getSystemVersion());

        // With "IsUrl" true, "content" is loaded as a URL with the extra headers. Otherwise it is
        // rendered as HTML, and the headers built above are not used.
        if (getIntent().getBooleanExtra("IsUrl", false)) {
            MLog.e("网页打开的连接", data);
            myWebView.loadUrl(data, extraHeaders);
        } else {
            myWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back also steps back through WebView history before falling through to the
        // default behaviour.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            myWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void shareData() {
        // Tapping share before the page has sent its data shows a toast instead of opening the
        // dialog.
        if (shareBean == null) {
            MyToast("未获取到分享数据");
        } else {
            ShareDialog shareDialog = new ShareDialog(ctx);
            shareDialog.setData(shareBean);
            shareDialog.show();
        }
    }

    public class JavaScriptObject {
        @JavascriptInterface
        public void ShareData(String data) {
            MLog.e("拿到的数据：", data);
            // The JSON string from the page is mapped onto ShareBean fields by name, and the
            // result overwrites any earlier share data.
            shareBean = JSON.parseObject(data, ShareBean.class);
        }
    }

}
