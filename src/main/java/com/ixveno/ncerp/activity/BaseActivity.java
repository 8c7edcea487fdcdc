/*
 * Base activity that routes progress-bar toggling and page-loading requests through one Handler.
 * onCreate builds the Handler, and setContentView binds views and looks up the progress bar, so a
 * subclass must call setContentView before showProgress or hideProgress can do anything. Messages
 * are dispatched by their what code. Progress codes change the bar's visibility directly. URL and
 * JavaScript codes call the loadUrl and loadJavascript hooks, which are empty here and meant to be
 * overridden.
 */
package com.ixveno.ncerp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ixveno.ncerp.R;
import com.ixveno.ncerp.app.MyConstant;
import com.ixveno.ncerp.util.MyUtil;

public abstract class BaseActivity extends AppCompatActivity {


    protected Handler mHandler;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Handler binds to the looper of the thread running onCreate, so its callback runs
        // there whichever thread sends the message.
        mHandler = new Handler(onProgress);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        ButterKnife.bind(this);

        // Null when the layout has no progress_ view; show and hide then become no-ops.
        mProgress = findViewById(R.id.progress_);
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void showProgress() {
        if (MyUtil.isNotNull(mProgress)) {
            Message msg = mHandler.obtainMessage();
            msg.what = MyConstant.SHOW_PROGRESS;
            mHandler.sendMessage(msg);
        }
    }

    protected void hideProgress() {
        if (MyUtil.isNotNull(mProgress)) {
            Message msg = mHandler.obtainMessage();
            msg.what = MyConstant.HIDE_PROGRESS;
            // Hiding runs 500 ms after the request, so a quick show and hide pair still shows the
            // bar briefly.
            mHandler.sendMessageDelayed(msg, 500);
        }
    }

    protected void loadUrl(String url) {

    }

    protected void loadJavascript(String js) {

    }

    private Handler.Callback onProgress = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MyConstant.SHOW_PROGRESS: {
                    mProgress.setVisibility(View.VISIBLE);
                    break;
                }
                case MyConstant.HIDE_PROGRESS: {
                    mProgress.setVisibility(View.GONE);
                    break;
                }
                case MyConstant.LOAD_URL: {
                    String url = (String) message.obj;
                    loadUrl(url);
                    break;
                }
                case MyConstant.JAVASCRIPT: {
                    String js = (String) message.obj;
                    loadJavascript(js);
                    break;
                }
            }
            // Returning false lets the Handler's own handleMessage run afterwards as well.
            return false;
        }
    };

}
