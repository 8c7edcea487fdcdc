/*
 * Hosts the portal web app in a WebView and bridges it to the device. onCreate reads any pending
 * push data, sets up a CALL_PHONE permission check, builds the start URL from saved login
 * preferences and loads it with extra headers. The page calls back through the "Android"
 * JavaScript interface to log in, log out, store preferences, place calls or open mail and links.
 * The activity replies by running javascript: URLs through the base Handler. handleUri sorts link
 * clicks by scheme, sending payment returns to the page and tel, mailto, intent and store links to
 * the dialer or other apps.
 */
package com.ixveno.ncerp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixveno.ncerp.R;
import com.ixveno.ncerp.app.MyConstant;
import com.ixveno.ncerp.app.PreferencesManager;
import com.ixveno.ncerp.model.PushBean;
import com.ixveno.ncerp.model.UserBean;
import com.ixveno.ncerp.tedpermission.PermissionListener;
import com.ixveno.ncerp.tedpermission.TedPermission;
import com.ixveno.ncerp.util.MyLog;
import com.ixveno.ncerp.util.MyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements PermissionListener {

    private static final String TAG = "NcerpMain";

    /**
     * Bound by ButterKnife when setContentView runs, so it is null until then.
     */
    @BindView(R.id.webview_) WebView mWebview;

    private TedPermission mPermission;
    /**
     * Set by the page's login call and cleared by logout; a non-null value means a user logged in
     * during this activity's life.
     */
    private UserBean mUser;
    private String mUrl = "";
    /**
     * Push data waiting to be delivered; onNewIntent and sendPushToken each clear it after using
     * it, so a push scheme is acted on at most once.
     */
    private PushBean mPushBean;
    /**
     * Number held between a tel request and the permission callback that dials it.
     */
    private Uri mTelUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mPushBean = (PushBean) getIntent().getSerializableExtra("extra_scheme");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must come before initWebview, since it binds mWebview and the progress bar.
        setContentView(R.layout.activity_main);
        mPermission = new TedPermission(this);
        mPermission.setPermissionListener(this);
        mPermission.setDeniedMessage(R.string.call_permission_again);
        // Only the phone-call permission is set up, and check() runs only when a tel link or
        // call() needs it.
        mPermission.setPermissions(Manifest.permission.CALL_PHONE);

        mUrl = createUrl();
        MyLog.d(TAG, "init url:" + mUrl);

        initWebview();
        // This already runs on the UI thread, so the load runs at once rather than being queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl(mUrl);
            }
        });
    }

    /**
     * Same extraction as in IntroActivity: a serialized PushBean wins, a bare "scheme" string is
     * wrapped, and the matching notification is cleared.
     */
    private PushBean getNotification(Intent intent) {
        PushBean pushBean = (PushBean) intent.getSerializableExtra("extra_scheme");
        String scheme = intent.getStringExtra("scheme");
        if (pushBean == null && scheme != null) {
            pushBean = new PushBean();
            pushBean.scheme = scheme;
        }
        notifications(intent.getIntExtra("notification.id", 0));
        MyLog.d(TAG, "push Action:" + intent.getStringExtra("scheme"));
        return pushBean;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MyLog.d(TAG, "-----------------newIntent--------------------");
        try {
            mPushBean = getNotification(intent);
            // Only a logged-in session navigates at once; otherwise the bean is kept, and
            // sendPushToken can pass it to the page after login.
            if (mPushBean != null && mUser != null) {
                MyLog.d(TAG, "application is foreground push[" + mPushBean.scheme + "]");

                // The push scheme is appended to the base path, so scheme "order/12" gives
                // ".../app/mobile/order/12"; the load goes through the Handler to the loadUrl
                // override.
                mUrl = "https://portal.example/app/mobile/" + mPushBean.scheme;
                Message msg = mHandler.obtainMessage();
                msg.what = MyConstant.LOAD_URL;
                msg.obj = mUrl;
                mHandler.sendMessage(msg);
                mPushBean = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadJavascript(String js) {
        super.loadJavascript(js);
        MyLog.e(TAG, "loadJavascript:" + js);
        // The string is a javascript: URL, so loading it runs the script in the current page.
        mWebview.loadUrl(js);
    }

    /**
     * Builds the start URL. With auto-login on, it carries both the saved id and token, as in
     * "...mobile/?id=u1&token=t9". Otherwise only a saved id is added, and with no id the bare
     * base URL is returned.
     */
    private String createUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://portal.example/app/mobile/");
        if (PreferencesManager.getBoolean("pref_set_autologin")) {
            sb.append("?");
            sb.append("id=" + PreferencesManager.getString("pref_user_id"));
            sb.append("&");
            sb.append("token=" + PreferencesManager.getString("pref_user_token"));
        } else {
            MyLog.d(TAG, "saved id[" + PreferencesManager.getString("pref_user_id") + "]");
            if (PreferencesManager.getString("pref_user_id") != null) {
                sb.append("?");
                sb.append("id=" + PreferencesManager.getString("pref_user_id"));
            }
        }
        return sb.toString();
    }

    /**
     * Keeps the user in memory and persists the id and token, which createUrl reads at the next
     * launch.
     */
    private void saveUser(String userId, String token) {
        mUser = new UserBean();
        mUser.userId = userId;
        mUser.token = token;
        PreferencesManager.addParameter("pref_user_id", userId);
        PreferencesManager.addParameter("pref_user_token", token);
    }

    /**
     * 푸시 토큰을 입력받아 front 에 전달 한다.
     */
    private void sendPushToken(String id, String token) {
        // A pending push scheme is sent along once and then dropped; when there is none, an empty
        // string is passed.
        String scheme = "";
        if (mPushBean != null && !MyUtil.isEmpty(mPushBean.scheme)) {
            scheme = mPushBean.scheme;
            mPushBean = null;
        }
        // Each argument is escaped by toJsString and placed inside single quotes, producing a call
        // such as app.device.token('u1','abc','').
        String url = "javascript:app.device.token('" + toJsString(id) + "','" + toJsString(token) + "','" + toJsString(scheme) + "')";

        // JavaScript-interface methods run off the UI thread, so the script is handed to the
        // Handler rather than to the WebView directly.
        Message msg = mHandler.obtainMessage();
        msg.what = MyConstant.JAVASCRIPT;
        msg.obj = url;
        mHandler.sendMessage(msg);
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
            }
        }
        return sb.toString();
    }

    /**
     * 푸시 메세지 수신 설정 값을 확인 후 token 값을 front 로 전달 한다.
     */
    private void registerPushToken() {
        if (PreferencesManager.getBooleanByTrue("pref_set_notification")) {
            // The token is read from the "push_key" preference and sent only when non-empty.
            String token = PreferencesManager.getString("push_key");
            if (!MyUtil.isEmpty(token)) {
                sendPushToken(PreferencesManager.getString("pref_user_id"), token);
            }
            // mUser is dereferenced here, so this must run only after saveUser has set it; the
            // token itself is masked in the log.
            MyLog.d(TAG, "Push Token[" + (MyUtil.isEmpty(token) ? "" : "***") + "]" + mUser.userId);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebview == null) return;
        if (mWebview.getUrl() == null) return;

        // Any URL under the portal base path counts as the app's own page.
        boolean loginPage = mWebview.getUrl().startsWith("https://portal.example/app/mobile/");

        boolean inhistory = mWebview.canGoBack();
        // Outside the portal with history, Back returns to the portal start page; otherwise the
        // page's own history handler is run by script.
        if (loginPage == false && inhistory) {
            loadUrl("https://portal.example/app/mobile/");
            return;
        }
        mWebview.loadUrl("javascript:app.history.back()");
    }

    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        MyLog.d(TAG, "loadUrl:" + url);
        // If decoding fails, the raw URL is loaded unchanged.
        String decodeURL = url;
        try {
            // URLDecoder also turns '+' into a space, and the whole URL, query included, is
            // decoded before loading.
            decodeURL = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        Map<String, String> headersMap = new HashMap<String, String>();
        // Every load sent through this method carries an OS marker and the app's version name as
        // request headers.
        headersMap.put("osType", "A");
        headersMap.put("appVersion", MyUtil.getAppVersionName(this));

        mWebview.loadUrl(decodeURL, headersMap);
    }

    @SuppressWarnings({ "deprecation", "resource" })
    @SuppressLint(value = { "SetJavaScriptEnabled" })
    private void initWebview() {
        WebSettings settings = mWebview.getSettings();
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // No HTTP cache is used; on API 21+ cookies are also cleared below.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages may not load any HTTP sub-resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(mWebview, true);

            // Clearing runs after cookies are enabled, so no session from an earlier launch
            // remains and login depends on the id and token in the start URL.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }

        // Page script reaches the WebAppInterface methods through the global object "Android".
        mWebview.addJavascriptInterface(new WebAppInterface(this), "Android");
        mWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning false while finishing lets the WebView handle the alert itself, so no
                // dialog is attached to a closing window.
                if (isFinishing()) return false;
                // The dialog cannot be cancelled, so only its OK button confirms the result and
                // lets the page's script continue.
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                // Returning true tells the WebView the alert is being handled here.
                return true;
            }
        });

        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                MyLog.e(TAG, "onReceivedSslError");
                // 인증서에 문제가 있는 페이지는 열지 않고 사용자에게 알린다.
                handler.cancel();
                new MaterialDialog.Builder(MainActivity.this)
                        .content("사이트의 보안 정보(인증서)에 문제가 있습니다.")
                        .positiveText(R.string.confirm)
                        .positiveColorRes(R.color.color_text_button_teal)
                        .show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Callback for devices before API 24; both overloads share handleUri, where true
                // means the app took over the URL.
                return handleUri(view, url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                MyLog.e(TAG, "shouldOverrideUrlLoading(N):" + request.getUrl());
                // A request with no URL is passed on as null, which handleUri treats as handled.
                String url = request.getUrl() != null ? request.getUrl().toString() : null;
                return handleUri(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                MyLog.d(TAG, "--------------------onPageStarted-----------------------");
                // Showing here and hiding in onPageFinished brackets each page load with the
                // progress bar.
                showProgress();
                super.onPageStarted(view, url, favicon);
            }

            /**
             * 웹페이지 로드 완료 후 불필요한 히스토리를 제거 한다.
             */
            @SuppressWarnings("deprecation")
            @Override
            public void onPageFinished(WebView view, String url) {
            	MyLog.d(TAG, "--------------------onPageFinished-----------------------");
                view.clearHistory();
                // Cache and saved form entries are dropped after every page as well.
                view.clearCache(true);
                view.clearFormData();

                hideProgress();
                super.onPageFinished(view, url);
            }

            private boolean handleUri(WebView view, String uri) {

                MyLog.d(TAG, "WebViewClient Request URL ------------------------>" + uri);

                //url이 없으면 새로운창을 오픈하지 않고 종료 한다.
                if(uri == null || "about:blank".equals(uri) || "javascript:".startsWith(uri)) {
                    // Returning true here swallows the navigation, so nothing opens.
                    return true;
                }
                /*
                 *    입금 후 앱 복귀시 처리
                 */
                if (uri.startsWith("b2bapp://payment")) {
                    // A payment return link is not opened; the page is told through script
                    // instead, and the method ends with true.
                    view.loadUrl("javascript:app.trin.payed()");
                } else
                if (uri.startsWith("tel:")) {
                    // The number is kept in mTelUri and dialed by onPermissionGranted once the
                    // permission check passes.
                    mTelUri = Uri.parse(uri);
                    mPermission.check();
                } else
                if(uri.startsWith("mailto:")) {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
                    try {
                        MainActivity.this.startActivity(emailIntent);
                    } catch (ActivityNotFoundException e) {
                        MyLog.d(TAG, "WebViewClient ActivityNotFoundException=[" + e.getMessage() + "]");
                    }
                } else
                if(uri.startsWith("http://") || uri.startsWith("https://")){
                    // Store links, one specific download page and .apk files are handed to another
                    // app rather than loaded in the WebView.
                    if(uri.contains("http://market.android.com") || uri.contains("http://m.ahnlab.com/kr/site/download") || uri.endsWith(".apk")){
                        return startActivity(view,uri);
                    }
                    view.loadUrl(uri);
                    //24 이상에서는 직접 로드한 요청을 처리된 것으로 반환한다.
                    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
                }else{
                    //그 외의 url(intent 등)은 startActivity에서 처리한다.
                    return startActivity(view, uri);
                }
                return true;
            }

            // Returns true when an app was launched; false goes back to shouldOverrideUrlLoading,
            // which then leaves the URL to the WebView.
            private boolean startActivity(WebView view, String uri){
                if (uri.startsWith("intent")) {
                    final Intent intent;
                    try {
                        // intent: URIs are parsed into an Intent; a malformed one returns false.
                        intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException ex) {
                        MyLog.d(TAG, "WebViewClient URISyntaxException=[" + ex.getMessage() + "]");
                        return false;
                    }
                    // 설치된 앱이 없으면 마켓 검색으로 이동한다.
                    if (getPackageManager().resolveActivity(intent, 0) == null) {
                        // Without a package name there is nothing to search for, so the code falls
                        // through to the data check.
                        String packageName = intent.getPackage();
                        if(packageName != null) {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packageName));
                            MainActivity.this.startActivity(marketIntent);
                            return true;
                        }
                    }
                    if (intent.getData() == null) {
                        return false;
                    }
                    // Only the intent's data URI is reused, in a plain VIEW intent; its action,
                    // component and extras are not carried over.
                    final Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(intent.getDataString()));

                    try{
                        MainActivity.this.startActivity(viewIntent);
                    }catch(ActivityNotFoundException e){

                        MyLog.d(TAG, "WebViewClient ActivityNotFoundException=[" + e.getMessage() + "]");
                        return false;
                    }
                } else {
                    try {
                        // Other schemes are opened with a VIEW intent; the method returns false
                        // when no app handles them.
                        MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                    } catch (ActivityNotFoundException e) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        if (mWebview != null) {
            mWebview.destroy();
            MyLog.d(TAG, "--------------------mWebview destory-----------------------");
        }
        super.onDestroy();
    }

    @Override
    public void onPermissionGranted() {
        MyLog.d(TAG, "--------------------onPermissionGranted-----------------------");
        @SuppressLint(value = "MissingPermission")
        Intent intent = new Intent(Intent.ACTION_CALL, mTelUri);
        startActivity(intent);
        mTelUri = null;
    }

    @Override
    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void finish() {
            MainActivity.this.finish();
        }

        @JavascriptInterface
        public void sendTo(String to) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                MyLog.d(TAG, "sendTo ActivityNotFoundException=[" + e.getMessage() + "]");
            }
        }

        @JavascriptInterface
        public void call(String phoneNumber) {
            // Dialing waits for the CALL_PHONE check; onPermissionGranted uses the stored URI.
            mTelUri = Uri.parse("tel:" + phoneNumber);
            mPermission.check();
        }

        @JavascriptInterface
        public void link(String url) {
            if(!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }

        @JavascriptInterface
        public void autologin(String check) {
            // Case-insensitive: only "y" or "Y" turns auto-login on; empty or any other value
            // stores false.
            check = MyUtil.isEmpty(check) ? "N" : check.toUpperCase();
            PreferencesManager.addParameter("pref_set_autologin", check.equals("Y"));
        }

        @JavascriptInterface
        public void saveId(String id) {
            // Same rule as autologin, stored under "pref_save_id".
            id = MyUtil.isEmpty(id) ? "N" : id.toUpperCase();
            PreferencesManager.addParameter("pref_save_id", id.equals("Y"));
        }

        @JavascriptInterface
        public void login(String id, String token) {
            MyLog.d(TAG, "login:" + id);
            // saveUser must run first because registerPushToken reads mUser.
            saveUser(id, token);
            registerPushToken();
        }

        @JavascriptInterface
        public void logout() {
            MyLog.d(TAG, "logout()");
            // Only the token is removed; the saved id stays, so createUrl can still add an id to
            // the next start URL.
            PreferencesManager.removeParameter("pref_user_token");
            mUser = null;
        }

        @JavascriptInterface
        public void setting() {
            MyLog.d(TAG, "setting()");
            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            // mUser is null before login or after logout, and then the extra is null.
            intent.putExtra("extra_scheme", mUser);
            startActivity(intent);
        }

        @JavascriptInterface
        public void showProgressBar() {
            // Both progress calls go through the base Handler, so the view change happens on the
            // UI thread.
            showProgress();
        }

        @JavascriptInterface
        public void hideProgressBar() {
            hideProgress();
        }
    }

    /**
     * Same clearing as in IntroActivity: notifications with a matching id are cancelled under tag
     * "Ncerptag", the badge drops by one per match and is saved and shown, and any failure or a
     * pre-M device clears all notifications and resets the badge.
     */
    private void notifications(int notificationId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                int cnt = MyUtil.getBadge(this);
                MyLog.d(TAG, "notication.length:" + cnt);
                for (StatusBarNotification activeNotification : activeNotifications) {
                    MyLog.d(TAG, "activeNotification.id:" + activeNotification.getId());
                    MyLog.d(TAG, "active:" + activeNotification.getNotification().contentIntent);
                    if (activeNotification.getId() == notificationId) {
                        notificationManager.cancel("Ncerptag", activeNotification.getId());
                        cnt--;
                    }
                }
                MyLog.d(TAG, "bagde count:" + cnt);
                PreferencesManager.addParameter("pref_save_badge", cnt);
                MyUtil.setBadge(this, cnt);
            } catch (Exception e) {
                MyLog.e(TAG, e.getMessage());
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                MyUtil.addBadge(this, 0);
            }
        } else {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            MyUtil.addBadge(this, 0);
        }
    }

}
