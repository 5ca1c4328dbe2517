/*
 * Shows a non-cancelable reminder dialog that asks the user to invite friends, with the invite
 * credit limit taken from cloud config. setUpViews wires a close button and an invite button,
 * binds the two credit views, starts observing the config, saves the show time and reports the
 * show. The invite button reports a click, opens the share flow and dismisses.
 */
package net.syladex.yolocall.invite;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.ui.widget.AbstractCustomDialogFragment;
import net.syladex.yolocall.analytics2.InviteReportUtils;
import net.syladex.yolocall.cloudconfig.CloudConfigViewModel;

public class InviteRemindDialogFragment extends AbstractCustomDialogFragment {

  private TextView creditLimitView;
  private TextView creditLimitMessageView;

  @Override
  public void setUpViews() {
    // The close button only dismisses; nothing is reported.
    findView(R.id.mq).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismiss();
          }
        }
    );

    findView(R.id.a46).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            InviteReportUtils.reportInviteClick(getContext(), "ud_remind_invite");
            // The click report carries the same "ud_remind_invite" tag as the show report, while
            // the share flow gets "invite_remind".
            InviteHelper.openShare(getActivity(), "invite_remind");
            dismiss();
          }
        }
    );

    creditLimitView = findView(R.id.a40);
    creditLimitMessageView = findView(R.id.a47);

    // This must follow the findView calls above, because the callback writes into both text views.
    initObserver();

    // statistics.
    initData();
    InviteReportUtils.reportInviteShow(getContext(), "ud_remind_invite");
  }

  @Override
  public View createContentView() {
    return LayoutInflater.from(getContext()).inflate(R.layout.cc, null);
  }

  public InviteRemindDialogFragment() {
    // Set in the constructor, so back presses and outside taps never close the dialog; only the
    // two buttons dismiss it.
    setCancelable(false);
  }

  private void initData() {
    // Stores the show time in epoch milliseconds under the reminder's last-show key.
    CacheHelper.put("sp_key_invite_invite_remain_last_show_ts", System.currentTimeMillis());
  }

  private void initObserver() {
    CloudConfigViewModel cloudConfigViewModel = ViewModelProviders.of(this).get(CloudConfigViewModel.class);
    cloudConfigViewModel.getCloudConfigData().observe(this, new Observer<CloudConfigResponse>() {
      @Override
      public void onChanged(CloudConfigResponse cloudConfigResponse) {
        if (cloudConfigResponse != null) {
          // The same limit is shown twice: once as a bare number and once inside the jy message.
          creditLimitView.setText(String.valueOf(cloudConfigResponse.getCreditInviteLimit()));
          creditLimitMessageView.setText(
              getResources().getString(R.string.jy, String.valueOf(cloudConfigResponse.getCreditInviteLimit()))
          );
        }
      }
    });
  }
}
