/*
 * Lists participant users with avatar, nickname and join time, and opens a user's profile by id on
 * tap, or the login screen for guests. Each avatar URL is imageBaseUrl followed by the user's
 * photoUrl, so setImageBaseUrl has to be called before rows bind.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.TopicUser;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.utils.TimeUtil;
import com.valvanor.ccplus.utils.ToActivity;

public class JoinListAdapter extends LazyBaseAdapter<TopicUser> {
    /**
     * Prefix for avatar paths, unset until setImageBaseUrl. It is read on every getView, so
     * setting it later only changes rows bound after that.
     */
    private String imageBaseUrl;

    public JoinListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_ac_detail_join_list;
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        ImageView icon = holder.findView(R.id.icon);
        TextView name = holder.findView(R.id.name);
        TextView time = holder.findView(R.id.time);

        final TopicUser item = getItem(position);
        Picasso.with(context)
                .load(TextUtils.isEmpty(imageBaseUrl + item.photoUrl) ? null : imageBaseUrl + item.photoUrl)
                .transform(TransformPicasso.create(150f))
                .centerCrop()
                .fit()
                .placeholder(R.drawable.cc_ic_default_circle)
                .error(R.drawable.cc_ic_default_circle)
                .into(icon);

        // A user with an empty or null nickname gets a fixed placeholder string.
        name.setText(TextUtils.isEmpty(item.nickName) ? "暂无" : item.nickName);
        time.setText(item.createTime);

        // A plain OnClickListener, unlike the debounced listeners elsewhere, so each rapid tap
        // fires its own navigation.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeUtil.isGuest()) {
                    ToActivity.toLogin(context);
                } else {
                    PersonalInfoActivity.start(context, item.id);
                }
            }
        });

        return holder.rootView;
    }

    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }
}
