/*
 * Lets the user set the API base URL, either by picking one of three preset environments in a
 * single-choice dialog or by typing a host. Both paths store the URL under "base_smarti_api"
 * through PrefUtil, assign CCPlusAPI.BASE_URL, then finish the activity. onCreate reads the stored
 * URL back, strips the scheme and "/mobile", and compares the rest with the presets to decide
 * which dialog item starts checked.
 */
package com.valvanor.ccplus.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.utils.PrefUtil;

import timber.log.Timber;

public class IPSetActivity extends BaseActivity {

    EditText urlInput;
    Button btnConfirm;
    Button btnCustom;

    /**
     * Parallel to environmentUrls: the dialog index selects both the label and the URL.
     */
    String[] environmentNames = {"正式环境", "测试环境", "开发环境"};
    String[] environmentUrls = {"prod.api.example/smarti", "test.api.example/smarti", "dev.api.example/smarti"};
    private String selectedUrl;

    /**
     * -1 means the stored URL matched no preset, so the dialog opens with nothing checked.
     */
    int selectedIndex = -1;

    /**
     * Also sets selectedUrl to the trimmed text; returns false for empty or whitespace-only input.
     */
    private boolean validateInput() {
        selectedUrl = urlInput.getText().toString().trim();
        return !TextUtils.isEmpty(selectedUrl);
    }

    void showEnvironmentDialog() {
        AlertDialog environmentDialog = new AlertDialog.Builder(this).setTitle("选择登录环境").setSingleChoiceItems(environmentNames, selectedIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedUrl = environmentUrls[which];
                        dialog.dismiss();
                        String baseUrl = "https://" + selectedUrl + "/mobile";
                        Timber.d(baseUrl);
                        PrefUtil.putString("base_smarti_api", baseUrl);
                        CCPlusAPI.BASE_URL = baseUrl;
                        Timber.d("CCPlusAPI.BASE_URL ipsetting : " + CCPlusAPI.BASE_URL);

                        // 清除之前缓存的小区信息
                        if (selectedIndex != which) { // 仅在切换到其他环境时
                            PrefUtil.setLoggedIn(false);

                            // 清除上次登录以后使用过的小区信息
                            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(CCApp.getInstance());
                            SharedPreferences.Editor edit = settings.edit();
                            edit.putString("current_park", "");
                            edit.apply();
                        }

                        // The activity closes after any choice, even when the user picks the
                        // environment that was already selected.
                        IPSetActivity.this.finish();
                    }
                }
        ).create();
        environmentDialog.show();
    }

    void onSaveCustomUrl(View v) {
        if (!validateInput()) return; // if validation failed, then do nothing here.

        String baseUrl = "http://" + selectedUrl + "/smarti/mobile";
        if (selectedUrl.contains("test.api.example")) {
            baseUrl = "https://" + selectedUrl + "/smarti/mobile";
        }
        Timber.d(baseUrl);
        PrefUtil.putString("base_smarti_api", baseUrl);
        CCPlusAPI.BASE_URL = baseUrl;
        Timber.d("CCPlusAPI.BASE_URL ipsetting : " + CCPlusAPI.BASE_URL);

        IPSetActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_ip);
        ButterKnife.inject(this);

        String baseSmartiApiUrl = PrefUtil.getString("base_smarti_api", "http://app.customer.example/smarti/mobile");
        String baseSmartiApiHost = baseSmartiApiUrl.contains("https://") ? baseSmartiApiUrl.replace("https://", "") : baseSmartiApiUrl.replace("http://", "");
        baseSmartiApiHost = baseSmartiApiHost.replace("/mobile", "");
        // The three preset strings differ, so at most one of these checks matches.
        if ("prod.api.example/smarti".equals(baseSmartiApiHost)) {
            selectedIndex = 0;
        }
        if ("test.api.example/smarti".equals(baseSmartiApiHost)) {
            selectedIndex = 1;
        }
        if ("dev.api.example/smarti".equals(baseSmartiApiHost)) {
            selectedIndex = 2;
        }
    }
}
