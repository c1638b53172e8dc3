/*
 * Supplies the shelf tab's two pages in order, shelf and read log, with their titles taken from
 * the TITLES array.
 */
package com.evbetor.app.ui.bookshelf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evbetor.app.ui.bookshelf.readlog.ReadLogFragment;
import com.evbetor.app.ui.bookshelf.shelf.ShelfFragment;

/**
 * The shelf tab's pages: the shelf (0) and the read log (1).
 */
public class BookshelfPagerAdapter extends FragmentPagerAdapter {

  private static final String[] TITLES = {"书架", "阅读记录"};

  public BookshelfPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public Fragment getItem(int position) {
    // Any position other than 0 gives the read log; the pager calls this only when it holds no
    // fragment for that position.
    return position == 0 ? ShelfFragment.Factory.create() : ReadLogFragment.Companion.newInstance();
  }

  @Override
  public int getCount() {
    // The page count is the titles' length, so each page needs a title here and in getItem.
    return TITLES.length;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return TITLES[position];
  }
}
