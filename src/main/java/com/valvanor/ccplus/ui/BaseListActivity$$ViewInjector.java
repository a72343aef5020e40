/*
 * A ButterKnife injector for BaseListActivity. inject looks up the refresh layout, the list and
 * the title bar by ID and casts each one into its field, and reset clears those fields.
 * findRequiredView fails when a view is absent, and the quoted field name goes into that error.
 */
package com.valvanor.ccplus.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class BaseListActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.BaseListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'titleBar'");
  }

  /**
   * Nulling the fields lets the activity drop its references to the views.
   */
  @Override public void reset(T target) {
    target.swipeRefreshLayout = null;
    target.listView = null;
    target.titleBar = null;
  }
}
