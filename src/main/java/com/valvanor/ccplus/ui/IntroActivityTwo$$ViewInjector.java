/*
 * Binds IntroActivityTwo's four view fields to their layout IDs and sends debounced clicks on the
 * login button to autoLogin. findRequiredView fails if an ID is missing from the layout. reset
 * clears the bound fields.
 */
package com.valvanor.ccplus.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class IntroActivityTwo$$ViewInjector<T extends com.valvanor.ccplus.ui.IntroActivityTwo>
    implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.intro_indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.intro_indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.intro_vp, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.intro_vp, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.image_flash, "field 'imageFlash'");
    target.imageFlash = finder.castView(view, R.id.image_flash, "field 'imageFlash'");
    // The same view is both assigned to btLogin and given the click listener, which drops rapid
    // repeat clicks.
    view = finder.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'autoLogin'");
    target.btLogin = finder.castView(view, R.id.bt_login, "field 'btLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.autoLogin();
        }
      });
  }

  /**
   * Clears the field references but leaves the click listener on the button.
   */
  @Override public void reset(T target) {
    target.indicator = null;
    target.viewPager = null;
    target.imageFlash = null;
    target.btLogin = null;
  }
}
