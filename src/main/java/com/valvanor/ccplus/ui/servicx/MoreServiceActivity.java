/*
 * A paged list of one category's services, built on BaseListActivity. initViews reads the category
 * id and title from the intent. getRequestUrl builds each page's URL from that id and currentPage.
 * onDataLoaded stores the page count and either replaces or extends the adapter's items. Tapping a
 * column opens its mobile URL in a web view titled with its name.
 */
package com.valvanor.ccplus.ui.servicx;

import android.view.View;

import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.model.SercicePageInfo;
import com.valvanor.ccplus.ui.BaseListActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.ui.adapter.ServiceListLineGridAdatper;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

/**
 * One service category's services by page: extra "serializable_data" is the category id,
 * "url_title" its name.
 */
public class MoreServiceActivity extends BaseListActivity<SercicePageInfo> {
    String categoryId;

    @Override
    protected void onItemClicked(Object item) {
        // Items of any other type are ignored.
        if (item instanceof SercicePageInfo.CommonColumn) {
            SercicePageInfo.CommonColumn column = (SercicePageInfo.CommonColumn) item;
            ToActivity.toWebView(this, column.name, column.urlMobile);
        }
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initViews() {
        categoryId = getIntent().getStringExtra("serializable_data");
        titleBar.setTitle(getIntent().getStringExtra("url_title"));
        titleBar.getLeftTv().setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected Class getModelClass() {
        return SercicePageInfo.class;
    }

    @Override
    protected String getRequestUrl() {
        return CCPlusAPI.serviceListUrl(categoryId, currentPage);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(SercicePageInfo data) {
        // A null page changes nothing, leaving totalPages and the list as they were.
        if (data == null) {
            return;
        }
        totalPages = data.totalPages;
        // Page 1 replaces the list, so a refresh drops old rows; page 3 appends its services after
        // those of pages 1 and 2.
        if (currentPage == 1) {
            adapter.setItems(data.list);
        } else {
            adapter.appendItems(data.list);
        }
    }

    @Override
    protected LazyBaseAdapter createAdapter() {
        return new ServiceListLineGridAdatper(this);
    }
}
