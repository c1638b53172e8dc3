/*
 * Feeds a pager three intro pages given as string ids. Each page is inflated from one layout,
 * filled with its text and added to the container. The page view itself is the key the pager
 * keeps, so destroyItem removes that view and isViewFromObject compares by identity.
 */
package com.evbetor.app.ui.splash;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbetor.app.R;

/**
 * The intro pages; the last one holds the finish button.
 */
public class IntroPagerAdapter extends PagerAdapter {

  private static final int[] PAGES = {R.string.intro_page_1, R.string.intro_page_2, R.string.intro_page_3};

  private View.OnClickListener onFinishClickListener;

  public void setOnFinishClickListener(View.OnClickListener listener) {
    onFinishClickListener = listener;
  }

  @Override
  public int getCount() {
    return PAGES.length;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = LayoutInflater.from(container.getContext()).inflate(R.layout.intro_page, container, false);
    ((TextView) view.findViewById(R.id.intro_text)).setText(PAGES[position]);
    View finish = view.findViewById(R.id.intro_finish);
    // Only the last position shows the finish button. Positions 0 and 1 of the three hide it.
    finish.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
    // The listener field is read at click time, so setOnFinishClickListener may come after pages
    // exist but must come before a tap.
    finish.setOnClickListener(v -> onFinishClickListener.onClick(v));
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
