/*
 * Robolectric tests of the app's first screens. One checks that the launcher resolves to
 * IntroActivity and that its splash leads to MainActivity loading the portal with osType and
 * appVersion headers. The other logs in through the JavaScript bridge and opens settings. It then
 * checks the user handed over, the version line, and that turning the notification switch off is
 * stored.
 */
package com.ixveno.ncerp;

import static com.ixveno.ncerp.Launch.*;
import static org.junit.Assert.*;

import android.widget.Switch;
import android.widget.TextView;

import com.ixveno.ncerp.activity.IntroActivity;
import com.ixveno.ncerp.activity.MainActivity;
import com.ixveno.ncerp.activity.SettingActivity;
import com.ixveno.ncerp.app.PreferencesManager;
import com.ixveno.ncerp.model.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherOpensThePortalAfterTheSplash() throws Exception {
        assertEquals(IntroActivity.class.getName(), launcher().getComponent().getClassName());
        MainActivity main = main();

        ShadowWebView web = web(main);
        assertEquals("https://portal.example/app/mobile/", web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals("A", headers.get("osType"));
        assertEquals("1.0.0", headers.get("appVersion"));
    }

    @Test
    public void settingsShowTheVersionAndStoreTheSwitch() throws Exception {
        MainActivity main = main();
        // Logging in first gives the settings screen a user to receive in its extra_scheme extra.
        bridge(main).login("kim", "t1");
        bridge(main).setting();
        SettingActivity setting = next(main);
        assertEquals("kim", ((UserBean) setting.getIntent().getSerializableExtra("extra_scheme")).userId);
        assertEquals("Version 1.0.0", ((TextView) setting.findViewById(R.id.ver_info_)).getText().toString());
        Switch noti = setting.findViewById(R.id.sw_noti);
        assertTrue(noti.isChecked());

        noti.setChecked(false);
        // The default true makes the check fail if the switch stored nothing, so only a stored
        // false passes.
        assertFalse(PreferencesManager.getBoolean(PreferencesManager.PREF_SET_NOTIFICATION, true));
    }
}
