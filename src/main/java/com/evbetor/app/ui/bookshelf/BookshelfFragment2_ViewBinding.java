/*
 * Binds BookshelfFragment2's view fields from an inflated layout and later clears them. The
 * constructor looks up each id in source and assigns the view, cast to the field's class, to the
 * matching field on target; unbind nulls those same fields and may run only once.
 */
package com.evbetor.app.ui.bookshelf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vcokey.component.tab.CuteTabLayout;
import com.evbetor.app.R;

public class BookshelfFragment2_ViewBinding implements Unbinder {
    /**
     * Non-null while bindings are live; unbind sets it to null and relies on that to detect a
     * second call.
     */
    private BookshelfFragment2 target;

    @UiThread
    public BookshelfFragment2_ViewBinding(BookshelfFragment2 target, View source) {
        this.target = target;

        // Each must resolve to a view of the stated class in the inflated layout.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.bookshelf_shelf_viewpager,
                "field 'mViewPager'", ViewPager.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.book_shelf_title,
                "field 'mTitleView'", TextView.class);
        target.mTab = Utils.findRequiredViewAsType(source, R.id.shelf_tab,
                "field 'mTab'", CuteTabLayout.class);
        target.mBenefitProgress = Utils.findRequiredViewAsType(source, R.id.bookshelf_benefit_progress_group,
                "field 'mBenefitProgress'", ConstraintLayout.class);
        target.readTime = Utils.findRequiredViewAsType(source, R.id.bookshelf_benefit_read_time, "field 'readTime'",
                TextView.class);
        target.readTimeContinue = Utils.findRequiredViewAsType(source, R.id.bookshelf_benefit_read_time_continue,
                "field 'readTimeContinue'", TextView.class);
        target.readTimeSchedule = Utils.findRequiredViewAsType(source, R.id.bookshelf_benefit_read_schedule,
                "field 'readTimeSchedule'", TextView.class);
        target.benefitProgressBar = Utils.findRequiredViewAsType(source, R.id.bookshelf_benefit_progress,
                "field 'benefitProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local lets this.target be reset first while the fields are still reachable;
        // a second unbind finds null and throws.
        BookshelfFragment2 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Each bound field is nulled so the fragment holds no views after unbinding; any field
        // added to the constructor needs a matching line here.
        target.mToolbar = null;
        target.mViewPager = null;
        target.mTitleView = null;
        target.mTab = null;
        target.mBenefitProgress = null;
        target.readTime = null;
        target.readTimeContinue = null;
        target.readTimeSchedule = null;
        target.benefitProgressBar = null;
    }
}
