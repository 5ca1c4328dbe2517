/*
 * Shows one intro page whose image is picked by the "position" argument that WelcomeActivity
 * supplies. The view is inflated once and reused on later onCreateView calls.
 */
package net.syladex.yolocall.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;

public class WelcomeFragment extends BaseFragment {

  private View rootView;
  private String title1;
  private String title2;

  /**
   * Indexed by the position argument, so positions 0 to 2 are valid.
   */
  private int[] imageResources = new int[]{ R.mipmap.fd, R.mipmap.fe, R.mipmap.ff };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (rootView != null) {
      // A view can have only one parent, so the kept view is detached before it is returned again.
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) parent.removeView(rootView);
      return rootView;
    }

    rootView = inflater.inflate(R.layout.df, container, false);

    return rootView;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    initView();
  }

  private void initView() {
    // Requires the arguments that addIndicators sets; without them getArguments() would be null.
    title1 = (String) getArguments().get("title_1");
    title2 = (String) getArguments().get("title_2");
    int position = (Integer) getArguments().get("position");

    ImageView imageView = rootView.findViewById(R.id.a87);
    imageView.setImageResource(imageResources[position]);
  }
}
