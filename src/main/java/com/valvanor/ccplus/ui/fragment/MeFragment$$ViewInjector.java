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

public class MeFragment$$ViewInjector<T extends MeFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.me_biaotilan, "field 'meBiaotilan'");
    target.titleLayout = finder.castView(view, R.id.me_biaotilan, "field 'meBiaotilan'");
    view = finder.findRequiredView(source, R.id.linear_me_islogin, "field 'linearMeIslogin'");
    target.linearLoginLayout = finder.castView(view, R.id.linear_me_islogin, "field 'linearMeIslogin'");
    view = finder.findRequiredView(source, R.id.relative_me_islogin, "field 'relativeMeIslogin'");
    target.relativeLoginLayout = finder.castView(view, R.id.relative_me_islogin, "field 'relativeMeIslogin'");
    view = finder.findRequiredView(source, R.id.username_et, "field 'usernameEt'");
    target.usernameEdit = finder.castView(view, R.id.username_et, "field 'usernameEt'");
    view = finder.findRequiredView(source, R.id.password_et, "field 'passwordEt'");
    target.passwordEdit = finder.castView(view, R.id.password_et, "field 'passwordEt'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
    target.submitButton = finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.to_forgetpwd_tv, "field 'toForgetpwdTv' and method 'onClick'");
    target.forgetPwdText = finder.castView(view, R.id.to_forgetpwd_tv, "field 'toForgetpwdTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.to_vertifycode_login, "field 'toVertifycodeLogin' and method 'onClick'");
    target.vertifyCodeLoginText = finder.castView(view, R.id.to_vertifycode_login, "field 'toVertifycodeLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.cc_mine_top_frame, "field 'mInfoLl'");
    target.infoLayout = finder.castView(view, R.id.cc_mine_top_frame, "field 'mInfoLl'");
    view = finder.findRequiredView(source, R.id.cc_mine_icon, "field 'mFaceIv'");
    target.faceImage = finder.castView(view, R.id.cc_mine_icon, "field 'mFaceIv'");
    view = finder.findRequiredView(source, R.id.cc_mine_name, "field 'mNameTv'");
    target.nameText = finder.castView(view, R.id.cc_mine_name, "field 'mNameTv'");
    view = finder.findRequiredView(source, R.id.cc_mine_smartId, "field 'mIdTv'");
    target.idText = finder.castView(view, R.id.cc_mine_smartId, "field 'mIdTv'");
    view = finder.findRequiredView(source, R.id.cc_mine_app_grid, "field 'mLineGridView'");
    target.appGridView = finder.castView(view, R.id.cc_mine_app_grid, "field 'mLineGridView'");
    view = finder.findRequiredView(source, R.id.cc_mine_companyName, "field 'mCompanyTitleTv'");
    target.companyTitleText = finder.castView(view, R.id.cc_mine_companyName, "field 'mCompanyTitleTv'");
  }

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
