/*
 * Shows a product detail page in a dialog. Its WebView loads a URL made by formatting
 * Constants.productDetail with the stored product ID. The constructor prepares a LoadingDialog;
 * onCreate sizes the window, makes the dialog cancelable and calls initViews, which wires the
 * close image and two spacer views to onClick, configures the WebView and loads the page if an ID
 * is already set. showUrl is the usual entry point: it stores the ID, loads it at once if the
 * WebView exists, and shows the dialog. While a page loads, the loading dialog is shown and the
 * frame holding the page stays invisible.
 */
package com.velvevio.store.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvevio.store.R;
import com.velvevio.store.base.Constants;
import com.velvevio.store.view.LoadingDialog;

public class WebDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private LoadingDialog loadDialog;
    private DialogSelectListener mListener;
    private FrameLayout frameLayout;
    private ImageView imageView;
    private View viewTop, viewBottom;
    private String productID;
    private WebView webView;
    
    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    /**
     * Set in onCreate, so it stays null until the dialog is first created.
     */
    private Window window = null;
    private int grvatity = -1;
    private boolean hideCancle = false;


    public WebDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
        loadDialog = new LoadingDialog(context);

    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_web);

        window = this.getWindow();
        window.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();

        // Both dimensions follow the content of dialog_web rather than a fixed size.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(layoutParams);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        initViews();
    }

    private void initViews() {
        frameLayout = (FrameLayout) findViewById(R.id.fly);
        // Kept invisible until onPageFinished, so a half-loaded page is never shown.
        frameLayout.setVisibility(View.INVISIBLE);
        imageView = (ImageView) findViewById(R.id.cancel_iv);
        imageView.setOnClickListener(this);

        viewTop = findViewById(R.id.viewTop);
        viewBottom = findViewById(R.id.viewBottom);
        // The close image and both spacer views share onClick, so tapping any of them cancels the
        // dialog.
        viewTop.setOnClickListener(this);
        viewBottom.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setHorizontalScrollbarOverlay(true);
        webView.setWebChromeClient(new WebChromeClient());
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // densityDpi is a bucket value; only exactly 240 and 160 get their own zoom, so a screen
        // at 320 or 480 falls through to CLOSE.
        int mDensity = dm.densityDpi;

        // Default zoom chosen from the screen density
        if (mDensity == 240) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for each new page, so following a link hides the frame again until that
                // page finishes.
                loadDialog.show();
                frameLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadDialog.dismiss();
                frameLayout.setVisibility(View.VISIBLE);
            }
        });

        // Loads only when the ID was set before the dialog was created; TextUtils.isEmpty treats
        // both null and an empty string as unset.
        if (!TextUtils.isEmpty(productID)) {
            webView.loadUrl(String.format(Constants.productDetail, productID));
        }
    }

    public void setDialogListener(DialogSelectListener paramListener) {
        this.mListener = paramListener;
    }

    @Override
    public void onClick(View v) {
        // The frame is hidden on close so the next show starts blank until its page finishes.
        cancel();
        frameLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * On the first call webView is still null, so the ID is only stored and show() triggers
     * onCreate, whose initViews loads it. Later calls reload the existing WebView before showing.
     */
    public void showUrl(String id) {
        setProductID(id);
        if (webView != null) {
            webView.loadUrl(String.format(Constants.productDetail, productID));
        }
        show();
    }

    public void setContentGravity(int gavity) {
        this.grvatity = gavity;
    }

    public void HideCancleBtn() {
        hideCancle = true;
    }
}
