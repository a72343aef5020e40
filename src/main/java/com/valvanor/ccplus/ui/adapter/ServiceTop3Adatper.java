/*
 * Shows at most the first three services as cells with logo and name, each opening the service's
 * url in a web view. Guests are sent to login, except for one listed service that opens directly.
 * setItems and appendItems replace the base adapter's list handling, and getCount caps what is
 * shown.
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

import java.util.List;

public class ServiceTop3Adatper extends LazyBaseAdapter<ServiceItem> {
    public ServiceTop3Adatper(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_top_3;
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        ImageView icon = holder.findView(R.id.icon);
        TextView name = holder.findView(R.id.name);

        final ServiceItem item = getItem(position);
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
                    // this one service opens without the redirect
                    if(item.url.equals("http://app.portal.example/svc/u?id=231c234672524c5d99a97e2fc5e8f72d"))
                        ToActivity.toWebView(context, "", item.url);
                    else
                    ToActivity.toLogin(context);
                } else {
                    ToActivity.toWebView(context, "", item.url);
                }
            }
        });

        return holder.rootView;
    }

    @Override
    public void appendItems(List<ServiceItem> extraItems) {
        // the last current item is dropped before appending
        if (list.size() > 0) {
            // With items a, b, c, appending d and e gives a, b, d, e, and getCount then shows a,
            // b, d.
            list.remove(list.size() - 1);
        }
        list.addAll(extraItems);
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<ServiceItem> newItems) {
        // A null or empty list is ignored, so the previous items stay on screen instead of being
        // cleared.
        if (newItems != null && newItems.size() > 0) {
            list.clear();
            list.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Same as Math.min(size, 3): two items show two cells, five items show three.
        return list.size() < 3 ? list.size() : 3;
    }
}
