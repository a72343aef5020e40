/*
 * Shows intro images in a swipeable pager with a circle indicator. Tapping the login button
 * (through the injector's call to autoLogin) or tapping the second page starts LoginUtil with
 * fixed account arguments and MainActivity as the target. A static instance field is set in
 * onCreate and cleared in onDestroy only if it still points to this activity.
 */
package com.valvanor.ccplus.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.widget.CircleFlowIndicator;
import com.valvanor.ccplus.widget.asviewpager.IntroViewPager;

public class IntroActivityTwo extends BaseActivity {

    CircleFlowIndicator indicator;
    IntroViewPager viewPager;
    ImageView imageFlash;
    Button btLogin;
    LoginUtil loginUtil;
    /**
     * Its length sets the adapter's page count, so valid positions are 0 and 1.
     */
    static int[] imageIds = new int[]{
            R.drawable.intro_05,
            R.drawable.intro_06,

    };
    public static IntroActivityTwo instance;
    class AdPageAdapter extends PagerAdapter {
        Context context;

        public AdPageAdapter(Context context) {
            this.context = context;
        }

        /**
         * Adds the image to the pager itself and returns that same view as the page key, which is
         * why isViewFromObject compares identity and destroyItem removes it.
         */
        public View createPage(ViewGroup parent, int position) {
            ImageView adImage = new ImageView(context);
            adImage.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            parent.addView(adImage, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // The tag is this activity's context, not the MainActivity tag that BaseListActivity
            // pauses during flings.
            Picasso.with(context).load(imageIds[position]).centerCrop().fit().tag(context).into(adImage);
            // Position 1 is the last of the two pages, so only the final image starts a login when
            // tapped.
            if(position==1){
                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the crash-report user id before logging in from the page tap.
                        CrashReport.setUserId("");
                        loginUtil = new LoginUtil("13800000000", "PASSWORD_PLACEHOLDER", MainActivity.class, IntroActivityTwo.this);
                        loginUtil.login();

                    }
                });
            }

            return adImage;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return imageIds.length;
        }


    }

    public void autoLogin(){
        //自动登录
        loginUtil = new LoginUtil("13800000000", "PASSWORD_PLACEHOLDER" , MainActivity.class , this);
        loginUtil.login();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_two);
        ButterKnife.inject(this);
        instance = this;

        viewPager.setIsCanScroll(true);
        // The limit of 3 exceeds the two pages, so both pages stay attached.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new AdPageAdapter(this));
        indicator.setViewPager(viewPager);

    }

    @Override
    protected void onDestroy() {
        // Prevents an older activity's destroy from clearing a newer instance.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


}
