/*
 * Gives TitledActivity the add-activity title resource. The screen adds nothing else.
 */
package com.valvanor.ccplus.ui.activitx;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.mine.TitledActivity;

public class AddActivityActivity extends TitledActivity {
    @Override
    protected int defaultTitle() {
        return R.string.scr_add_activity;
    }
}
