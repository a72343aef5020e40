/*
 * onCreate inflates the detail layout into the inherited content container, keeps the five text
 * views, and sets up the join-list adapter. It then requests the details for the "activity_id"
 * extra. A successful reply with entries goes to show(), which fills the texts and the joined
 * users from the first entry. Otherwise the server's error message or a generic failure toast is
 * shown.
 */
package com.valvanor.ccplus.ui.activitx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.Global;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityList;
import com.valvanor.ccplus.ui.adapter.JoinListAdapter;
import com.valvanor.ccplus.ui.mine.TitledActivity;
import com.valvanor.ccplus.utils.ToastUtil;

/**
 * One activity's details (extra "activity_id") and the users who joined it.
 */
public class ActivityDetail3Activity extends TitledActivity {
    TextView nameTv;
    TextView timeTv;
    TextView placeTv;
    TextView contentTv;
    TextView countTv;
    JoinListAdapter joinAdapter;

    /**
     * Puts the id under the key that onCreate reads back.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ActivityDetail3Activity.class);
        intent.putExtra("activity_id", id);
        ToActivity.start(context, intent);
    }

    @Override
    protected int defaultTitle() {
        return R.string.scr_activity_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // content is the container that TitledActivity provides. The detail layout is attached to
        // it, not set as the whole screen.
        getLayoutInflater().inflate(R.layout.content_activity_detail, content);
        nameTv = (TextView) findViewById(R.id.detail_name);
        timeTv = (TextView) findViewById(R.id.detail_time);
        placeTv = (TextView) findViewById(R.id.detail_place);
        contentTv = (TextView) findViewById(R.id.detail_content);
        countTv = (TextView) findViewById(R.id.detail_count);
        joinAdapter = new JoinListAdapter(this);
        // The image base URL is set before any items arrive.
        joinAdapter.setImageBaseUrl(Global.getImageBaseUrl());
        ((ListView) findViewById(R.id.detail_join_list)).setAdapter(joinAdapter);

        // If the activity was started without the extra, the id is null and is passed on as it is.
        CCPlusAPI.getInstance().loadActivityDetail(getIntent().getStringExtra("activity_id"), new Callback<ActivityList>() {
            @Override
            public void onSuccess(ActivityList result, Response response) {
                // Only the first entry is shown. An empty list with no errorMsg leaves the screen
                // blank and shows no toast.
                if (result != null && result.list != null && result.list.size() > 0) {
                    show(result.list.get(0));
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

    void show(ActivityList.ActivityEntity item) {
        nameTv.setText(item.name);
        // With start "9:00" and end "11:00" the text is "9:00 - 11:00". With an empty end it is
        // just "9:00".
        timeTv.setText(TextUtils.isEmpty(item.endTime) ? item.startTime : item.startTime + " - " + item.endTime);
        placeTv.setText(item.location);
        contentTv.setText(item.content);
        // joinCount is formatted into the scr_join_count string.
        countTv.setText(getString(R.string.scr_join_count, item.joinCount));
        joinAdapter.setItems(item.joinUsers);
    }
}
