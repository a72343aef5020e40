/*
 * Hosts the main screen: four bottom tabs, each backed by a fragment that is created on first use,
 * kept in one FragmentManager and shown or hidden so only one is visible. A static instance, set
 * in onCreate and cleared in onDestroy, lets the popup callbacks and other code reach the live
 * activity. It also opens a full-screen add-type popup. Results with request code 182 become
 * friend or scan-result screens, and other results go to registered tab listeners. EventBus
 * refresh and unread events are handled on the main thread, and back either closes the popup or
 * sends the task to the background.
 */
package com.valvanor.ccplus.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.igexin.sdk.PushManager;
import com.fenlario.common.OnTabActivityResultListener;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.Community2;
import com.valvanor.ccplus.model.MessageRefreshEvent;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.UnReadEvent;
import com.valvanor.ccplus.model.WxUserInfo;
import com.valvanor.ccplus.push.CPushReceiver;
import com.valvanor.ccplus.ui.fragment.FoundFragment;
import com.valvanor.ccplus.ui.fragment.MeFragment;
import com.valvanor.ccplus.ui.fragment.ServiceFragment;
import com.valvanor.ccplus.ui.fragment.WebFragment;
import com.valvanor.ccplus.ui.qrcode.ScanResultActivity;
import com.valvanor.ccplus.utils.AnimUtil;
import com.valvanor.ccplus.utils.FriendUtil;
import com.valvanor.ccplus.utils.GsonUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ThirdPartyUserInfoUitl;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.BottomTab;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.SelectTypePopupWindow;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * 主界面 <br>
 * <p/>
 * tips 注意切换Fragment互斥的问题
 */

public class MainActivity extends BaseActivity {

    /**
     * The pattern yields year, month, day and weekday separated by '-', and showAddTypePopup
     * splits on that to fill its four date labels.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-EE");
    /**
     * Set by MainActivity$$ViewInjector.inject when initViews calls ButterKnife.inject, so these
     * are null before that call.
     */
    public BottomTab mineTab;
    public BottomTab serviceTab;
    public BottomTab foundTab;
    public BottomTab messageTab;
    public FragmentManager fragmentManager;
    /**
     * One fragment per tab, each created on the first visit in switchTab or recovered by tag after
     * a restore; each stays null until then.
     */
    public MeFragment meFragment;
    public ServiceFragment serviceFragment;
    public FoundFragment foundFragment;
    public WebFragment webFragment;
    public Fragment currentFragment;
    /**
     * Id of the selected tab's view, which switchTab compares against so that reselecting a tab is
     * ignored. It starts at 0, which no generated view id uses, so the first switchTab in
     * initViews always proceeds.
     */
    public int currentTabId;
    /**
     * Reset to 0 by updateUnreadLabel, onPause and onStop; nothing here ever increases it.
     */
    int unreadCount;
    Community2 community;
    Handler handler = new Handler();
    /**
     * Receives every onActivityResult that is not request code 182 with RESULT_OK, in list order.
     */
    public List<OnTabActivityResultListener> activityResultListeners = new ArrayList<OnTabActivityResultListener>();
    /**
     * Tab clicks call switchTab with animation on; the startup switch in initViews passes false
     * instead.
     */
    DebouncingClickListener tabClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switchTab(v, true);
        }
    };
    private SelectTypePopupWindow typePopupWindow;
    /**
     * Shared by all five popup views. The background view and the cancel icon match no case, so
     * they only dismiss the popup.
     */
    private DebouncingClickListener popupClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.cc_add_a_activity:
                    ToActivity.toAddActivity(MainActivity.this);
                    break;
                case R.id.cc_add_a_topic:
                    ToActivity.toAddTopic();
                    break;
                case R.id.cc_add_a_scan:
                    ToActivity.toScan();
                    break;
            }
            if (!AnimUtil.isFastClick()) {
                //只有在不是快速点击的情况下才关闭弹窗
                typePopupWindow.dismiss();
            }
        }
    };
    /**
     * Holds the live activity between onCreate and onDestroy and is null otherwise, so callers of
     * getInstance must handle null.
     */
    private static MainActivity instance;

    /**
     * Listeners are wired only after ButterKnife.inject has filled the tab fields. On a restore,
     * each fragment is looked up under the same tag switchTab adds it with, so switching shows the
     * restored instance instead of adding a second copy.
     */
    private void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_main);

        ButterKnife.inject(this);

        mineTab.setOnClickListener(tabClickListener);
        serviceTab.setOnClickListener(tabClickListener);
        foundTab.setOnClickListener(tabClickListener);
        messageTab.setOnClickListener(tabClickListener);

        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            serviceFragment = (ServiceFragment) fragmentManager
                    .findFragmentByTag("service");
            foundFragment = (FoundFragment) fragmentManager
                    .findFragmentByTag("found");
            webFragment = (WebFragment) fragmentManager
                    .findFragmentByTag("message");
            meFragment = (MeFragment) fragmentManager
                    .findFragmentByTag("me");
        }
        // 默认进入消息Tab
        switchTab(messageTab, false);
        currentTabId = R.id.tab_message;
    }

    /**
     * Only queues hide operations on the caller's transaction and does not commit. It also
     * unchecks every tab without animation, so switchTab can check exactly the one it shows.
     */
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        if (meFragment != null) {
            fragmentTransaction.hide(meFragment);
        }
        if (serviceFragment != null) {
            fragmentTransaction.hide(serviceFragment);
        }
        if (foundFragment != null) {
            fragmentTransaction.hide(foundFragment);
        }
        if (webFragment != null) {
            fragmentTransaction.hide(webFragment);
        }

        mineTab.setChecked(false, false);
        serviceTab.setChecked(false, false);
        foundTab.setChecked(false, false);
        messageTab.setChecked(false, false);
    }


    public static MainActivity getInstance() {
        return instance;
    }

    public Community2 getCommunity() {
        return community;
    }

    /**
     * Logs the argument plus getUnreadCount, then zeroes the stored field; the argument itself is
     * not kept.
     */
    public void updateUnreadLabel(int unreadCount) {
        Timber.d("updateUnreadLabel unread total count: " + (unreadCount + getUnreadCount()));
        this.unreadCount = 0;
    }

    /**
     * 切换主要Tab
     *
     * @param isAnimated 是否开启动画
     */
    public void switchTab(View v, boolean isAnimated) {
        // Reselecting the current tab does nothing. Otherwise one transaction hides everything,
        // then either shows the cached fragment or creates it and adds it with its tag, checks
        // that tab and records it as currentFragment. For example, the first tap on tab_found
        // creates a FoundFragment under 'found', and later taps only show it, so its state
        // survives. An id matching no case leaves every fragment hidden and currentFragment
        // unchanged.
        int id = v.getId();
        if (currentTabId == id) {
            return;
        }
        currentTabId = id;
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        hideAllFragments(fragmentTransaction);
        switch (id) {
            case R.id.tab_mine:
                if (meFragment != null) {
                    fragmentTransaction.show(meFragment);
                } else {
                    meFragment = MeFragment.newInstance();
                    fragmentTransaction.add(R.id.content, meFragment,
                            "me");
                }
                mineTab.setChecked(true, isAnimated);
                currentFragment = meFragment;
                break;
            case R.id.tab_service:
                if (serviceFragment != null) {
                    fragmentTransaction.show(serviceFragment);
                } else {
                    serviceFragment = ServiceFragment.newInstance();
                    fragmentTransaction.add(R.id.content,
                            serviceFragment, "service");
                }
                serviceTab.setChecked(true, isAnimated);
                currentFragment = serviceFragment;
                break;
            case R.id.tab_found:
                if (foundFragment != null) {
                    fragmentTransaction.show(foundFragment);
                } else {
                    foundFragment = FoundFragment.newInstance();
                    fragmentTransaction.add(R.id.content, foundFragment,
                            "found");
                }
                foundTab.setChecked(true, isAnimated);
                currentFragment = foundFragment;
                break;
            case R.id.tab_message:
                if (webFragment != null) {
                    fragmentTransaction.show(webFragment);
                } else {
                    webFragment = WebFragment.newInstance("http://app.park.example/park_profile/park.html");
                    fragmentTransaction.add(R.id.content, webFragment,
                            "message");
                }
                messageTab.setChecked(true, isAnimated);
                currentFragment = webFragment;
                break;
        }
        // The hide, show and add steps take effect together only when this commit runs.
        fragmentTransaction.commit();
    }

    public void refreshUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    public int getUnreadCount() {
        return 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down event is consumed. An open popup is closed first; otherwise the task
        // moves to the back, so this activity stays alive instead of finishing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (typePopupWindow != null && typePopupWindow.isShowing()) {
                typePopupWindow.dismiss();
            } else {
                moveTaskToBack(true);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void showAddTypePopup() {
        // The popup is built once and cached; later calls only dim the background and show it
        // again.
        if (typePopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.select_add_type_pop, null);
            LinearLayout popupWindow_view = (LinearLayout) view.findViewById(R.id.menu);
            TextView add_a_activity = (TextView) view.findViewById(R.id.cc_add_a_activity);
            TextView add_a_topic = (TextView) view.findViewById(R.id.cc_add_a_topic);
            TextView add_a_scan = (TextView) view.findViewById(R.id.cc_add_a_scan);
            ImageView cc_add_a_cancel = (ImageView) view.findViewById(R.id.add_pop_cancel);
            View add_a_view = view.findViewById(R.id.content);

            add_a_activity.setOnClickListener(popupClickListener);
            add_a_topic.setOnClickListener(popupClickListener);
            add_a_scan.setOnClickListener(popupClickListener);
            add_a_view.setOnClickListener(popupClickListener);
            cc_add_a_cancel.setOnClickListener(popupClickListener);

            //日期时间更新
            TextView tv_day = (TextView) view.findViewById(R.id.fresh_day);
            TextView tv_ym = (TextView) view.findViewById(R.id.fresh_year_month);
            TextView tv_week = (TextView) view.findViewById(R.id.fresh_week);
            TextView tv_weather = (TextView) view.findViewById(R.id.fresh_weather);
            // The date labels are filled only here, when the popup is first built, so later shows
            // reuse the text computed then.
            String result = dateFormat.format(new Date());

            // For example, year-month-day-weekday text puts month/year into tv_ym and the day into
            // tv_day, and a weekday such as 周一 is shown as 星期一. If fewer than four parts appear,
            // the labels are left untouched.
            String[] arr = result.split("-");
            if (arr != null && arr.length >= 4) {
                tv_ym.setText(arr[1] + "/" + arr[0]);
                tv_day.setText(arr[2]);
                String week = arr[3];
                if (!TextUtils.isEmpty(week) && week.contains("周")) {
                    tv_week.setText(week.replace("周", "星期"));
                } else {
                    tv_week.setText(week);
                }
            }

            typePopupWindow = new SelectTypePopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            //通过动画修改位置及消失时的处理
            typePopupWindow.setMenuView(popupWindow_view);
            typePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            typePopupWindow.setOutsideTouchable(false);
            typePopupWindow.setFocusable(false);
            typePopupWindow.setAnimationStyle(R.style.PopupFadeAnimation);
            typePopupWindow.setAnimDuration(350);
            typePopupWindow.update();

            // Each show dims the background first and this listener undims it on every dismiss, so
            // the two stay balanced.
            typePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    UIUtil.dimBackground(getInstance(), false);
                }
            });
            UIUtil.dimBackground(getInstance(), true);
            typePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        } else {
            UIUtil.dimBackground(getInstance(), true);
            typePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onTabActivityResult: requestCode: " + requestCode + "  resultCode:" + resultCode);

        // Request code 182 with RESULT_OK is handled here and never forwarded; the 'result' extra
        // picks the target. For example, 'addfriends_42' splits on '_' into addfriends and 42, so
        // 42 goes to toAddFriend. 'addfriends' alone gives one part and, being non-empty, opens
        // ScanResultActivity like any other text. An empty result does nothing.
        if (requestCode == 182 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            Timber.i(result);
            if (!TextUtils.isEmpty(result) && result.startsWith("addfriends") && result.split("_").length > 1) {
                //添加好友
                ToActivity.toAddFriend(this, result.split("_")[1], false);
            } else if (!TextUtils.isEmpty(result)) {
                Intent intent = new Intent(MainActivity.getInstance(), ScanResultActivity.class);
                intent.putExtra("result", result);
                MainActivity.getInstance().startActivity(intent);
            }
        } else if (activityResultListeners.size() > 0) {
            for (OnTabActivityResultListener ln : activityResultListeners) {
                ln.onTabActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first so that getInstance works for anything called during the rest of
        // onCreate.
        instance = this;
        // Push is turned on only if it is off. CPushReceiver then gets a client id, taken from
        // Constants.clientId when that is non-empty and from PushManager otherwise.
        if (!PushManager.getInstance().isPushTurnedOn(MainActivity.this)) {
            PushManager.getInstance().turnOnPush(MainActivity.this);
        }

        if (!TextUtils.isEmpty(Constants.clientId)) {
            CPushReceiver.setClientId(Constants.clientId);
        } else {
            CPushReceiver.setClientId(PushManager.getInstance().getClientid(MainActivity.this));
        }

        Timber.d("onCreate");
        // Registration comes before initViews, so an UnReadEvent can arrive before the tabs are
        // bound, which is why that handler checks messageTab for null.
        EventBus.getDefault().register(this);
        initViews(savedInstanceState);
        SmartiInfo.UserInfo info = PrefUtil.getUserInfo();

        // For a wx login that is not bound, the saved wx profile JSON is passed once to
        // ThirdPartyUserInfoUitl and then blanked, so later launches skip it. If parsing returns
        // null, the stored text is kept.
        if (PrefUtil.isWxLogin() && !info.isBind) {
            String wx_userinfo = PrefUtil.getString("wx_userinfo", "");
            if (!TextUtils.isEmpty(wx_userinfo)) {
                Timber.d(wx_userinfo);
                WxUserInfo userInfo = GsonUtil.fromJson(wx_userinfo, WxUserInfo.class);
                if (userInfo != null) {
                    ThirdPartyUserInfoUitl.updateUserInfo(userInfo.headimgurl, userInfo.nickname, userInfo.sex + "");
                    PrefUtil.put("wx_userinfo", "");
                }
            }
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        instance = null;
    }


    /**
     * Refresh events are acted on only when flagged and while the app is in the foreground; the
     * rest are only logged, and onResume calls refreshUi anyway.
     */
    public void onEventMainThread(MessageRefreshEvent event) {
        Timber.d("MessageRefreshEvent");
        if (event != null && event.refresh) {
            boolean foreground = CCApp.isAppInForeground(CCApp.getInstance());
            if (foreground) {
                Timber.d("app is running in Foreground");
                refreshUi();
            } else {
                Timber.d("app is running in background");
            }
        }
    }


    /**
     * Only 'new_friend' events are logged; onResume posts one with size 0 once the new-friend list
     * has been read.
     */
    public void onEventMainThread(UnReadEvent event) {
        if (event != null && "new_friend".equals(event.type) && messageTab != null) {
            Timber.d("NEW_FRIEND: " + event.size);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.d("onPause");
        // unreadCount is cleared on both pause and stop. Page tracking ends here and starts again
        // in onResume.
        unreadCount = 0;
        MobclickAgent.onPageEnd("MainActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainActivity");
        MobclickAgent.onResume(this);
        refreshUi();
        // Either posts a zero new_friend count, which this registered activity receives itself, or
        // asks FriendUtil to check for new friends.
        if (PrefUtil.isNewFriendRead()) {
            EventBus.getDefault().post(new UnReadEvent("new_friend", 0));
        } else {
            FriendUtil.checkNewFriends();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        Timber.d("onstop");
        unreadCount = 0;
        super.onStop();
    }
}
