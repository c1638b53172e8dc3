/*
 * Shows a swipeable intro once, in full-screen immersive mode, and then hands off to MainActivity.
 * onCreate first checks a stored flag through AnimatorRenderFactory. If the flag is set, it goes
 * straight to MainActivity. Otherwise it inflates the layout, binds the pager and indicator,
 * records the flag and sends the adapter's finish click to skipIntro. onWindowFocusChanged applies
 * the same immersive flags again whenever focus changes.
 */
package com.evbetor.app.ui.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.source.prefs.AnimatorRenderFactory;
import com.evbetor.app.graphics.PageTransformer;
import com.evbetor.app.ui.MainActivity;

import me.relex.circleindicator.CircleIndicator;

public class IntroActivity extends AppCompatActivity {

    @BindView(R.id.splash_guider)
    ViewPager mViewPager;

    @BindView(R.id.splash_indicator)
    CircleIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check returns before setContentView, so a returning user never gets the layout
        // inflated or the views bound; the null passed to skipIntro is fine because skipIntro
        // never reads its view.
        if (new AnimatorRenderFactory(this).isIntroShown()) {
            skipIntro(null);
            return;
        }
        setContentView(R.layout.introduce_act);
        // IMMERSIVE_STICKY exists only from API 19 (KITKAT), so older devices keep the normal
        // system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Binding has to follow setContentView, because the binding looks up the views under the
        // window's decor view, which holds nothing before the layout is set.
        ButterKnife.bind(this);
        IntroPagerAdapter adapter = new IntroPagerAdapter();
        mViewPager.setAdapter(adapter);
        // The indicator is attached after the adapter is set, so it follows a pager that already
        // has its pages.
        mIndicator.setViewPager(mViewPager);
        mViewPager.setPageTransformer(false, new PageTransformer());
        // The shown flag is written as soon as the intro is displayed, not when it is finished, so
        // leaving part-way through still skips the intro next launch.
        new AnimatorRenderFactory(getApplicationContext())
                .setIntroShown();
        adapter.setOnFinishClickListener(v -> skipIntro(v));
    }

    /**
     * finish() removes the intro from the back stack, so pressing back in MainActivity does not
     * return here.
     */
    void skipIntro(View v) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * The system can drop the immersive flags when another window takes focus, so they are set
     * again on every focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
