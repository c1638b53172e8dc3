/*
 * Lists benefit tasks with BaseQuickAdapter. The list starts empty and rows use item_benefits.
 * convert fills the title, the reward text, and a status label mapped from the status code.
 */
package com.evbetor.app.ui.benefits;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.BenefitDetail;

import java.util.ArrayList;

/**
 * One row per benefit task: its name, reward and state.
 */
public class BenefitsAdapter extends BaseQuickAdapter<BenefitDetail, BaseViewHolder> {

  public BenefitsAdapter() {
    super(R.layout.item_benefits, new ArrayList<>());
  }

  @Override
  protected void convert(BaseViewHolder helper, BenefitDetail item) {
    helper.setText(R.id.item_benefits_title, item.taskName)
        .setText(R.id.item_benefits_reward, String.format("+%s %s", item.rewardValue, item.unit))
        .setText(R.id.item_benefits_status, status(item.statusCode));
  }

  private static String status(String code) {
    // A null code makes the string switch throw NullPointerException. Any code not listed falls to
    // the default label.
    switch (code) {
      case "receive":
        return "领取";
      case "already_received":
        return "已领取";
      case "cancel":
        return "已取消";
      default:
        return "进行中";
    }
  }
}
