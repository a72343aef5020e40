/*
 * A TitledActivity screen whose default title is the my_message string.
 */
package com.valvanor.ccplus.ui.mine;

import com.valvanor.ccplus.R;

public class MessageActivity extends TitledActivity {
    @Override
    protected int defaultTitle() {
        return R.string.my_message;
    }
}
