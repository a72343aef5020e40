/*
 * Builds the settings screen in code. A single padded text entry is added to TitledActivity's
 * content area, and clicking it opens IPSetActivity.
 */
package com.valvanor.ccplus.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.IPSetActivity;
import com.valvanor.ccplus.utils.SizeUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

/**
 * Settings: one entry, the server address, which opens IPSetActivity.
 */
public class SettingsActivity extends TitledActivity {
    @Override
    protected int defaultTitle() {
        return R.string.cc_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView entry = new TextView(this);
        entry.setId(R.id.settings_server);
        entry.setText(R.string.scr_server_address);
        entry.setTextColor(getResources().getColor(R.color.cc_title));
        // dp2px rounds, so 16 dp is 32 px at density 2.0 and 24 px at density 1.5.
        int pad = SizeUtil.dp2px(this, 16);
        entry.setPadding(pad, pad, pad, pad);
        entry.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                startActivity(new Intent(SettingsActivity.this, IPSetActivity.class));
            }
        });
        // The width fills the content frame so the whole row is clickable, and the height wraps
        // the padded text.
        content.addView(entry, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
