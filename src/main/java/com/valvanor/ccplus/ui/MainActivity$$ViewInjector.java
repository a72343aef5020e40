/*
 * Binds MainActivity's four bottom tab views. inject looks up each required view by id in the
 * given source through the Finder and casts it into the matching public field. The quoted field
 * names label each lookup when ButterKnife reports an error.
 */
package com.valvanor.ccplus.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class MainActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_mine, "field 'mineTab'");
    target.mineTab = finder.castView(view, R.id.tab_mine, "field 'mineTab'");
    view = finder.findRequiredView(source, R.id.tab_service, "field 'serviceTab'");
    target.serviceTab = finder.castView(view, R.id.tab_service, "field 'serviceTab'");
    view = finder.findRequiredView(source, R.id.tab_found, "field 'foundTab'");
    target.foundTab = finder.castView(view, R.id.tab_found, "field 'foundTab'");
    view = finder.findRequiredView(source, R.id.tab_message, "field 'messageTab'");
    target.messageTab = finder.castView(view, R.id.tab_message, "field 'messageTab'");
  }

  /**
   * Clears every field that inject set, so the target keeps no references to these views.
   */
  @Override public void reset(T target) {
    target.mineTab = null;
    target.serviceTab = null;
    target.foundTab = null;
    target.messageTab = null;
  }
}
