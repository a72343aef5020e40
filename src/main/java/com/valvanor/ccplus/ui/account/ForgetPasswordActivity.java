/*
 * Gives TitledActivity the forgot-password title resource. The screen adds nothing else.
 */
package com.valvanor.ccplus.ui.account;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.mine.TitledActivity;

public class ForgetPasswordActivity extends TitledActivity {
    @Override
    protected int defaultTitle() {
        return R.string.scr_forget_password;
    }
}
