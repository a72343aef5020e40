/*
 * A TitledActivity screen whose default title is the calendar string.
 */
package com.valvanor.ccplus.ui.mine;

import com.valvanor.ccplus.R;

public class ScheduleActivity extends TitledActivity {
    @Override
    protected int defaultTitle() {
        return R.string.calendar;
    }
}
