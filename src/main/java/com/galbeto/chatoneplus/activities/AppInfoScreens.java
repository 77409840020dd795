/*
 * Runs a four-page swipeable introduction with four dot indicators that follow the current page,
 * plus a start button that leads on. On creation it reads a stored boolean flag under
 * "first_lauch"; if true it launches Welcome at once, finishes, and plays the zoom/slide
 * transition. Otherwise the start button opens PrivacyPolicy. Swipes reach setActiveScreen through
 * the pager's page-change listener, while taps on a dot repaint the indicators and jump the pager
 * themselves. The inner adapter inflates one page per entry of mResources.
 */
package com.galbeto.chatoneplus.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.preferences.PreferenceManager;

public class AppInfoScreens extends Activity {

    /**
     * Dot indicators, one per page in order; index i of the pager maps to mActiveImg(i+1).
     */
    ImageView mActiveImg1, mActiveImg2, mActiveImg3, mActiveImg4;
    ViewPager mViewPager;
    Button btnStart;
    SharedPreferences pref;

    /**
     * Page layouts in display order; its length sets the adapter's page count, but only four
     * indicators and four branches in setActiveScreen exist, so adding a layout here needs
     * matching indicator changes.
     */
    int[] mResources = {R.layout.intro_1, R.layout.intro_2, R.layout.intro_3, R.layout.intro_4};

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info_screens);

        // Created before the views are looked up; it only needs the context, and it is attached to
        // the pager further down once the pager is found.
        final CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(AppInfoScreens.this);

        pref = PreferenceManager.getInstance(AppInfoScreens.this);

        mViewPager = findViewById(R.id.pager);

        mActiveImg1 = findViewById(R.id.active_img_1);
        mActiveImg2 = findViewById(R.id.active_img_2);
        mActiveImg3 = findViewById(R.id.active_img_3);
        mActiveImg4 = findViewById(R.id.active_img_4);

        mViewPager.setAdapter(mCustomPagerAdapter);


        btnStart = findViewById(R.id.buttonStart);

        // The flag is read after the listeners' targets exist but before they are wired, so a
        // returning user is redirected immediately.
        PreferenceManager.setActiveStatus(this, true);
        // Captured as final so the click listener below sees the value read at creation time, not
        // a later change to the stored preference.
        final boolean firstLaunchDone = pref.getBoolean("first_lauch", false);
        if (firstLaunchDone) {
            // finish() removes this screen from the back stack, and overridePendingTransition must
            // follow startActivity/finish to apply the zoom/slide animation to this switch.
            startActivity(new Intent(getApplicationContext(), Welcome.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            overridePendingTransition(R.anim.zoom_in, R.anim.top_to_bottom);
        }

        btnStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (!firstLaunchDone)

                {
                    startActivity(new Intent(getApplicationContext(), PrivacyPolicy.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                    overridePendingTransition(R.anim.zoom_in, R.anim.top_to_bottom);
                }

                else

                {
                    startActivity(new Intent(getApplicationContext(), Welcome.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                    overridePendingTransition(R.anim.zoom_in, R.anim.top_to_bottom);
                }
            }
        });
        // Only page selection matters here; scroll progress and scroll state callbacks are left
        // empty.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setActiveScreen(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Wires the indicator taps after the pager has its adapter, since each tap calls
        // setCurrentItem.
        onCircleButtonClick();
    }

    /**
     * Each tap marks its own dot active, clears the other three, then selects the matching page;
     * if that page differs from the current one the pager's onPageSelected also fires and repaints
     * the same state through setActiveScreen.
     */
    private void onCircleButtonClick() {

        mActiveImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActiveImg1.setImageResource(R.drawable.radio_btn_active);
                mActiveImg2.setImageResource(R.drawable.radio_btn);
                mActiveImg3.setImageResource(R.drawable.radio_btn);
                mActiveImg4.setImageResource(R.drawable.radio_btn);
                mViewPager.setCurrentItem(0);
            }
        });
        mActiveImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActiveImg1.setImageResource(R.drawable.radio_btn);
                mActiveImg2.setImageResource(R.drawable.radio_btn_active);
                mActiveImg3.setImageResource(R.drawable.radio_btn);
                mActiveImg4.setImageResource(R.drawable.radio_btn);
                mViewPager.setCurrentItem(1);
            }
        });
        mActiveImg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActiveImg1.setImageResource(R.drawable.radio_btn);
                mActiveImg2.setImageResource(R.drawable.radio_btn);
                mActiveImg3.setImageResource(R.drawable.radio_btn_active);
                mActiveImg4.setImageResource(R.drawable.radio_btn);
                mViewPager.setCurrentItem(2);
            }
        });
        mActiveImg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActiveImg1.setImageResource(R.drawable.radio_btn);
                mActiveImg2.setImageResource(R.drawable.radio_btn);
                mActiveImg3.setImageResource(R.drawable.radio_btn);
                mActiveImg4.setImageResource(R.drawable.radio_btn_active);
                mViewPager.setCurrentItem(3);
            }
        });
    }

    /**
     * Marks exactly one dot active for a page index from 0 to 3; for example onPageSelected(2)
     * sets the third image to radio_btn_active and the rest to radio_btn. Any other index leaves
     * all four images unchanged.
     */
    public void setActiveScreen(int positoin) {
        if (positoin == 0) {
            mActiveImg1.setImageResource(R.drawable.radio_btn_active);
            mActiveImg2.setImageResource(R.drawable.radio_btn);
            mActiveImg3.setImageResource(R.drawable.radio_btn);
            mActiveImg4.setImageResource(R.drawable.radio_btn);
        } else if (positoin == 1) {
            mActiveImg1.setImageResource(R.drawable.radio_btn);
            mActiveImg2.setImageResource(R.drawable.radio_btn_active);
            mActiveImg3.setImageResource(R.drawable.radio_btn);
            mActiveImg4.setImageResource(R.drawable.radio_btn);
        } else if (positoin == 2) {
            mActiveImg1.setImageResource(R.drawable.radio_btn);
            mActiveImg2.setImageResource(R.drawable.radio_btn);
            mActiveImg3.setImageResource(R.drawable.radio_btn_active);
            mActiveImg4.setImageResource(R.drawable.radio_btn);
        }
        else if (positoin == 3){
            mActiveImg1.setImageResource(R.drawable.radio_btn);
            mActiveImg2.setImageResource(R.drawable.radio_btn);
            mActiveImg3.setImageResource(R.drawable.radio_btn);
            mActiveImg4.setImageResource(R.drawable.radio_btn_active);
        }
    }

    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mResources.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own root view, so identity comparison suffices; the cast
            // requires every intro layout's root to be a LinearLayout, otherwise this and
            // destroyItem throw ClassCastException.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Uses the container's context rather than the stored inflater; inflating with a null
            // parent means the root's layout params come from the pager when it is added.
            LayoutInflater inflater = (LayoutInflater) container.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int res = mResources[position];
            View itemView = inflater.inflate(res, null);
            ((ViewPager) container).addView(itemView, 0);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, which keeps the pager's child list
            // in step with the pages it holds.
            container.removeView((LinearLayout) object);
        }
    }

}
