/*
 * Card view for one game entry: it inflates its layout into itself on construction, keeps
 * references to the child views, then fills them from either an icon, title and new-flag triple or
 * a whole GameEntrance. The three shorter constructors chain to the four-argument one, so initView
 * runs for each way the view is created. The remaining-time text is set separately through
 * initRemainTime, and the player count is drawn at random near the entrance's own number on each
 * updateView call.
 */
package net.syladex.yolocall.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Random;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.cloud.server.response.GameEntrance;
import net.syladex.yolocall.image.ImageLoader;

public class GameEntranceItemView extends FrameLayout {

    private TextView mTvRemainTime;

    private TextView mTvGameTitle;

    private ImageView mImgGameIcon;

    private TextView mTvGameDesc;

    private TextView mTvGamePlayers;

    private TextView mTvGameCredit;

    private RatingBar mRbGame;

    private TextView mTvGameNewFlag;

    public GameEntranceItemView(@NonNull Context context) {
        this(context,null);
    }

    public GameEntranceItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GameEntranceItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }
    public GameEntranceItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children directly to this
        // FrameLayout, which is why the findViewById calls below can find them; they must run
        // after it.
        LayoutInflater.from(context).inflate(R.layout.hl,this);

        mImgGameIcon = findViewById(R.id.o2);
        mTvGameTitle = findViewById(R.id.a3n);
        mTvGameNewFlag = findViewById(R.id.a3o);
        mTvRemainTime = findViewById(R.id.a3m);
        mTvGameDesc = findViewById(R.id.a3k);
        mTvGamePlayers = findViewById(R.id.a3l);
        mTvGameCredit = findViewById(R.id.a3j);
        mRbGame = findViewById(R.id.uf);
    }

    public void initRemainTime(int days,int hours){
        // Days and hours are passed as strings into the formatted resource R.string.ij, so the
        // wording and order of the text come from that resource.
        mTvRemainTime.setText(getResources().getString(R.string.ij,String.valueOf(days),String.valueOf(hours)));
    }

    public void updateView(String iconUrl, String title, boolean isNew) {
        // A fallback drawable is given here for the icon, whereas the GameEntrance overload loads
        // the URL with no fallback.
        ImageLoader.loadStringWithDrawable(getContext(),mImgGameIcon,iconUrl,getResources().getDrawable(R.mipmap.c2));
        mTvGameTitle.setText(title);
        mTvGameNewFlag.setVisibility(isNew?VISIBLE:GONE);
    }

    // Returns a pseudo-random player count around the given range.
    private String getRandomPlayer(int start,int end) {
        Random random = new Random();

        // The range is kept to counts of zero or more; with start 900 and end 1100, nextInt(201)
        // gives 0..200, so the result lies in 900..1100.
        start = Math.max(start, 0);
        end = Math.max(end, start);
        int value = start + random.nextInt(end - start + 1);

        return String.valueOf(value);
    }

    public void updateView(GameEntrance entrance) {
        ImageLoader.loadString(getContext(),mImgGameIcon,entrance.getIconUrl());
        mTvGameTitle.setText(entrance.getTitle());
        mTvGameNewFlag.setVisibility(entrance.isNewGame()?VISIBLE:GONE);
        mTvGameDesc.setText(entrance.getDescription());
        mRbGame.setRating(entrance.getRating());
        // The credit is shown with a trailing plus, so 20 becomes "20+".
        mTvGameCredit.setText(entrance.getCredit() + "+");
        // The shown count is picked anew on every call within playerNum plus or minus 100: a
        // playerNum of 1000 gives 900..1100, while 50 gives a start of -50 clamped to 0, so
        // 0..150.
        mTvGamePlayers.setText(getRandomPlayer(entrance.getPlayerNum()-100,entrance.getPlayerNum() + 100));
    }
}
