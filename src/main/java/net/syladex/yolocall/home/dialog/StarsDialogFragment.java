/*
 * Shows a non-cancelable dialog of five star buttons and sends the user to a screen chosen by the
 * star tapped: the fifth star opens the app's market listing and any other star opens the feedback
 * screen. onActivityCreated sizes the window, binds the views, gives all five stars one shared
 * like listener and one shared animation-end listener, then reports that the card was shown. The
 * like listener fills the stars and locks them. The animation-end listener counts the tap in
 * SharedPreferences, reports it, marks rating as done in the cache and navigates. A host can
 * attach a skip listener through the chained with* setters.
 */
package net.syladex.yolocall.home.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.like.LikeButton;
import com.like.OnAnimationEndListener;
import com.like.OnLikeListener;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.base.widget.RatingGuideToast;
import net.syladex.yolocall.analytics2.CallResultCardReports;
import net.syladex.yolocall.supplement.FeedbackActivity;

/**
 * 引导用户给五颗星的Dialog
 */
public class StarsDialogFragment extends BaseDialogFragment implements View.OnClickListener {

  /**
   * Tapping this only calls the skip listener; the dialog does not dismiss itself here.
   */
  private TextView skipView;
  private LikeButton starButton1;
  private LikeButton starButton2;
  private LikeButton starButton3;
  private LikeButton starButton4;
  private LikeButton starButton5;
  /**
   * Set through withListener and may stay null, in which case tapping skip does nothing.
   */
  private OnSkipListener listener;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return LayoutInflater.from(getContext()).inflate(R.layout.d9, container, false);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // setupWindow needs getDialog() and initView needs getView(), so both run only after the view
    // exists; the setCancelable(false) below overwrites any value set earlier by withCancelable.
    setupWindow();
    initView();
    initEvent();
    setCancelable(false);

    // Send Report
    CallResultCardReports.reportCardType11Action1(getContext());
  }

  private void initView() {
    skipView = getView().findViewById(R.id.a35);
    skipView.setOnClickListener(this);

    starButton1 = getView().findViewById(R.id.sm);
    starButton2 = getView().findViewById(R.id.a6p);
    starButton3 = getView().findViewById(R.id.a1b);
    starButton4 = getView().findViewById(R.id.kz);
    starButton5 = getView().findViewById(R.id.ke);
  }

  private void initEvent() {
    starButton1.setOnLikeListener(likeListener);
    starButton2.setOnLikeListener(likeListener);
    starButton3.setOnLikeListener(likeListener);
    starButton4.setOnLikeListener(likeListener);
    starButton5.setOnLikeListener(likeListener);

    // All stars share one listener, so the next screen is chosen from the id of the button whose
    // animation ended.
    starButton5.setOnAnimationEndListener(animationEndListener);
    starButton1.setOnAnimationEndListener(animationEndListener);
    starButton2.setOnAnimationEndListener(animationEndListener);
    starButton3.setOnAnimationEndListener(animationEndListener);
    starButton4.setOnAnimationEndListener(animationEndListener);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.a35:
        if(listener != null) {
          listener.onSkip();
        }
        break;
      default:
        break;
    }
  }

  OnLikeListener likeListener = new OnLikeListener() {
    @Override
    public void liked(LikeButton likeButton) {
      // light up the clicked star and every star below it
      switch (likeButton.getId()){
        case R.id.ke:
          starButton5.setLiked(true);
        case R.id.kz:
          starButton4.setLiked(true);
        case R.id.a1b:
          starButton3.setLiked(true);
        case R.id.a6p:
          starButton2.setLiked(true);
        case R.id.sm:
          starButton1.setLiked(true);

          // Every one of the five ids falls through to this line, so any tap locks the rating
          // after the first like.
          disableStarButtons();
        default:
          break;
      }
    }

    // Left empty; the stars are disabled right after a like.
    @Override
    public void unLiked(LikeButton likeButton) {

    }
  };

  OnAnimationEndListener animationEndListener = new OnAnimationEndListener() {
    @Override
    public void onAnimationEnd(LikeButton likeButton) {
      // increase the star click count
      incrementStarsClickCount();

      // send report
      CallResultCardReports.reportCardType11Action2(getContext());

      // The count and the report run even when detached, but the cache flag and navigation need an
      // attached activity.
      if(getActivity() == null) {
        return;
      }
      // write to cache
      CacheHelper.put("sp_key_feedback_rate", true);

      // now animation completed.
      if(likeButton.getId() == R.id.ke) {
        // go market
        RatingGuideToast.go(getContext(), "net.syladex.indiacall");
        // Star five leads to the market, stars one to four to feedback; the host stays open.
        dismiss();
      } else {
        // go feedback
        FeedbackActivity.start(getContext());
        dismiss();
      }
    }
  };

  private void incrementStarsClickCount() {
    // Reads the stored count with default 0 and writes back one more; for example, a first-ever
    // tap stores 1.
    int clickSum = SPUtils.getInstance().getInt("sp_key_call_key_click_stars_num", 0) + 1;
    SPUtils.getInstance().put("sp_key_call_key_click_stars_num", clickSum);
  }

  private void setupWindow() {
    // getDialog() is used without a check, so this must run while the dialog exists.
    Window dialogWindow = getDialog().getWindow();
    if (dialogWindow != null) {
      // Control dialog location
      dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      WindowManager.LayoutParams params = dialogWindow.getAttributes();
      params.gravity = Gravity.CENTER;
      // The dialog is centered and full width, and its height follows the content.
      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      dialogWindow.setAttributes(params);
    }
  }

  private void disableStarButtons() {
    // disable all stars once one star has been clicked.
    starButton5.setEnabled(false);
    starButton4.setEnabled(false);
    starButton3.setEnabled(false);
    starButton2.setEnabled(false);
    starButton1.setEnabled(false);
  }

  public StarsDialogFragment withCancelable(boolean cancel) {
    this.setCancelable(cancel);
    return this;
  }

  public StarsDialogFragment withListener(OnSkipListener skipListener) {
    this.listener = skipListener;
    return this;
  }

  public interface OnSkipListener {
    void onSkip();
  }
}
