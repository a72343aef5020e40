package com.valvanor.ccplus.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;
import com.valvanor.ccplus.widget.TitleBar;

public class BaseListActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.BaseListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (MultiSwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.list_view, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.titlebar, "field 'titleBar'");
    target.titleBar = (TitleBar) finder.castView(view, R.id.titlebar, "field 'titleBar'");
  }

  @Override public void reset(T target) {
    target.swipeRefreshLayout = null;
    target.listView = null;
    target.titleBar = null;
  }
}
