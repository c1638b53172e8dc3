/*
 * A bottom-sheet dialog for subscribing to a batch of chapters. The caller sets the chapter range
 * through showForChapters; the user picks 10, 50 or 100 and confirms, and the presenter is asked
 * to subscribe. Three layouts (submit, loading and result) are switched by visibility, and
 * showResult, showError and showMessage end the loading state. The presenter is made and attached
 * in onCreate and detached when the dialog leaves the window.
 */
package com.evbetor.app.ui.reader;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.DataManager;
import com.evbetor.app.data.pojo.SubscribeResult;
import com.evbetor.app.ui.common.HelperWebActivity;
import com.evbetor.app.util.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;

public class BatchSubscribeDialog extends BottomSheetDialog {
    private BatchSubscribePresenter presenter;

    /**
     * Range passed to the presenter; set only by showForChapters.
     */
    private int startChapter;
    private int endChapter;

    @BindView(R.id.batch_subscribe_sum)
    RadioGroup mSubSum;
    @BindView(R.id.batch_subscribe_confirm)
    Button mConfirm;
    @BindView(R.id.batch_subscribe_submit)
    View mSubmitLayout;
    @BindView(R.id.batch_subscribe_loading)
    View mLoadingLayout;
    @BindView(R.id.batch_subscribe_result)
    View mResultLayout;
    @BindView(R.id.batch_subscribe_display)
    TextView mDisplay;
    @BindView(R.id.batch_subscribe_button)
    Button mButton;
    @BindView(R.id.batch_subscribe_icon)
    ImageView mIcon;
    /**
     * The button's text from the layout, kept so showResult can restore it after showError has
     * replaced it.
     */
    private CharSequence buttonText;

    public BatchSubscribeDialog(Context context) {
        super(context);
    }

    void onSubmitClicked(Void ignore) {
        int subSum = 0;
        int checkedId = mSubSum.getCheckedRadioButtonId();
        // Maps the checked radio button to a count; an id not among the three gives 0.
        if (checkedId == R.id.batch_subscribe_10) {
            subSum = 10;
        } else if (checkedId == R.id.batch_subscribe_50) {
            subSum = 50;
        } else if (checkedId == R.id.batch_subscribe_100) {
            subSum = 100;
        }
        submitSubscribe(subSum);
    }

    void close(Void ignore) {
        dismiss();
    }

    void openPay(Void ignore) {
        HelperWebActivity.start(getContext(), AppConfig.baseUrl + "pay");
        dismiss();
    }

    private void submitSubscribe(int subSum) {
        presenter.subscribe(startChapter, endChapter, subSum);
        mLoadingLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the submit layout's space in the sheet while loading.
        mSubmitLayout.setVisibility(View.INVISIBLE);
        mResultLayout.setVisibility(View.GONE);
    }

    /**
     * Callers use this rather than show() so the range is set before any submit. Otherwise the
     * range stays 0 or keeps its earlier values. A reused dialog opens on the submit layout again.
     */
    public void showForChapters(int startChapter, int endChapter) {
        this.startChapter = startChapter;
        this.endChapter = endChapter;
        // show() runs onCreate on the first call, which binds the views, so the layouts can only
        // be set after it.
        super.show();
        mSubmitLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.GONE);
    }

    public void showResult(SubscribeResult result) {
        mLoadingLayout.setVisibility(View.GONE);
        mSubmitLayout.setVisibility(View.INVISIBLE);
        mResultLayout.setVisibility(View.VISIBLE);
        mIcon.setVisibility(View.VISIBLE);
        // Restores the text saved in onCreate, in case an earlier showError changed it.
        mButton.setText(buttonText);
        mDisplay.setText(String.format(getContext().getString(R.string.subscribe_result_pattern),
                result.endChapterName, result.coin));
        // RxView.clicks installs the button's only click listener, so this replaces the one set by
        // an earlier showResult or showError; here a click closes the dialog.
        RxView.clicks(mButton)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::close);
    }

    public void showError(String msg) {
        mLoadingLayout.setVisibility(View.GONE);
        mSubmitLayout.setVisibility(View.INVISIBLE);
        mResultLayout.setVisibility(View.VISIBLE);
        mIcon.setVisibility(View.GONE);
        mDisplay.setText(msg);
        mButton.setText("马上充值");
        // Here a click opens the pay page and closes the dialog.
        RxView.clicks(mButton)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openPay);
    }

    public void showMessage(String msg) {
        // Uses the application context because the dialog is dismissed right after the toast is
        // shown.
        ToastUtil.show(getContext().getApplicationContext(), msg);
        dismiss();
    }

    Boolean validateSelection(Void ignore) {
        // RadioGroup reports -1 when nothing is checked; then a toast is shown, and false makes
        // the confirm filter drop the click.
        boolean validate = mSubSum.getCheckedRadioButtonId() != -1;
        if (!validate) {
            ToastUtil.show(getContext(), "请选择订阅的章节数");
        }
        return validate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_batch_subscribe);
        ButterKnife.bind(this);
        buttonText = mButton.getText();

        // Taps outside do not close the sheet; it spans the full width and sits at the bottom.
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        presenter = new BatchSubscribePresenter(DataManager.getInstance(getContext()), this);
        presenter.attach();

        RxView.clicks(mConfirm)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::validateSelection)
                .subscribe(this::onSubmitClicked);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.detach();
    }
}
