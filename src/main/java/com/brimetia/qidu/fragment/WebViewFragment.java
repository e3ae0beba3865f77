package com.brimetia.qidu.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import com.brimetia.qidu.activity.ChargeActivity;
import com.brimetia.qidu.activity.MyQRCodeActivity;
import com.brimetia.qidu.activity.RegisterBindActivity;

import app.util.AppLauncher;
import app.util.AppLogger;
import app.util.ToastUtils2;

import live.vsgja.cdcclm.R;

public class WebViewFragment extends AbsLazyFragment {

    /**
     * Request codes that onActivityResult compares to choose a result handler; requestCodeChooser
     * is the code onShowFileChooser starts the picker with.
     */
    public final int requestCodeLegacyChooser = 100;
    public final int requestCodeChooser = 200;
    public ProgressBar progressBar;
    public WebView webView;

    // 文件选择回调
    public ValueCallback<Uri> fileCallback; // 单个 Uri 回调
    /**
     * Set by onShowFileChooser and reset to null once answered; while null, the result handlers
     * return without doing anything.
     */
    public ValueCallback<Uri[]> fileCallbackArray; // Uri 数组回调


    public WebViewFragment() {
        super();
    }

    /**
     * Builds the fragment with its arguments bundle; loadData reads back only the "url" entry, and
     * pageKey is stored under the "pageName" key.
     */
    public static WebViewFragment newInstance(String url, String pageKey) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("pageName", pageKey);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    public void initView(View view) {

    }

    /**
     * Android 5.0 以上的文件选择结果处理
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final void onFileChooserResult(int resultCode, Intent data) {
        // No page request is pending, for example after a duplicate or late result, so there is
        // nothing to answer.
        if (fileCallbackArray == null) {
            return;
        }

        // A cancelled or empty pick still answers the page with null and clears the callback,
        // which ends the pending request.
        if (resultCode != Activity.RESULT_OK || data == null) {
            fileCallbackArray.onReceiveValue(null);
            fileCallbackArray = null;
            return;
        }

        // 解析选择结果
        Uri[] uris = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
        fileCallbackArray.onReceiveValue(uris);
        fileCallbackArray = null;
    }

    /**
     * 单文件选择结果处理
     */
    public final void onLegacyFileResult(int resultCode, Intent data) {
        // Same flow as onFileChooserResult, but for the single-Uri callback, taking the Uri
        // straight from data.getData().
        if (fileCallback == null) {
            return;
        }

        if (resultCode != Activity.RESULT_OK || data == null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
            return;
        }

        // 获取所选文件的Uri
        Uri uri = data.getData();
        fileCallback.onReceiveValue(uri);
        fileCallback = null;
    }

    @Override
    public void loadData() {
        // Reads both the arguments and the view here, so getArguments() and getView() must be
        // non-null when this runs.
        String url = getArguments().getString("url");
        AppLogger.log("H5--->" + url);

        progressBar = getView().findViewById(R.id.progressbar);
        webView = getView().findViewById(R.id.webView);
        // JavaScript and DOM storage are enabled so script-driven pages and their local storage
        // work; the wide viewport with overview mode fits the page to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccess(true);//允许访问文件
        webView.requestFocus();
        // 混合内容模式
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 复写WebViewClient类
        webView.setWebViewClient(new WebViewClient() {
            // 拦截跳转网页的方法 返回true表示拦截 返回false表示放行 url就是要加载的网页
            @Override
            public boolean shouldOverrideUrlLoading(WebView web_view, String url) {
                // An empty URL goes back to the WebView with false, letting it handle the link
                // itself.
                if (TextUtils.isEmpty(url)) return false;
                AppLogger.log("H5----1---->" + url);
                // Prefixes are tested in order and the first match wins; returning true means the
                // app handled the link and the WebView does not navigate.
                try {
                    //分享APP
                    if (url.startsWith("ttmncode://share")) {
                        MyQRCodeActivity.start(getContext());
                        return true;
                        //注册绑定邀请码
                    } else if (url.startsWith("ttmncode://register")) {
                        RegisterBindActivity.start(getContext());
                        return true;
                    } else if (url.startsWith("ttmncode://pvv")) {
                        ChargeActivity.start(getContext(),0);
                        return true;
                    } else if (url.startsWith("ttmncode://copy")) {
                        copyToClipboard(url.replace("ttmncode://copy/", ""));
                        return true;
                    } else if (url.startsWith("ttmncode://elink")) {
                        String h5Url = url.substring(url.indexOf("url") + 4);
                        AppLauncher.openUrl(getContext(), h5Url);
                        return true;
                    } else if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel://")) {
                        // Other apps open these schemes; if no app can, startActivity throws and
                        // the catch below returns false.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                //其他链接在当前WebView中加载
                web_view.loadUrl(url);
                // Returns true because the link was already loaded into this same WebView above.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows it again and sets its level, so the
                // bar reappears for each new navigation.
                if (newProgress == 100) {
                    // 网页加载结束
                    progressBar.setVisibility(View.GONE);
                } else {
                    // 网页加载进度更新
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            /* Android 5.0及以上：处理文件选择 */
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(
                    WebView webView,
                    ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Stored so that onFileChooserResult can answer the page when the picker returns.
                fileCallbackArray = filePathCallback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                // 创建Intent用于选择文件
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // 按页面要求的类型设置可选择的文件类型
                if (acceptTypes.length > 0) {
                    if (acceptTypes[0].contains("image")) {
                        intent.setType("image/*");
                    } else if (acceptTypes[0].contains("video")) {
                        intent.setType("video/*");
                    } else {
                        intent.setType("*/*"); // 默认所有类型
                    }
                } else {
                    intent.setType("*/*"); // 默认所有类型
                }

                // 启动文件选择
                startActivityForResult(intent, requestCodeChooser);
                // Returning true tells the WebView that the app will deliver the result to
                // filePathCallback.
                return true;
            }
        });
        // A missing or empty url leaves the WebView blank, with both clients still set.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first; only the two chooser request codes are then
        // passed on to the handlers.
        super.onActivityResult(requestCode, resultCode, data);

        // 处理文件选择结果
        if (requestCode == requestCodeLegacyChooser) {
            onLegacyFileResult(resultCode, data);
        } else if (requestCode == requestCodeChooser) {
            onFileChooserResult(resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                // Detaching the WebView from its parent before destroy() keeps the view tree from
                // holding a destroyed view; any failure is only logged, so super.onDestroy() still
                // runs.
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 复制到剪切板
     */
    public final void copyToClipboard(String text) {
        try {

            // Sets the text as the primary clip and shows the success toast only after that call
            // succeeds; errors, such as a null context, are just logged.
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", text);
            clipboardManager.setPrimaryClip(clipData);
            ToastUtils2.show(getContext(), getString(R.string.copy_success));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
