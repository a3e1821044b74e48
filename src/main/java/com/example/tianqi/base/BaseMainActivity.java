/*
 * Base activity that sets the layout from getLayoutId and then calls intView, so subclasses can
 * look up their views in intView.
 */
package com.example.tianqi.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseMainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        intView();
    }

    public abstract int getLayoutId();

    protected abstract void intView();
}
