/*
 * Settings screen that shows the app version and a switch for push notifications, storing the
 * switch state in PreferencesManager under PREF_SET_NOTIFICATION.
 */
package com.ixveno.ncerp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.ixveno.ncerp.R;
import com.ixveno.ncerp.app.MyConstant;
import com.ixveno.ncerp.app.PreferencesManager;
import com.ixveno.ncerp.model.UserBean;
import com.ixveno.ncerp.util.MyLog;
import com.ixveno.ncerp.util.MyUtil;

public class SettingActivity extends BaseActivity {
    private static final String TAG = "Setting";
    @BindView(R.id.ver_info_) TextView mVersionTv;
    @BindView(R.id.sw_noti) Switch mNotiSw;

    private UserBean mUser;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing or differently typed extra is only logged, which leaves mUser null while
            // the screen still builds.
            mUser = (UserBean) getIntent()
                    .getSerializableExtra(MyConstant.EXTRA_SCHEME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The switch and the version text live in this layout, so it has to be set before the
        // bound fields are used below.
        setContentView(R.layout.activity_setting);

        mNotiSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyLog.d(TAG,"set notification["+isChecked+"]");
                PreferencesManager.addParameter(PreferencesManager.PREF_SET_NOTIFICATION, isChecked);
            }
        });
        // The listener is attached first, so this initial setChecked can fire it and write the
        // same value back. An unset preference reads as true, so notifications start enabled.
        mNotiSw.setChecked(PreferencesManager.getBooleanByTrue(PreferencesManager.PREF_SET_NOTIFICATION));

        mVersionTv.setText(getString(R.string.version_, MyUtil.getAppVersionName(this)));

    }


}
