/*
 * Shows a user's profile inside TitledActivity's content area. start() puts an optional id into
 * the intent. onCreate inflates the profile layout and binds its three views. With a null or empty
 * id it renders the cached user at once; otherwise it asks CCPlusAPI for that user and renders the
 * reply in the callback. Both paths end in show(), which fills the nickname, the pass-id line and
 * the photo.
 */
package com.valvanor.ccplus.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;

/**
 * A user's nickname, pass id and photo: one's own from PrefUtil, another's (extra "user_id") from
 * the server.
 */
public class PersonalInfoActivity extends TitledActivity {
    ImageView photo;
    TextView nickname;
    TextView idText;

    public static void start(Context context) {
        // A null id makes onCreate show the stored user instead of loading one.
        start(context, null);
    }

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        intent.putExtra("user_id", id);
        ToActivity.start(context, intent);
    }

    @Override
    protected int defaultTitle() {
        return R.string.scr_personal_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // content exists only after super.onCreate has set up the titled layout, so inflating must
        // follow that call.
        getLayoutInflater().inflate(R.layout.content_personal_info, content);
        photo = (ImageView) findViewById(R.id.personal_photo);
        nickname = (TextView) findViewById(R.id.personal_nickname);
        idText = (TextView) findViewById(R.id.personal_id);

        String id = getIntent().getStringExtra("user_id");
        if (TextUtils.isEmpty(id)) {
            show(PrefUtil.getUserInfo());
            return;
        }
        CCPlusAPI.getInstance().loadUserInfo(id, new Callback<SmartiInfo>() {
            @Override
            public void onSuccess(SmartiInfo result, Response response) {
                // A reply with neither a user nor an error message leaves the views empty and
                // shows no toast.
                if (result != null && result.userInfo != null) {
                    show(result.userInfo);
                } else if (result != null && !TextUtils.isEmpty(result.errorMsg)) {
                    ToastUtil.show(result.errorMsg);
                }
            }

            @Override
            public void onError(HttpError error) {
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });
    }

    void show(SmartiInfo.UserInfo user) {
        if (user == null) {
            return;
        }
        nickname.setText(user.nickname);
        // Example: smartiId 12345 gives the pass_id text, a full-width colon, then 12345.
        idText.setText(getString(R.string.pass_id) + "：" + user.smartiId);
        // An empty URL is passed as null because Picasso rejects an empty path; with no image it
        // shows the default circle instead.
        Picasso.with(this).load(TextUtils.isEmpty(user.photoUrl) ? null : user.photoUrl)
                .placeholder(R.drawable.cc_ic_default_circle).error(R.drawable.cc_ic_default_circle)
                .centerCrop().fit().into(photo);
    }
}
