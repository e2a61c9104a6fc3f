/*
 * Shows a detail screen whose collapsing toolbar title comes from an intent extra, with a slide
 * window transition on Lollipop and later. onCreate sets up the transition before inflating the
 * layout, gives the app bar a shared-element transition name, and postpones the enter transition.
 * A Handler resumes that transition 100 ms later, after the image has been set. Touch dispatch
 * swallows NullPointerExceptions raised during delivery.
 */
package com.sybenex.android.bns.dummy;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.transition.Slide;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.base.BaseHomeActivity;
import com.sybenex.android.bns.common.AppLogger;

public class DetailsForHomeMeterialActivity extends BaseHomeActivity {
    private CollapsingToolbarLayout toolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindowTransition();
        setContentView(R.layout.activity_details_for_home_material);
        ViewCompat.setTransitionName(findViewById(R.id.app_bar_layout), "com.sybenex.android.bns.extraImage");
        // The enter transition waits here until the Handler below starts it; if that call were
        // removed, the postponed transition would never be started.
        supportPostponeEnterTransition();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String itemTitle = getIntent().getStringExtra("com.sybenex.android.bns.extraTitle");
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        toolbarLayout.setTitle(itemTitle);
        // A transparent expanded colour hides the title while the bar is expanded, so it only
        // shows once the toolbar collapses.
        toolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));

        AppLogger.info("DetailsForHomeMeterialActivity", "itemTitle : " + itemTitle);
        AppLogger.info("DetailsForHomeMeterialActivity", "getIntent().getStringExtra(EXTRA_IMAGE) : " + getIntent().getStringExtra("com.sybenex.android.bns.extraImage"));

        ImageView image = (ImageView) findViewById(R.id.image);
        image.setImageResource(R.mipmap.ic_launcher);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                supportStartPostponedEnterTransition();
            }
        }, 100);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches that fail with a NullPointerException are ignored.
        try {
            return super.dispatchTouchEvent(event);
        } catch (NullPointerException e) {
        }

        // Returning false reports the failed event as not consumed.
        return false;
    }

    /**
     * v21 material transition (explode, slide등의 효과 설정)
     */
    private void setupWindowTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide transition = new Slide();
            // The status bar background is excluded so it stays in place instead of sliding with
            // the content.
            transition.excludeTarget(android.R.id.statusBarBackground, true);
            getWindow().setEnterTransition(transition);
            getWindow().setReturnTransition(transition);
        }
    }

}
