/*
 * Grid adapter for ServiceItem entries using the block layout. Each cell shows the logo, centred
 * inside and fitted, with the name. A debounced tap opens the item's url in a web view for
 * signed-in users, or the login screen for guests.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ServiceItem;
import com.valvanor.ccplus.utils.TimeUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

public class ServiceTopLineGridAdatper extends LazyBaseAdapter<ServiceItem> {
    public ServiceTopLineGridAdatper(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_grid_block;
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        ImageView icon = holder.findView(R.id.icon);
        TextView name = holder.findView(R.id.name);

        final ServiceItem item = getItem(position);
        // An empty logoPicture is turned into null so Picasso shows the placeholder instead of
        // loading an empty path; the same drawable is also the error image.
        Picasso.with(context)
                .load(TextUtils.isEmpty(item.logoPicture) ? null : item.logoPicture)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .centerInside()
                .fit()
                .into(icon);

        name.setText(item.name);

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
