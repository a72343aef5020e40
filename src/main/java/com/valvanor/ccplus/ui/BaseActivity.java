package com.valvanor.ccplus.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valvanor.ccplus.utils.CommonUtils;

/**
 * Base of the app's screens: a translucent status bar unless a screen turns it off.
 */
public class BaseActivity extends AppCompatActivity {

    protected boolean getTransparentFlag() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getTransparentFlag()) {
            CommonUtils.setTranslucentStatus(this, true);
        }
    }
}
