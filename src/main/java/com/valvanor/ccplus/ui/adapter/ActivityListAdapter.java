/*
 * Binds activity entries into recycler rows showing label, name, date range, location, participant
 * count and a cover image, plus a button whose state depends on expiry, ownership and membership.
 * getView fills each row and sets up two listeners. The row click opens the detail screen by id.
 * The button click sends guests to login and otherwise calls joinActivity or quitActivity. Those
 * two methods share one loading dialog and dismiss it on every outcome. On a true result they flip
 * the entity's isJoin flag and restyle the same TextView, so a later rebind of the row shows the
 * new state.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityList;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.ui.activitx.ActivityDetail3Activity;
import com.valvanor.ccplus.utils.DialogUtil;
import com.valvanor.ccplus.utils.TimeUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import timber.log.Timber;

public class ActivityListAdapter extends LazyRecyclerAdapter<ActivityList.ActivityEntity> {
    /**
     * One loading dialog, built from the adapter's context, shared by the join and quit requests;
     * each shows it before its call and dismisses it in both callbacks.
     */
    DialogUtil dialogUtil;

    public ActivityListAdapter(Context context) {
        super(context);
        dialogUtil = new DialogUtil(context);
    }

    /**
     * Writes "start - end" with every hyphen turned into a dot, so YYYY-MM-DD values in different
     * years give YYYY.MM.DD - YYYY.MM.DD. Both strings must start with a four-character year, or
     * substring throws. If either value is null or empty the view is cleared, so a recycled row
     * does not keep an older range.
     */
    private void bindDateRange(TextView tv, ActivityList.ActivityEntity item) {
        String start = item.startTime;
        String end = item.endTime;
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            String yearStart = start.substring(0, 4);
            String yearEnd = end.substring(0, 4);

            // same year: drop the year from the end date
            if (yearStart.equals(yearEnd)) {
                // Index 5 skips the four-character year and the separator after it, so a same-year
                // end of YYYY-MM-DD becomes MM-DD and the row reads YYYY.MM.DD - MM.DD.
                end = end.substring(5, end.length());
                tv.setText(start.replaceAll("-", ".") + " - " + end.replaceAll("-", "."));
            } else {
                tv.setText(start.replaceAll("-", ".") + " - " + end.replaceAll("-", "."));
            }
        } else {
            tv.setText("");
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_new_activity_list;
    }

    @Override
    public View getView(ViewHolder holder, int position) {

        TextView timeTagTv = holder.findView(R.id.tab_name_tv);
        ImageView icon = holder.findView(R.id.icon);
        TextView name = holder.findView(R.id.name);
        TextView content = holder.findView(R.id.content);
        TextView countTv = holder.findView(R.id.count_tv);
        TextView timeTv = holder.findView(R.id.time_tv);
        TextView addressTv = holder.findView(R.id.address_tv);
        TextView joinTv = holder.findView(R.id.join_tv);

        final ActivityList.ActivityEntity item = getItem(position);
        timeTagTv.setText(item.labelName);
        name.setText(item.name);
        bindDateRange(timeTv, item);
        addressTv.setText(item.location);

        // Expiry is checked before sponsorship and join state, so an expired entry shows as ended
        // even if the user owns or joined it. Only the last branch sets a click listener; the
        // others clear the one a recycled row had for another entry.
        joinTv.setOnClickListener(null);
        if (item.expiration()) {
            joinTv.setText(R.string.end);
            joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired);
        } else if (item.isSponsor) {
            joinTv.setText(R.string.owner);
            joinTv.setBackgroundResource(R.drawable.cc3_ic_follow_fresh);
        } else {
            if (item.isJoin) {
                joinTv.setText(R.string.sign_out);
                joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_quite);
            } else {
                joinTv.setText(R.string.sign_up);
                joinTv.setBackgroundResource(R.drawable.cc3_ic_follow_fresh);
            }
            // The listener reads item.isJoin at click time, not bind time, so once a join or quit
            // succeeds the same button sends the opposite request without a rebind.
            joinTv.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    if (TimeUtil.isGuest()) {
                        ToActivity.toLogin(context);
                        return;
                    }
                    if (item.isJoin) {
                        quitActivity(item, joinTv);
                    } else {
                        joinActivity(item, joinTv);
                    }
                }
            });
        }

        // Concatenating with "" turns the int into text; passing the int straight to setText would
        // be taken as a string resource id.
        countTv.setText("" + item.joinCount);

        // The base URL is always put in front of the short path; a null imageInfo is handled here
        // instead of throwing.
        String imgUrl = Global.getImageBaseUrl() + (item.imageInfo == null ? null : item.imageInfo.imgShortPath);
        // Tagging each load with the context groups every image request from this screen under one
        // Picasso tag. The same drawable serves as both placeholder and error image.
        Picasso.with(context)
                .load(imgUrl)
                .tag(context)
                .centerCrop().fit()
                .placeholder(R.drawable.cc_bg_default_image)
                .error(R.drawable.cc_bg_default_image)
                .into(icon);
        // The row click always opens the detail screen by id, whatever the entry's expiry,
        // ownership or the user's guest state.
        holder.itemView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ActivityDetail3Activity.start(context, item.id);
            }
        });
        return holder.itemView;
    }

    /**
     * Shows the loading dialog, then asks DataApi to join by entity id. A null result, or a result
     * flag of false, leaves the entity and button unchanged and shows a toast. Only a true flag
     * sets isJoin and switches joinTv to the sign-out text and background. Transport failures are
     * logged and shown as a generic message.
     */
    public void joinActivity(final ActivityList.ActivityEntity activityEntity, final TextView joinTv) {
        dialogUtil.showLoading(R.string.loading);
        DataApi.joinActivity(activityEntity.id, new Callback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result, Response response) {
                dialogUtil.dismiss();
                if (result == null) {
                    ToastUtil.show(context.getString(R.string.failed));
                    return;
                }
                if (result.result) {
                    activityEntity.isJoin = true;
                    joinTv.setText(R.string.sign_out);
                    joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_quite);
                } else {
                    ToastUtil.show(result.errorMsg);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                dialogUtil.dismiss();
                Timber.e(error.getMessage());
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });

    }

    /**
     * Works like joinActivity in reverse: a true result clears isJoin and returns joinTv to the
     * sign-up text and background, the same look as the not-joined branch of getView.
     */
    public void quitActivity(final ActivityList.ActivityEntity activityEntity, final TextView joinTv) {
        dialogUtil.showLoading(R.string.loading);
        DataApi.quitActivity(activityEntity.id, new Callback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result, Response response) {
                dialogUtil.dismiss();
                if (result == null) {
                    ToastUtil.show(context.getString(R.string.failed));
                    return;
                }
                if (result.result) {
                    activityEntity.isJoin = false;
                    joinTv.setText(R.string.sign_up);
                    joinTv.setBackgroundResource(R.drawable.cc3_ic_follow_fresh);
                } else {
                    ToastUtil.show(result.errorMsg);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                dialogUtil.dismiss();
                Timber.e(error.getMessage());
                ToastUtil.show(R.string.get_failed_please_check);
            }
        });

    }
}
