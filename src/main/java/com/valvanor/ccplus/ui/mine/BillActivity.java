/*
 * A TitledActivity screen whose default title is the order string.
 */
package com.valvanor.ccplus.ui.mine;

import com.valvanor.ccplus.R;

public class BillActivity extends TitledActivity {
    @Override
    protected int defaultTitle() {
        return R.string.order;
    }
}
