/*
 * Pages a fixed list of prebuilt views, where each page's key object is the view itself.
 * instantiateItem adds the view to the pager and returns it, isViewFromObject compares by
 * identity, and destroyItem takes the view back out.
 */
package net.syladex.yolocall.secondnumber.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<View> views;

    public ViewPagerAdapter(Context context, List<View> views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity works here because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
