/*
 * Splash screen that sets a no_back flag in shared preferences and shows the agreement dialog.
 * Only once the dialog's callback runs does it initialise analytics and the ad SDK and add the ad
 * fragment to the container. The screen runs full screen and swallows the back key, so the user
 * cannot leave it with back.
 */
package com.example.tianqi.ui.activity;

import android.content.Context;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.chengxing.tianqi.R;
import com.example.module_ad.advertisement.TTAdManagerHolder;
import com.example.module_ad.utils.MyStatusBarUtil;
import com.example.module_base.BaseConstant;
import com.example.tianqi.AgreementDialog;
import com.example.tianqi.base.BaseMainActivity;
import com.example.tianqi.ui.fragment.AdFragment;
import com.umeng.commonsdk.UMConfigure;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SplashActivity extends BaseMainActivity {
    private AdFragment mAdFragment;
    private FragmentManager mFragmentManager;

    @Override
    protected void intView() {
        BaseConstant.INSTANCE.getApplication().getSharedPreferences("no_back_sp", Context.MODE_PRIVATE)
                .edit().putBoolean("no_back", true).apply();
        mAdFragment = new AdFragment();
        mFragmentManager = getSupportFragmentManager();
        // The callback ignores its Boolean argument, so the same initialisation runs whatever
        // value the dialog passes.
        AgreementDialog.Companion.showDialog(this, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                UMConfigure.init(getApplication(), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY");
                TTAdManagerHolder.init(getApplicationContext());
                mFragmentManager.beginTransaction().add(R.id.fragment_container, mAdFragment).commit();
                // Returning null satisfies the Kotlin Unit return type from Java.
                return null;
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MyStatusBarUtil.fullScreenWindow(hasFocus, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true marks back as consumed, so the activity does not finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ad;
    }
}
