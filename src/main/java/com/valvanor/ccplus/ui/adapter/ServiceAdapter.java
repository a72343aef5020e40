/*
 * Shows service categories as recycler rows, each with a header naming the category and a grid of
 * its services. getView calls bindHeader and then bindGrid on the same holder. bindGrid merges the
 * category's five column lists into one list for a ServiceListLineGridAdatper, picking a special
 * layout for certain category names. The header's view-more link opens MoreServiceActivity for the
 * category, or login for guests.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SercicePageInfo;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.servicx.MoreServiceActivity;
import com.valvanor.ccplus.utils.TimeUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.LineNoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends LazyRecyclerAdapter<SercicePageInfo.UnitListEntity> {

    public ServiceAdapter(Context context) {
        super(context);
    }

    public ServiceAdapter(Context context, List<SercicePageInfo.UnitListEntity> list) {
        super(context, list);
    }

    /**
     * The listener captures unitListEntity, so each rebind replaces it with one for the row's
     * current category. The extras carry the category id and name under the keys
     * "serializable_data" and "url_title", which the receiving screen has to read under these same
     * keys.
     */
    private void bindHeader(final SercicePageInfo.UnitListEntity unitListEntity, final ViewHolder holder) {
        TextView name = holder.findView(R.id.name);
        TextView viewMore = holder.findView(R.id.view_more);
        name.setText(unitListEntity.categoryName);
        viewMore.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (TimeUtil.isGuest()) {
                    ToActivity.toLogin(context);
                    return;
                }
                Intent intent = new Intent(context, MoreServiceActivity.class);
                intent.putExtra("serializable_data", unitListEntity.id);
                intent.putExtra("url_title", unitListEntity.categoryName);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Merges the lists in a fixed order: two-column square, four-column square, four-column
     * circle, circleWK four-column, then two-row two-column, skipping any that are null or empty.
     * A category with 2 two-column square and 4 four-column circle items gets a grid of 6, with
     * the two square items first. The position argument is not used.
     */
    private void bindGrid(SercicePageInfo.UnitListEntity unitListEntity, ViewHolder holder, int position) {
        LineNoScrollGridView gridView = holder.findView(R.id.cc_service_app_grid);
        List<SercicePageInfo.CommonColumn> items = new ArrayList<>();

        if (unitListEntity.squareTwoColumn != null && unitListEntity.squareTwoColumn.size() > 0) {
            items.addAll(unitListEntity.squareTwoColumn);
        }
        if (unitListEntity.squareFourColumn != null && unitListEntity.squareFourColumn.size() > 0) {
            items.addAll(unitListEntity.squareFourColumn);
        }
        if (unitListEntity.circleFourColumn != null && unitListEntity.circleFourColumn.size() > 0) {
            items.addAll(unitListEntity.circleFourColumn);
        }
        if (unitListEntity.circleWKFourColumn != null && unitListEntity.circleWKFourColumn.size() > 0) {
            items.addAll(unitListEntity.circleWKFourColumn);
        }
        if (unitListEntity.twoRowtwoColumn != null && unitListEntity.twoRowtwoColumn.size() > 0) {
            items.addAll(unitListEntity.twoRowtwoColumn);
        }
        // An adapter is set only when the merged list has at least one service; otherwise the
        // one a recycled row had for another category is cleared.
        if (items.size() > 0) {
            // A null type makes the grid adapter fall back to its normal layout. The special type
            // is chosen only when the non-empty category name contains one of three fixed
            // substrings.
            ServiceListLineGridAdatper.LayoutType type = null;
            if (!TextUtils.isEmpty(unitListEntity.categoryName) && (unitListEntity.categoryName.contains("30") || unitListEntity
                    .categoryName.contains("易购") || unitListEntity.categoryName.contains("采购"))) {
                type = ServiceListLineGridAdatper.LayoutType._30ycg;
            }
            // The grid adapter is built on MainActivity.getInstance() rather than this adapter's
            // context, so its inflation and its click navigation use that activity.
            gridView.setAdapter(new ServiceListLineGridAdatper(MainActivity.getInstance(), items, type));
        } else {
            gridView.setAdapter(null);
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_grid;
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        final SercicePageInfo.UnitListEntity unitListEntity = getItem(position);
        bindHeader(unitListEntity, holder);
        bindGrid(unitListEntity, holder, position);
        return holder.itemView;
    }
}
