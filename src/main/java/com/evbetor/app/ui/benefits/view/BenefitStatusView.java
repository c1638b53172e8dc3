/*
 * Shows one benefit as a card with a title, unit, "+value" number, hint and mission icon, on a
 * CardShadowDrawable background. bind stores the entry and its position, fills the texts, maps the
 * entry's statusCode to setStatus and recolours the shadow. setStatus then shows or hides the
 * hint, colours the number, and picks an active or gray icon indexed by position.
 */
package com.evbetor.app.ui.benefits.view;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.data.pojo.BenefitDetail;
import com.evbetor.app.util.HashVerifier;

public class BenefitStatusView extends FrameLayout {

  private View hintView;
  private TextView titleView;
  private TextView premiumView;
  private TextView numView;
  private ImageView iconView;
  private BenefitDetail detail;
  /**
   * Used as the index into activeIcons and grayIcons, so it must be 0, 1 or 2.
   */
  private int position;
  /**
   * The last status applied by setStatus; it is compared with each new one so that a repeat is
   * skipped.
   */
  public String status;
  /**
   * One icon per card position, three in total; grayIcons follows the same order.
   */
  private int[] activeIcons = {
      R.drawable.img_account_bennefit_mission_one,
      R.drawable.img_account_bennefit_mission_two,
      R.drawable.img_account_bennefit_mission_three
  };
  private int[] grayIcons = {
      R.drawable.img_account_bennefit_mission_one_gray,
      R.drawable.img_account_bennefit_mission_two_gray,
      R.drawable.img_account_bennefit_mission_three_gray
  };
  CardShadowDrawable background;

  public BenefitStatusView(Context context) {
    this(context, null);
  }

  public BenefitStatusView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BenefitStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // A software layer is set because the shadow layer on the card drawable's paint is drawn for
    // shapes only in software rendering on older Android.
    View.inflate(context, R.layout.benefit_status, this).setLayerType(LAYER_TYPE_SOFTWARE, null);
    iconView = findViewById(R.id.benefit_card_image);
    titleView = findViewById(R.id.benefit_card_title);
    premiumView = findViewById(R.id.benefit_card_premium);
    numView = findViewById(R.id.benefit_card_num);
    hintView = findViewById(R.id.benefit_card_hint);
    final ConstraintLayout layout = findViewById(R.id.benefit_card);
    background = new CardShadowDrawable();
    layout.setBackground(background);
  }

  public BenefitDetail getDetail() {
    return detail;
  }

  public void bind(BenefitDetail detail, int position) {
    this.detail = detail;
    this.position = position;
    titleView.setText(detail.taskName);
    premiumView.setText(detail.unit);
    // A rewardValue of 5 is shown as "+5".
    numView.setText(String.format("+%s", detail.rewardValue));
    // Codes other than these three, such as "cancel", leave the card's previous status unchanged.
    switch (detail.statusCode) {
      case "hang_in_the_air":
        setStatus("hang_in_the_air");
        break;
      case "receive":
        setStatus("receive");
        break;
      case "already_received":
        setStatus("already_received");
        break;
    }
    background.setShadowColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
  }

  @Override
  public boolean hasOverlappingRendering() {
    return false;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  /**
   * Returns early when HashVerifier.isEqual reports the new status equal to the current one, or
   * when nothing is bound yet. For "already_received" it hides the hint, turns the number #999999
   * and shows the gray icon for this position.
   */
  public void setStatus(String status) {
    if (HashVerifier.isEqual(this.status, status)) {
      return;
    }
    if (detail == null) {
      return;
    }
    this.status = status;
    switch (status) {
      case "receive":
        hintView.setVisibility(View.VISIBLE);
        numView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        iconView.setImageResource(activeIcons[position]);
        break;
      case "hang_in_the_air":
        hintView.setVisibility(View.GONE);
        numView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        iconView.setImageResource(activeIcons[position]);
        break;
      case "already_received":
        hintView.setVisibility(View.GONE);
        numView.setTextColor(Color.parseColor("#999999"));
        iconView.setImageResource(grayIcons[position]);
        break;
    }
  }
}
