/*
 * A TitledActivity screen whose default title is the contacts string.
 */
package com.valvanor.ccplus.ui.mine;

import com.valvanor.ccplus.R;

public class ContactsAcitivity extends TitledActivity {
    @Override
    protected int defaultTitle() {
        return R.string.contacts;
    }
}
