/*
 * addData here calls notifyDataSetChanged, so every row is bound again, while the library notifies
 * only the range that was inserted.
 */
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper (support-library form), which no registry serves: only
 * the members this app calls. Rows inflate the item layout and are bound through convert; one header
 * row (a vertical layout holding the header views) goes first, and an empty view replaces the rows
 * while there is no data.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

  public static final int HEADER_VIEW = 0x00000111;
  public static final int EMPTY_VIEW = 0x00000555;

  protected Context mContext;
  protected List<T> mData;
  private final int mLayoutResId;
  private LinearLayout mHeaderLayout;
  private FrameLayout mEmptyLayout;
  private boolean mIsUseEmpty = true;
  private boolean mHeadAndEmptyEnable;
  private boolean mHeaderViewAsFlow;
  private boolean mOpenAnimationEnable;
  private int mLastPosition = -1;

  public BaseQuickAdapter(int layoutResId, List<T> data) {
    mLayoutResId = layoutResId;
    mData = data == null ? new ArrayList<T>() : data;
  }

  public BaseQuickAdapter(List<T> data) {
    this(0, data);
  }

  protected abstract void convert(K helper, T item);

  public List<T> getData() {
    return mData;
  }

  public T getItem(int position) {
    return position >= 0 && position < mData.size() ? mData.get(position) : null;
  }

  public void setNewData(List<T> data) {
    mData = data == null ? new ArrayList<T>() : data;
    mLastPosition = -1;
    notifyDataSetChanged();
  }

  public void addData(Collection<? extends T> newData) {
    mData.addAll(newData);
    notifyDataSetChanged();
  }

  public int getHeaderLayoutCount() {
    return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
  }

  public LinearLayout getHeaderLayout() {
    return mHeaderLayout;
  }

  public void addHeaderView(View header) {
    if (mHeaderLayout == null) {
      mHeaderLayout = new LinearLayout(header.getContext());
      mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
      mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    mHeaderLayout.addView(header);
    notifyDataSetChanged();
  }

  public void removeAllHeaderView() {
    if (getHeaderLayoutCount() != 0) {
      mHeaderLayout.removeAllViews();
      notifyDataSetChanged();
    }
  }

  public View getEmptyView() {
    return mEmptyLayout;
  }

  public void setEmptyView(View emptyView) {
    if (mEmptyLayout == null) {
      mEmptyLayout = new FrameLayout(emptyView.getContext());
      mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    mEmptyLayout.removeAllViews();
    mEmptyLayout.addView(emptyView);
    mIsUseEmpty = true;
    notifyDataSetChanged();
  }

  public void isUseEmpty(boolean isUseEmpty) {
    mIsUseEmpty = isUseEmpty;
  }

  /** Shows the header above the empty view too. */
  public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
    mHeadAndEmptyEnable = isHeadAndEmpty;
  }

  /** In a grid, the header takes one cell instead of a whole row. */
  public void setHeaderViewAsFlow(boolean headerViewAsFlow) {
    mHeaderViewAsFlow = headerViewAsFlow;
  }

  /** Rows fade in the first time they appear. */
  public void openLoadAnimation() {
    mOpenAnimationEnable = true;
  }

  // No load-more row is ever enabled here, so there is no load-more state to end or reset.
  public void loadMoreEnd() {
  }

  public void loadMoreComplete() {
  }

  public void loadMoreFail() {
  }

  private int getEmptyViewCount() {
    return mEmptyLayout != null && mEmptyLayout.getChildCount() != 0 && mIsUseEmpty
        && mData.isEmpty() ? 1 : 0;
  }

  @Override
  public int getItemCount() {
    if (getEmptyViewCount() == 1) {
      return mHeadAndEmptyEnable && getHeaderLayoutCount() != 0 ? 2 : 1;
    }
    return getHeaderLayoutCount() + mData.size();
  }

  @Override
  public int getItemViewType(int position) {
    if (position < getHeaderLayoutCount()
        && (getEmptyViewCount() == 0 || mHeadAndEmptyEnable)) {
      return HEADER_VIEW;
    }
    if (getEmptyViewCount() == 1) {
      return EMPTY_VIEW;
    }
    return getDefItemViewType(position - getHeaderLayoutCount());
  }

  protected int getDefItemViewType(int position) {
    return super.getItemViewType(position);
  }

  @Override
  public K onCreateViewHolder(ViewGroup parent, int viewType) {
    mContext = parent.getContext();
    if (viewType == HEADER_VIEW || viewType == EMPTY_VIEW) {
      View view = viewType == HEADER_VIEW ? mHeaderLayout : mEmptyLayout;
      if (view.getParent() instanceof ViewGroup) {
        ((ViewGroup) view.getParent()).removeView(view);
      }
      return createBaseViewHolder(view);
    }
    return onCreateDefViewHolder(parent, viewType);
  }

  protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
    return createBaseViewHolder(parent, mLayoutResId);
  }

  protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
    return createBaseViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(layoutResId, parent, false));
  }

  /**
   * The library builds the adapter's declared holder subclass by reflection. This stub always
   * creates a plain BaseViewHolder, so an adapter typed with its own holder subclass fails with a
   * ClassCastException when a row is bound.
   */
  @SuppressWarnings("unchecked")
  protected K createBaseViewHolder(View view) {
    return (K) new BaseViewHolder(view);
  }

  @Override
  public void onBindViewHolder(K holder, int position) {
    int type = holder.getItemViewType();
    if (type != HEADER_VIEW && type != EMPTY_VIEW) {
      convert(holder, getItem(position - getHeaderLayoutCount()));
    }
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
      final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
      grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          int type = getItemViewType(position);
          return type == EMPTY_VIEW || type == HEADER_VIEW && !mHeaderViewAsFlow
              ? grid.getSpanCount() : 1;
        }
      });
    }
  }

  /**
   * Unlike the library, this stub gives header and empty rows no full span in a
   * StaggeredGridLayoutManager; only the fade-in is kept.
   */
  @Override
  public void onViewAttachedToWindow(K holder) {
    super.onViewAttachedToWindow(holder);
    int type = holder.getItemViewType();
    if (mOpenAnimationEnable && type != HEADER_VIEW && type != EMPTY_VIEW
        && holder.getLayoutPosition() > mLastPosition) {
      ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
      mLastPosition = holder.getLayoutPosition();
    }
  }
}
