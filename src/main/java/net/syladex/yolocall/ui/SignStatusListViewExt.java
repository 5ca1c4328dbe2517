/*
 * Row of sign-in day cells. It inflates a layout whose vt container holds the cells.
 * setCurrentSignDay marks each cell finished or not from the saved day, fills in its credit value
 * and animates the cell for the saved day.
 */
package net.syladex.yolocall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import net.syladex.indiacall.R;

public class SignStatusListViewExt extends RelativeLayout {

    private RelativeLayout mLlFeedStatusIcon;

    public SignStatusListViewExt(Context context) {
        this(context, null);
    }

    public SignStatusListViewExt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignStatusListViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cd, this);
        mLlFeedStatusIcon = findViewById(R.id.vt);
    }

    /**
     * Each child of vt must be a SignStatusItemViewExt except the one at index 6, which must be a
     * SignStatusItemSpecialView, or the cast fails. mCreditList needs an entry for every child.
     * With mSaveSignDay 2, cells 0 to 2 are finished and cell 2 animates; with -1, no cell is
     * finished and none animates.
     */
    public void setCurrentSignDay(int mSaveSignDay, int[] mCreditList) {
        int count = mLlFeedStatusIcon.getChildCount();
        for (int i = 0; i < count; i++) {
            // Index 6 holds the special cell.
            if (i == 6) {
                SignStatusItemSpecialView mCurrentItem = (SignStatusItemSpecialView) mLlFeedStatusIcon.getChildAt(i);
                mCurrentItem.initItemStatus(mSaveSignDay >= i, mCreditList[i]);
                if (mSaveSignDay == i) {
                    mCurrentItem.startAnimation();
                }
            } else if (i != 6) {
                SignStatusItemViewExt mCurrentItem = (SignStatusItemViewExt) mLlFeedStatusIcon.getChildAt(i);
                mCurrentItem.initItemStatus(mSaveSignDay >= i, mCreditList[i]);
                if (mSaveSignDay == i) {
                    mCurrentItem.startAnimation();
                }
            }
        }
    }
}
