/*
 * Grid adapter for one category's CommonColumn entries, with two cell layouts chosen by
 * LayoutType: _30ycg, which also shows a subtitle, and normal. The type is fixed at construction
 * and drives both getLayoutId and whether getView fills the subtitle, so the two must stay in
 * step. Each cell shows a logo and name and opens urlMobile in a web view, or login for guests.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SercicePageInfo;
import com.valvanor.ccplus.utils.TimeUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.List;

public class ServiceListLineGridAdatper extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {
    public ServiceListLineGridAdatper(Context context) {
        super(context);
    }

    /**
     * Defaults to normal. The one-argument constructor keeps this default and the three-argument
     * one maps null to normal, so the switch in getLayoutId never receives null, which would
     * throw.
     */
    private LayoutType layoutType = LayoutType.normal;

    public ServiceListLineGridAdatper(Context context, List<SercicePageInfo.CommonColumn> list, LayoutType layoutType) {
        super(context, list);
        this.layoutType = layoutType == null ? LayoutType.normal : layoutType;
    }

    @Override
    public int getLayoutId() {
        int layoutId;
        // Any type other than _30ycg, here only normal, uses the block layout.
        switch (layoutType) {
            case _30ycg:
                layoutId = R.layout.item_service_grid_30ycg;
                break;
            default:
                layoutId = R.layout.item_service_grid_block;
        }
        return layoutId;
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        final SercicePageInfo.CommonColumn column = getItem(position);
        ImageView icon = holder.findView(R.id.icon);
        TextView name = holder.findView(R.id.name);

        Picasso.with(context)
                .load(TextUtils.isEmpty(column.serviceLogo) ? null : column.serviceLogo)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .centerInside()
                .fit()
                .into(icon);

        name.setText(column.name);
        // title_sub_tv is looked up only for _30ycg, the one layout chosen in getLayoutId that
        // this code fills a subtitle for.
        if (layoutType == LayoutType._30ycg) {
            TextView titleSub = holder.findView(R.id.title_sub_tv);
            titleSub.setText(column.simpleDesc);
        }

        holder.rootView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (TimeUtil.isGuest()) {
                    ToActivity.toLogin(context);
                } else {
                    ToActivity.toWebView(context, "", column.urlMobile);
                }
            }
        });

        return holder.rootView;
    }


    public enum LayoutType {
        _30ycg,
        normal;
    }
}
