/*
 * Builds a confirm dialog that names the chapter read last. newInstance stores the title in the
 * fragment's arguments, which outlive recreation, and onCreateDialog reads it back into the
 * message. The positive button runs the setOnConfirmListener runnable, and the negative button
 * only closes the dialog.
 */
package com.evbetor.app.ui.reader.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Offers to jump to the chapter read last on another device.
 */
public class ReaderProgressFragment extends DialogFragment {

  private Runnable onConfirm;

  public static ReaderProgressFragment newInstance(String chapterTitle) {
    ReaderProgressFragment fragment = new ReaderProgressFragment();
    Bundle args = new Bundle();
    // The "title" key must match the one onCreateDialog reads.
    args.putString("title", chapterTitle);
    fragment.setArguments(args);
    return fragment;
  }

  public void setOnConfirmListener(Runnable onConfirm) {
    this.onConfirm = onConfirm;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity())
        .setMessage("上次读到 " + getArguments().getString("title") + "，是否跳转？")
        .setPositiveButton("跳转", (dialog, which) -> onConfirm.run())
        .setNegativeButton("取消", null)
        .create();
  }
}
