/*
 * Shows the splash layout for 2000 ms, then decides on the TApplication executor where to go. If
 * the intro has been shown, it may log into chat and then opens getNextActivity; otherwise it
 * opens IntroActivityTwo, and both paths finish the splash. The delayed task sits on handler,
 * which onDestroy clears, so leaving within the delay cancels the move.
 */
package com.valvanor.ccplus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.common.entity.User2;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.model.address.Member;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.PrefUtil;

public class SplashActivity extends AppCompatActivity {
    private final Handler handler = new Handler();

    /**
     * 下一个页面
     */
    protected Class<?> getNextActivity() {
        // Returns MainActivity whether or not the user is logged in; subclasses may override this.
        if (PrefUtil.isLoggedIn()) {
            return MainActivity.class;
        } else {
            return MainActivity.class;
        }
    }

    /**
     * 设置延迟时间，进入下一个页面
     */
    protected void startSplashDelay() {
        TApplication.launchFlag = 0;
        //设置开屏界面的停留时间
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterApp();
            }
        }, 2000);
    }

    protected void enterApp() {
        // Runs off the main thread on the shared executor. A chat login is tried only when
        // auto-login is on, no chat user exists yet, and both member and user are stored. The
        // login call is made before the next screen is started.
        TApplication.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                if (PrefUtil.isIntroShown()) {
                    if (PrefHelper.isAutoLogin(SplashActivity.this)
                            && Global.getChatUser(SplashActivity.this) == null) {

                        User2 user = Global.getUser();
                        Member member = Global.getMember();
                        if (member != null && user != null) {
                            Global.loginChat(member, user.getUserName(), user.getUserPwd(), SplashActivity.this); //登录环信服务器
                        }
                    }

                    Intent intent = new Intent(SplashActivity.this, getNextActivity());
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(SplashActivity.this, IntroActivityTwo.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cc_splash);
        CommonUtils.setTranslucentStatus(this, true);

        startSplashDelay();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause and resume calls are paired across onPause and onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
