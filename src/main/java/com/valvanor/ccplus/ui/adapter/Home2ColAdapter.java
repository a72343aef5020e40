/*
 * Fills a two-column list item for each ServiceItem with its name, short description and a logo
 * passed through TransformPicasso.create(150f). Tapping the whole item opens the service's url in
 * a web view for signed-in users and sends guests to login.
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
import com.valvanor.ccplus.model.ServiceItem;
import com.valvanor.ccplus.utils.TimeUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.List;

public class Home2ColAdapter extends LazyBaseAdapter<ServiceItem> {
    public Home2ColAdapter(Context context, List<ServiceItem> list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_header_home_2columns;
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        ImageView icon = holder.findView(R.id.icon);
        TextView titleMainTv = holder.findView(R.id.title_main_tv);
        TextView titleSubTv = holder.findView(R.id.title_sub_tv);

        final ServiceItem item = getItem(position);
        titleMainTv.setText(item.name);
        titleSubTv.setText(item.simpleDesc);


        // An empty logoPicture is turned into null so Picasso shows the placeholder instead of
        // loading an empty path; the same drawable is also the error image.
        Picasso.with(context)
                .load(TextUtils.isEmpty(item.logoPicture) ? null : item.logoPicture)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .transform(TransformPicasso.create(150f))
                .centerCrop()
                .fit()
                .into(icon);

        // The listener goes on rootView, the view that is returned, so any tap inside the item
        // fires it.
        holder.rootView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (TimeUtil.isGuest()) {
                    ToActivity.toLogin(context);
                } else {
                    ToActivity.toWebView(context, "", item.url);
                }
            }
        });
        return holder.rootView;
    }

}
