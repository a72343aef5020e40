package com.valvanor.ccplus.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BottomTab;

/**
 * Fills MainActivity's four BottomTab fields from the layout. Each id is required, so a layout
 * missing one fails here, and a view of another type fails the cast.
 */
public class MainActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tab_mine, "field 'mMineTab'");
    target. mineTab = (BottomTab) finder.castView(view, R.id.tab_mine, "field 'mMineTab'");
    view = (View) finder.findRequiredView(source, R.id.tab_service, "field 'mServiceTab'");
    target. serviceTab = (BottomTab) finder.castView(view, R.id.tab_service, "field 'mServiceTab'");
    view = (View) finder.findRequiredView(source, R.id.tab_found, "field 'mFoundTab'");
    target. foundTab = (BottomTab) finder.castView(view, R.id.tab_found, "field 'mFoundTab'");
    view = (View) finder.findRequiredView(source, R.id.tab_message, "field 'mMessageTab'");
    target. messageTab = (BottomTab) finder.castView(view, R.id.tab_message, "field 'mMessageTab'");
  }

  /**
   * Clears the same four fields that inject sets.
   */
  @Override public void reset(T target) {
    target. mineTab = null;
    target. serviceTab = null;
    target. foundTab = null;
    target. messageTab = null;
  }
}
