/*
 * Supplies one row per AppInfo, showing its icon and name. The list given to the constructor or to
 * setDataList is held by reference, and setDataList tells the attached view to redraw.
 */
package net.syladex.yolocall.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.applist.AppInfo;

public class InviteChannelAdapter extends BaseAdapter {

  private Context mContext;
  private List<AppInfo> mDataList = new ArrayList<>();

  public InviteChannelAdapter(Context context, List<AppInfo> dataList) {
    this.mContext = context;
    this.mDataList = dataList;
  }

  @Override
  public int getCount() {
    return mDataList == null ? 0 : mDataList.size();
  }

  @Override
  public Object getItem(int position) {

    // Returns null for a null or empty list; otherwise the position goes straight to List.get.
    return  mDataList == null || mDataList.size() == 0 ? null : mDataList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // A row is inflated only when there is no recycled view to reuse.
      convertView = LayoutInflater.from(mContext).inflate(R.layout.dy, null);
    }

    ImageView iconView = convertView.findViewById(R.id.nh);
    TextView nameView = convertView.findViewById(R.id.ni);

    // A null item from getItem throws inside this block and is caught, so the view is returned
    // without new content.
    try {

      AppInfo appInfo = (AppInfo) getItem(position);

      iconView.setImageDrawable(appInfo.getIcon());
      nameView.setText(appInfo.getAppName());
      // Stores the AppInfo on the row view, so code holding only the view can read it back with
      // getTag.
      convertView.setTag(appInfo);
    } catch (NullPointerException e) {
      e.printStackTrace();
    }

    return convertView;
  }

  public void setDataList(List<AppInfo> dataList) {
    this.mDataList = dataList;
    notifyDataSetChanged();
  }
}
