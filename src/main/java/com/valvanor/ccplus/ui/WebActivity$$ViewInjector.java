/*
 * A ButterKnife injector for WebActivity. It binds the root, the title text, the title bar and the
 * close icon into fields. Clicks on the back view go to backTo(view), and clicks on the close icon
 * go to close(), each through a debouncing listener.
 */
package com.valvanor.ccplus.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class WebActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.WebActivity>
    implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_root, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.web_root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.web_title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.web_title_tv, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.web_titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.web_titlebar, "field 'titlebar'");
    // The back view is looked up only to attach its listener. It has no field, so reset does not
    // touch it.
    view = finder.findRequiredView(source, R.id.web_back, "method 'backTo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.backTo(p0);
        }
      });
    // The close icon is both stored in closeIv and given the close listener.
    view = finder.findRequiredView(source, R.id.web_close_iv, "field 'closeIv' and method 'close'");
    target.closeIv = finder.castView(view, R.id.web_close_iv, "field 'closeIv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.close();
        }
      });
  }

  /**
   * Only the four field references are cleared. The listeners remain on the views.
   */
  @Override public void reset(T target) {
    target.mRoot = null;
    target.mTitleTv = null;
    target.titlebar = null;
    target.closeIv = null;
  }
}
