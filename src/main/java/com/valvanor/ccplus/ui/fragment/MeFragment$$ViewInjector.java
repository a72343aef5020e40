/*
 * Binds the views of MeFragment's layout into its fields and wires up their click handlers,
 * following ButterKnife's injector contract. inject looks up each id through the Finder, casts the
 * view to the field's type and assigns it. The submit button, the forget-password text and the
 * code-login text also get debouncing click listeners. These forward to login or onClick on the
 * target. reset nulls every field that inject set, so the fragment keeps no views after its view
 * is destroyed.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.makeramen.roundedimageview.RoundedImageView;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.NoLineGridViewZl;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * Generic over T, so the same injector serves MeFragment and any subclass of it.
 */
public class MeFragment$$ViewInjector<T extends MeFragment> implements ButterKnife.Injector<T> {
  /**
   * source is the root view that MeFragment.onCreateView passes in. A single local view is reused
   * for every lookup, so each listener must be attached right after its own lookup and before the
   * next one.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout. The quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.me_biaotilan, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.me_biaotilan, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.linear_me_islogin, "field 'linearLoginLayout'");
    target.linearLoginLayout = finder.castView(view, R.id.linear_me_islogin, "field 'linearLoginLayout'");
    view = finder.findRequiredView(source, R.id.relative_me_islogin, "field 'relativeLoginLayout'");
    target.relativeLoginLayout = finder.castView(view, R.id.relative_me_islogin, "field 'relativeLoginLayout'");
    view = finder.findRequiredView(source, R.id.username_et, "field 'usernameEdit'");
    target.usernameEdit = finder.castView(view, R.id.username_et, "field 'usernameEdit'");
    view = finder.findRequiredView(source, R.id.password_et, "field 'passwordEdit'");
    target.passwordEdit = finder.castView(view, R.id.password_et, "field 'passwordEdit'");
    // This view both fills a field and triggers a method, so the description mentions both uses in
    // case the view is missing.
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitButton' and method 'login'");
    target.submitButton = finder.castView(view, R.id.submit_btn, "field 'submitButton'");
    // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables
    // it, so a double tap calls login once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.login();
      }
    });
    // The forget-password and code-login texts share target.onClick, which switches on the clicked
    // view's id, so p0 must be passed through unchanged.
    view = finder.findRequiredView(source, R.id.to_forgetpwd_tv, "field 'forgetPwdText' and method 'onClick'");
    target.forgetPwdText = finder.castView(view, R.id.to_forgetpwd_tv, "field 'forgetPwdText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.to_vertifycode_login, "field 'vertifyCodeLoginText' and method 'onClick'");
    target.vertifyCodeLoginText = finder.castView(view, R.id.to_vertifycode_login, "field 'vertifyCodeLoginText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.cc_mine_top_frame, "field 'infoLayout'");
    target.infoLayout = finder.castView(view, R.id.cc_mine_top_frame, "field 'infoLayout'");
    view = finder.findRequiredView(source, R.id.cc_mine_icon, "field 'faceImage'");
    target.faceImage = finder.castView(view, R.id.cc_mine_icon, "field 'faceImage'");
    view = finder.findRequiredView(source, R.id.cc_mine_name, "field 'nameText'");
    target.nameText = finder.castView(view, R.id.cc_mine_name, "field 'nameText'");
    view = finder.findRequiredView(source, R.id.cc_mine_smartId, "field 'idText'");
    target.idText = finder.castView(view, R.id.cc_mine_smartId, "field 'idText'");
    view = finder.findRequiredView(source, R.id.cc_mine_app_grid, "field 'appGridView'");
    target.appGridView = finder.castView(view, R.id.cc_mine_app_grid, "field 'appGridView'");
    view = finder.findRequiredView(source, R.id.cc_mine_companyName, "field 'companyTitleText'");
    target.companyTitleText = finder.castView(view, R.id.cc_mine_companyName, "field 'companyTitleText'");
  }

  /**
   * Called from MeFragment.onDestroyView. Clears each of the fifteen fields that inject assigned.
   */
  @Override public void reset(T target) {
    target.titleLayout = null;
    target.linearLoginLayout = null;
    target.relativeLoginLayout = null;
    target.usernameEdit = null;
    target.passwordEdit = null;
    target.submitButton = null;
    target.forgetPwdText = null;
    target.vertifyCodeLoginText = null;
    target.titleBar = null;
    target.infoLayout = null;
    target.faceImage = null;
    target.nameText = null;
    target.idText = null;
    target.appGridView = null;
    target.companyTitleText = null;
  }
}
