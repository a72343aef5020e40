/*
 * Base for the mine screens. onCreate sets up a title bar over a FrameLayout, and subclasses add
 * their views to content after calling super.onCreate. The bar's left text reads back and finishes
 * the screen when tapped.
 */
package com.valvanor.ccplus.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * A title bar over one content area. The title is extra "serializable_name", else defaultTitle().
 */
public abstract class TitledActivity extends BaseActivity {
    protected TitleBar titleBar;
    protected FrameLayout content;

    /**
     * A string resource id, used only when the intent carries no non-empty "serializable_name".
     */
    protected abstract int defaultTitle();

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before setContentView, and subclasses rely on titleBar and content being
        // set once it returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        content = (FrameLayout) findViewById(R.id.titled_content);
        String name = getIntent().getStringExtra("serializable_name");
        titleBar.setTitle(TextUtils.isEmpty(name) ? getString(defaultTitle()) : name);
        titleBar.getLeftTv().setText(R.string.scr_back);
        titleBar.getLeftTv().setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                finish();
            }
        });
    }
}
