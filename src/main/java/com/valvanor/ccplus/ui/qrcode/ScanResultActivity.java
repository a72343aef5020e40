package com.valvanor.ccplus.ui.qrcode;

import android.os.Bundle;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;

/**
 * Shows a scanned text (extra "result") that the app does not handle itself.
 */
public class ScanResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        ((TextView) findViewById(R.id.scan_result_tv)).setText(getIntent().getStringExtra("result"));
    }
}
