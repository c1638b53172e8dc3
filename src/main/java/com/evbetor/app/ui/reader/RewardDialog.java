/*
 * A bottom-sheet dialog for tipping a book's author one of six fixed amounts. showForBook stores
 * the book and fills the header. Tapping an amount, once logged in, swaps the grid for a progress
 * bar and asks the presenter to send the reward; the presenter reports back through the RewardView
 * methods. The presenter is attached in onCreate and detached on every dismiss.
 */
package com.evbetor.app.ui.reader;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evbetor.app.R;
import com.evbetor.app.data.DataManager;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.util.ToastUtil;
import com.evbetor.app.widget.GridFlowLayout;

public class RewardDialog extends BottomSheetDialog implements RewardPresenter.RewardView {

    @BindView(R.id.reward_book_cover)
    ImageView mCover;
    @BindView(R.id.reward_subject)
    TextView mSubject;
    @BindView(R.id.reward_summery)
    TextView mSummery;
    @BindView(R.id.reward_value)
    GridFlowLayout mValueView;
    @BindView(R.id.reward_progress)
    ContentLoadingProgressBar mProgressBar;

    private RewardPresenter presenter;
    /**
     * The grid position of a tapped item indexes this array; position 3, for instance, sends 5000.
     */
    private int[] rewardValues = {100, 200, 300, 5000, 10000, 20000};
    private Book book;

    public RewardDialog(Context context) {
        super(context, R.style.BottomSheet);
    }

    void onItemClicked(View parent, View child, int position) {
        // A user who is not logged in is sent to the login screen, and the dialog stays open.
        if (!presenter.isLoggedIn()) {
            LoginActivity.start(getContext());
            return;
        }

        // Without a book from showForBook there is nothing to reward.
        if (book == null) {
            return;
        }

        mValueView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        presenter.reward(book.id, rewardValues[position]);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(getContext(), message);
    }

    @Override
    public void onRewardSuccess() {
        showMessage("打赏成功");
    }

    @Override
    public void onRewardFinished() {
        dismiss();
    }

    public void showForBook(Book book) {
        this.book = book;
        // show() runs onCreate on the first call, which binds the views used below.
        show();
        Glide.with(getContext()).load(book.cover).into(mCover);
        mSubject.setText(String.format("给 %s 打赏一下吧", book.authorName));
        mSummery.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward);
        ButterKnife.bind(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        presenter = new RewardPresenter(DataManager.getInstance(getContext()), this);
        presenter.attach();
        mValueView.setItemClickListener(this::onItemClicked);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        presenter.detach();
    }
}
