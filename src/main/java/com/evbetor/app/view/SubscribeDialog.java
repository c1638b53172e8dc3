/*
 * Shows a chapter's title and a price line in a bottom sheet, with an optional checkbox. Pressing
 * submit closes the sheet and reports the checkbox state through a DialogInterface listener. Views
 * are bound in onCreate, so the bound fields stay null until the dialog is first shown.
 */
package com.evbetor.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Chapter;

public class SubscribeDialog extends android.support.design.widget.BottomSheetDialog {

    /**
     * True unless the two-argument constructor turns it off; onCreate reads it, so it must be set
     * before the first show.
     */
    private boolean checkBoxVisible = true;
    private int price;
    private DialogInterface.OnClickListener clickListener;
    @BindView(R.id.subscribe_submit)
    Button mButton;
    @BindView(R.id.subscribe_checkbox)
    AppCompatCheckBox mCheckBox;
    @BindView(R.id.subscribe_info)
    TextView mInfo;
    @BindView(R.id.subscribe_display)
    TextView mTextView;

    public SubscribeDialog(Context context) {
        super(context);
    }

    public SubscribeDialog(Context context, boolean checkBoxVisible) {
        this(context);
        this.checkBoxVisible = checkBoxVisible;
    }

    private void updateDetailText(int price, int wordCount) {
        // Integer division counts only whole thousands of words, so 2500 words at price 3 gives 2
        // * 3 = 6, and any count under 1000 gives 0.
        SpannableStringBuilder builder = new SpannableStringBuilder(String.format(
                getContext().getString(R.string.subscribe_detail_pattern),
                wordCount, (wordCount / 1000) * price));
        mTextView.setText(builder);
    }

    public void setOnSubscribeListener(DialogInterface.OnClickListener listener) {
        clickListener = listener;
    }

    void onSubmitClick(View view) {
        // The sheet is dismissed first, and then the listener gets 1 if the box is checked and 0
        // if it is not; the listener must be set before the button can be pressed.
        dismiss();
        clickListener.onClick(this, mCheckBox.isChecked() ? 1 : 0);
    }

    public void showChapter(Chapter chapter) {
        // show runs first because onCreate, called on the first show, binds mInfo and mTextView.
        // The price is read here, so setPrice must come earlier.
        super.show();
        mInfo.setText(chapter.title);
        updateDetailText(price, chapter.wordCount);
    }

    public void setPrice(int price) {
        this.price = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_subscribe);
        ButterKnife.bind(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // INVISIBLE hides the box but keeps its space in the layout.
        mCheckBox.setVisibility(checkBoxVisible ? View.VISIBLE : View.INVISIBLE);
        mButton.setOnClickListener(this::onSubmitClick);
    }
}
