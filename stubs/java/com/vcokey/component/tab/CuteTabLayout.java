package com.vcokey.component.tab;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * Stand-in for the vcokey tab component, which no registry serves: the design library's TabLayout
 * does the work (setupWithViewPager(ViewPager, boolean) is its own).
 */
public class CuteTabLayout extends TabLayout {

  public CuteTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
