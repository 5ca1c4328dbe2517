/*
 * Shows a five-star rating card that takes a single rating. A like on any star lights that star
 * and all lower ones, then disables all five. When the tapped star's animation ends, the tap is
 * counted, reported and flagged. A five-star rating then opens the rating guide, while any lower
 * rating opens feedback and closes the host activity. initView must run before initEvent, because
 * initEvent attaches listeners to the fields that initView fills.
 */
package net.syladex.yolocall.call.result.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.like.LikeButton;
import com.like.OnAnimationEndListener;
import com.like.OnLikeListener;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.widget.RatingGuideToast;
import net.syladex.yolocall.analytics2.CallResultCardReports;
import net.syladex.yolocall.supplement.FeedbackActivity;

/**
 * Fragment，用于展示评价星星的界面。
 */

public class ResultLikeFragment extends BaseFragment {

    private LikeButton starButton1;
    private LikeButton starButton2;
    private LikeButton starButton3;
    private LikeButton starButton4;
    private LikeButton starButton5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dn, null);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(getView());
        initEvent();
    }

    OnLikeListener likeListener = new OnLikeListener() {
        @Override
        public void liked(LikeButton button) {

            // 点亮被点击的星星及其之前的所有星星
            switch (button.getId()) {
                //点击五颗星
                case R.id.ke:
                    starButton5.setLiked(true);
                //点击四颗星
                case R.id.kz:
                    starButton4.setLiked(true);
                //点击三颗星
                case R.id.a1b:
                    starButton3.setLiked(true);
                //点击二颗星
                case R.id.a6p:
                    starButton2.setLiked(true);
                //点击一颗星
                case R.id.sm:
                    starButton1.setLiked(true);
                    //禁用所有星星按钮
                    disableStars();
                    break;
                default:
                    break;
            }


        }

        @Override
        public void unLiked(LikeButton button) {

        }
    };

    OnAnimationEndListener animationEndListener = new OnAnimationEndListener() {
        @Override
        public void onAnimationEnd(LikeButton button) {
            //记录用户点击的次数
            recordRatingClick();
            CallResultCardReports.reportCardType9Action2(getContext());
            if (getActivity() == null) {
                return;
            }
            // The rating flag is written for every star count, not only for five.
            CacheHelper.put("sp_key_feedback_rate", true);
            // The button passed in decides the route by its id: the fifth star opens the rating
            // guide and leaves the page open, and any other star goes to feedback.
            if (button.getId() == R.id.ke) {
                RatingGuideToast.go(getContext(), "net.syladex.indiacall");
            } else {
                FeedbackActivity.start(getContext());
                //结束当前页面
                getActivity().finish();
            }

        }
    };

    private void initEvent() {

        starButton1.setOnLikeListener(likeListener);
        starButton2.setOnLikeListener(likeListener);
        starButton3.setOnLikeListener(likeListener);
        starButton4.setOnLikeListener(likeListener);
        starButton5.setOnLikeListener(likeListener);

        starButton5.setOnAnimationEndListener(animationEndListener);
        starButton1.setOnAnimationEndListener(animationEndListener);
        starButton2.setOnAnimationEndListener(animationEndListener);
        starButton3.setOnAnimationEndListener(animationEndListener);
        starButton4.setOnAnimationEndListener(animationEndListener);
    }

    private void initView(View view) {
        starButton1 = view.findViewById(R.id.sm);
        starButton2 = view.findViewById(R.id.a6p);
        starButton3 = view.findViewById(R.id.a1b);
        starButton4 = view.findViewById(R.id.kz);
        starButton5 = view.findViewById(R.id.ke);
    }

    /**
     * 记录用户点击过星星多少次。
     */
    private void recordRatingClick() {
        // Reads the stored count with 0 as the default and writes it back plus one, so 2 becomes
        // 3.
        int num = SPUtils.getInstance().getInt("sp_key_call_key_click_stars_num", 0);
        SPUtils.getInstance().put("sp_key_call_key_click_stars_num", num + 1);
    }

    /**
     * 禁用星星
     */
    private void disableStars() {
        starButton5.setEnabled(false);
        starButton4.setEnabled(false);
        starButton3.setEnabled(false);
        starButton2.setEnabled(false);
        starButton1.setEnabled(false);
    }
}
