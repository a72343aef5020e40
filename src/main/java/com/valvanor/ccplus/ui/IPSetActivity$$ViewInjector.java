/*
 * A ButterKnife injector for IPSetActivity. It binds the URL input and the two buttons into their
 * fields. The confirm button's click is sent to onSaveCustomUrl with the clicked view, and the
 * custom button's click goes to showEnvironmentDialog.
 */
package com.valvanor.ccplus.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class IPSetActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.IPSetActivity>
    implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.url_input, "field 'urlInput'");
    target.urlInput = finder.castView(view, R.id.url_input, "field 'urlInput'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onSaveCustomUrl'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    // A DebouncingOnClickListener ignores clicks that come too quickly after one it has accepted,
    // so a double tap saves only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSaveCustomUrl(p0);
        }
      });
    // The same view both fills btnCustom and receives the listener, as the description string
    // records.
    view = finder.findRequiredView(source, R.id.btn_custom, "field 'btnCustom' and method 'showEnvironmentDialog'");
    target.btnCustom = finder.castView(view, R.id.btn_custom, "field 'btnCustom'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showEnvironmentDialog();
        }
      });
  }

  /**
   * Only the three fields are cleared. The click listeners stay on their views.
   */
  @Override public void reset(T target) {
    target.urlInput = null;
    target.btnConfirm = null;
    target.btnCustom = null;
  }
}
