/*
 * Renders the user's owned second numbers as cards with a name, the number in local format, a
 * status, an expiry tag, and a region name plus flag. The region is found in two asynchronous
 * steps. The number is parsed to get a region code, then RegionManager turns that code into a
 * Country whose name and flag fill the row. Each card has a manage button and a message button
 * that start activities for a result with request code 9000, so the hosting activity receives both
 * outcomes in onActivityResult under the same code.
 */
package net.syladex.yolocall.secondnumber.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.widget.baserecyclerview.BaseRecyclerAdapter;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.region.RegionManager;
import net.syladex.yolocall.country.Country;
import net.syladex.yolocall.message.MessageActivity;
import net.syladex.yolocall.secondnumber.SecNumManageActivity;
import net.syladex.yolocall.secondnumber.SecondNumberUtils;
import net.syladex.yolocall.secondnumber.bean.OwnNumberBean;
import net.syladex.yolocall.utils.PhoneNumberFormatter;

public class SecondNumberAdapter extends BaseRecyclerAdapter<OwnNumberBean> {

    public SecondNumberAdapter(Context c) {
        super(c);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Any holder not of this adapter's own view holder type, or a null holder, leaves the row
        // unbound.
        if (holder == null || !SecondNumberViewHolder.class.isInstance(holder)) {
            return;
        }

        if (getItem(i) == null) {
            return;
        }

        final OwnNumberBean bean = getItem(i);
        final SecondNumberViewHolder viewHolder = (SecondNumberViewHolder) holder;
        // Resolve the number's region to show its name and flag.
        PhoneNumberParser.parse(context, bean.number, new ResponseCallback<PhoneNumber>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<PhoneNumber> response) {
                // A failed or empty parse stops here, leaving the location text and avatar as they
                // were.
                if (!response.isSuccess() || response.getData() == null) {
                    return;
                }

                PhoneNumber phoneNumber = response.getData();
                // In the second step the parsed region code is resolved to a Country, again
                // through a callback.
                RegionManager.getInstance(context).requestRegion(phoneNumber.getRegionCode(), new ResponseCallback<Country>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<Country> response) {
                        // On failure or with no data, neither the name nor the flag is changed.
                        if (!response.isSuccess() || response.getData() == null) {
                            return;
                        }

                        viewHolder.locationText.setText(response.getData().getName());

                        // When loadFlag returns null the avatar keeps its current image.
                        Bitmap bitmap = response.getData().loadFlag(context);
                        if (bitmap != null) {
                            viewHolder.avatarView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });

        viewHolder.nameText.setText(bean.name);
        // These fields are set right after the parse is requested, without waiting for either
        // callback.
        viewHolder.numberText.setText(PhoneNumberFormatter.formatLocalNumber(context, bean.number));
        viewHolder.statusText.setText(SecondNumberUtils.getStatusText(bean.status, bean.expireTime));
        // A number close to expiry gets the status text in one color and shows the tag; otherwise
        // the other color is used and the tag is hidden. Both branches set both, so a reused row
        // is reset.
        if (SecondNumberUtils.isExpiringSoon(bean.expireTime)) {
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.bi));
            viewHolder.tagText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.hq));
            viewHolder.tagText.setVisibility(View.GONE);
        }

        // The background is chosen from the position passed in, so a card's look depends on its
        // index.
        SecondNumberUtils.applyItemBackground(context, viewHolder.container, i);

        viewHolder.manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SecNumManageActivity.class);
                Bundle bundle = new Bundle();
                // The whole bean is passed as a Parcelable, which putParcelable requires
                // OwnNumberBean to be.
                bundle.putParcelable("extra_key_sec_number_do", bean);
                intent.putExtras(bundle);
                // The cast requires the adapter to have been built with an Activity context.
                ActivityLauncher.startActivityForResult((Activity) context, intent, 9000);
            }
        });

        viewHolder.messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageActivity.class);
                Bundle bundle = new Bundle();
                // Only the number string is sent here, under the same key the manage screen
                // receives the whole bean with.
                bundle.putString("extra_key_sec_number_do", bean.number);
                intent.putExtras(bundle);
                ActivityLauncher.startActivityForResult((Activity) context, intent, 9000);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.ey, viewGroup, false);
        return new SecondNumberViewHolder(view);
    }

    /**
     * The fields are package-private so binding reads them directly; each is looked up once when
     * the row is inflated.
     */
    public class SecondNumberViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        TextView nameText;
        TextView numberText;
        ImageView avatarView;
        TextView locationText;
        TextView statusText;
        TextView tagText;
        ImageView messageButton;
        ImageView manageButton;

        public SecondNumberViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.y_);
            nameText = itemView.findViewById(R.id.a5r);
            numberText = itemView.findViewById(R.id.a5m);
            avatarView = itemView.findViewById(R.id.n1);
            locationText = itemView.findViewById(R.id.a5p);
            statusText = itemView.findViewById(R.id.a5v);
            tagText = itemView.findViewById(R.id.a5u);
            messageButton = itemView.findViewById(R.id.o9);
            manageButton = itemView.findViewById(R.id.o_);
        }
    }
}
