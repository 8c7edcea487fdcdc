package com.ixveno.ncerp;

import static com.ixveno.ncerp.Launch.*;
import static com.ixveno.ncerp.app.PreferencesManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixveno.ncerp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final String PORTAL = "https://portal.example/app/mobile/";

    private static void assertStarted(MainActivity main, String action, String data) {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertEquals(data, started.getDataString());
    }

    @Test
    public void thePortalOpensWithTheSavedLogin() throws Exception {
        addParameter(PREF_USER_ID, "kim");
        MainActivity main = main();
        assertEquals(PORTAL + "?id=kim", web(main).getLastLoadedUrl());
        WebView view = main.findViewById(R.id.webview_);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        addParameter(PREF_USER_TOKEN, "t1");
        addParameter(PREF_SET_AUTOLOGIN, true);
        assertEquals(PORTAL + "?id=kim&token=t1", web(main()).getLastLoadedUrl());
    }

    @Test
    public void loginStoresTheUserAndHandsThePushTokenToThePage() throws Exception {
        MainActivity main = main();
        addParameter(PREF_PUSH_KEY, "p/1");
        bridge(main).login("kim lee", "t1");
        idle(0);
        assertEquals("kim lee", getString(PREF_USER_ID));
        assertEquals("t1", getString(PREF_USER_TOKEN));
        String js = "javascript:app.device.token('kim\\u0020lee','p\\u002f1','')";
        assertEquals(js, web(main).getLastLoadedUrl());

        bridge(main).logout();
        assertNull(getString(PREF_USER_TOKEN));

        addParameter(PREF_SET_NOTIFICATION, false);
        bridge(main).login("lee", "t2");
        idle(0);
        assertEquals(js, web(main).getLastLoadedUrl());
    }

    @Test
    public void autologinAndSaveIdStoreTrueForYOnly() throws Exception {
        MainActivity.WebAppInterface bridge = bridge(main());
        bridge.autologin("y");
        assertTrue(getBoolean(PREF_SET_AUTOLOGIN));
        bridge.autologin("");
        assertFalse(getBoolean(PREF_SET_AUTOLOGIN, true));
        bridge.saveId("Y");
        assertTrue(getBoolean(PREF_SAVE_ID));
        bridge.saveId("n");
        assertFalse(getBoolean(PREF_SAVE_ID, true));
    }

    @Test
    public void theBridgeOpensOtherAppsShowsToastsAndCloses() throws Exception {
        MainActivity main = main();
        bridge(main).link("example.com/a");
        assertStarted(main, Intent.ACTION_VIEW, "http://example.com/a");
        bridge(main).sendTo("help@example.com");
        assertStarted(main, Intent.ACTION_SENDTO, "mailto:help@example.com");
        bridge(main).showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        bridge(main).finish();
        assertTrue(main.isFinishing());
    }

    @Test
    public void progressShowsWhileAPageLoadsOrThePageAsks() throws Exception {
        MainActivity main = main();
        View progress = main.findViewById(R.id.progress_);
        bridge(main).showProgressBar();
        idle(0);
        assertEquals(View.VISIBLE, progress.getVisibility());
        bridge(main).hideProgressBar();
        idle(500);
        assertEquals(View.GONE, progress.getVisibility());

        WebView view = main.findViewById(R.id.webview_);
        web(main).getWebViewClient().onPageStarted(view, PORTAL, null);
        idle(0);
        assertEquals(View.VISIBLE, progress.getVisibility());
        web(main).getWebViewClient().onPageFinished(view, PORTAL);
        idle(500);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void linksInThePageGoWhereTheyBelong() throws Exception {
        MainActivity main = main();
        WebView view = main.findViewById(R.id.webview_);
        ShadowWebView web = web(main);
        WebViewClient client = web.getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(view, "b2bapp://payment?order=7"));
        assertEquals("javascript:app.trin.payed()", web.getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:help@example.com"));
        assertStarted(main, Intent.ACTION_SENDTO, "mailto:help@example.com");
        assertTrue(client.shouldOverrideUrlLoading(view, "https://portal.example/app/mobile/b"));
        assertEquals("https://portal.example/app/mobile/b", web.getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(view, "http://market.android.com/details?id=a"));
        assertStarted(main, Intent.ACTION_VIEW, "http://market.android.com/details?id=a");
        assertEquals("https://portal.example/app/mobile/b", web.getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(view, "intent://scan/#Intent;scheme=zxing;package=com.example.scan;end"));
        assertStarted(main, Intent.ACTION_VIEW, "market://search?q=pname:com.example.scan");
        assertTrue(client.shouldOverrideUrlLoading(view, "intent://shop.example/7#Intent;scheme=https;end"));
        assertStarted(main, Intent.ACTION_VIEW, "https://shop.example/7");
    }

    @Test
    public void sslErrorsCancelTheLoadAndAlertsAskTheUser() throws Exception {
        MainActivity main = main();
        WebView view = main.findViewById(R.id.webview_);
        final StringBuilder answers = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.append("proceed ");
            }

            @Override
            public void cancel() {
                answers.append("cancel");
            }
        };
        web(main).getWebViewClient().onReceivedSslError(view, handler, null);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("cancel", answers.toString());

        JsResult result = new JsResult(r -> answers.append(" confirmed ").append(r.getResult()));
        assertTrue(web(main).getWebChromeClient().onJsAlert(view, PORTAL, "Saved", result));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved", shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("cancel confirmed true", answers.toString());
    }

    @Test
    public void backReturnsToThePortalOrAsksThePage() throws Exception {
        MainActivity main = main();
        WebView view = main.findViewById(R.id.webview_);
        web(main).getWebViewClient().shouldOverrideUrlLoading(view, "https://shop.example/7");
        web(main).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(PORTAL, web(main).getLastLoadedUrl());

        main.onBackPressed();
        assertEquals("javascript:app.history.back()", web(main).getLastLoadedUrl());
    }
}
