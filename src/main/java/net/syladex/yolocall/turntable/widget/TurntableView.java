/*
 * Draws a prize wheel of equal slices and spins it by animating the view's own rotation property.
 * setData stores the slice values and the per-slice angle, onMeasure sets the size and radius, and
 * onDraw paints sectors in alternating colors with a label or an icon in each. startSpin begins an
 * endless constant-speed turn, and spinToItem must come after it. spinToItem snaps the rotation to
 * the chosen slice, which fires the end callback that shows TurntableDialog, credits coins and
 * reports the action. The host context must be an AppCompatActivity, because the end callback
 * casts it to one.
 */
package net.syladex.yolocall.turntable.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.analytics2.TurnTableReportUtils;
import net.syladex.yolocall.base.widget.BaseInitDialogFragment;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.turntable.dialog.TurntableDialog;

public class TurntableView extends View {

    private int primaryColor; // 颜色1
    private int secondaryColor;// 颜色2
    private int textColor; // 文本颜色
    private float textSize;// 文字大小
    /**
     * Size used when the parent measures with AT_MOST, as with wrap_content.
     */
    private int defaultWidth = 400;
    private int defaultHeight = 400;
    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    private float startAngle = 0; // 起始执行角度
    /**
     * Whole degrees per slice, recomputed on every onDraw: 8 slices give 360 / 8 = 45.
     */
    private int sliceAngle; // 每等份角度
    private int totalAngle = 360; // 总角度
    private int halfCircle = 180;
    private int quarterCircle = 90;
    /**
     * Set to half the measured width in onMeasure, so the wheel's center assumes the view is
     * square.
     */
    private int centerPos; // 中心位置
    private int radius;
    private List<Integer> data;// 数据
    /**
     * Set in setData by integer division before widening to float, so 7 slices give 51.0 rather
     * than 51.43.
     */
    private float itemAngle; // 每等份角度
    private float rotationOffset = 0;
    private List<String> labels = new ArrayList<>();

    public TurntableView(Context context) {
        this(context, null);
    }

    public TurntableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index within R.styleable.TurntableView. When unset they default
        // to red, blue, white and 25 px.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TurntableView, 0, 0);
        primaryColor = typedArray.getColor(1, Color.RED);
        secondaryColor = typedArray.getColor(2, Color.BLUE);
        textColor = typedArray.getColor(4, Color.WHITE);
        textSize = typedArray.getDimension(5, 25f);
        typedArray.recycle(); // 回收资源
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Nullable
    public List<Integer> getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画布旋转5.5个等份角度
        canvas.rotate(5 * itemAngle + itemAngle / 2, centerPos, centerPos);
        // The rotation above turns the canvas 5.5 slices about the center, for example 5 * 45 +
        // 22.5 = 247.5 degrees with 8 slices. With no data nothing more is drawn.
        if (data == null) {
            return;
        }

        // 基础数据
        sliceAngle = totalAngle / data.size();

        // startAngle is a field that advances by sliceAngle after each slice, so it carries over
        // between draws. With 8 slices it advances exactly 360 per draw and the slices land in the
        // same places.
        for (int i = 0; i < data.size(); i++) {
            int data = this.data.get(i);
            // Odd indexes take primaryColor and even ones secondaryColor, so neighboring slices
            // alternate.
            if ((i & 1) == 1) { // 如果i与1的二进制补码都为1 则i为奇数
                paint.setColor(primaryColor);
            } else {
                paint.setColor(secondaryColor);
            }

            // 每一等份的矩形区域，弧形
            RectF rect = new RectF(0, 0, viewWidth, viewHeight);
            // The arc rectangle spans the full measured width and height.
            canvas.drawArc(rect,// 弧线所使用的矩形区域大小
                    startAngle, // 开始角度
                    sliceAngle,// 扫过的角度
                    true,// 是否使用中心
                    paint);// 绘制扇形
            // A value of -9999 marks an icon slice, 0 draws "Thanks", and any other value draws
            // "+value" along the slice's outer arc.
            if (data != -9999) {
                if (data == 0) {
                    paint.setColor(textColor); // 设置颜色
                    paint.setTextSize(textSize); // 设置字体大小
                    paint.setLetterSpacing(0.3f);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                    // 使用path绘制路径文字
                    Path arcPath = new Path();
                    arcPath.addArc(rect, startAngle, sliceAngle);
                    // 水平偏移量，居中显示
                    float hOffset = (float) (viewWidth
                            * Math.PI / this.data.size() / 2 - paint.measureText("Thanks") / 2);
                    // 弧形的垂直偏移量
                    float vOffset = viewWidth / 8;
                    // hOffset centers the text along the slice's arc: the arc length is pi * width
                    // / size, and the code takes half of that minus half the text width. For width
                    // 400 and 8 slices that is 400 * pi / 8 / 2, about 78.5 px, minus half the
                    // width of "Thanks". vOffset is width / 8 by integer division, 50 px at width
                    // 400, and it pushes the text inward from the rim.
                    canvas.drawTextOnPath("Thanks", arcPath, hOffset, vOffset, paint);
                } else {
                    paint.setColor(textColor); // 设置颜色
                    paint.setTextSize(textSize); // 设置字体大小
                    paint.setLetterSpacing(0.3f);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                    // 使用path绘制路径文字
                    Path arcPath = new Path();
                    arcPath.addArc(rect, startAngle, sliceAngle);
                    // 水平偏移量，居中显示
                    float hOffset = (float) (viewWidth
                            * Math.PI / this.data.size() / 2 - paint.measureText(data + "") / 2);
                    // 弧形的垂直偏移量
                    float vOffset = viewWidth / 8;
                    // Placement uses the same hOffset and vOffset formulas as the "Thanks" case.
                    canvas.drawTextOnPath("+" + data, arcPath, hOffset, vOffset, paint);
                }
            }
            if (data == -9999) {
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.f0);
                // 从图形的中心点开始定位插入小图标
                int iconSize = centerPos / 10; // 图标半宽
                // The icon sits at the slice's middle angle. sliceAngle / 2 is integer division,
                // so a 45-degree slice gives 22.
                float iconAngle = (float) Math.toRadians(startAngle + sliceAngle / 2); // 图标位于每块奖区的中间位置
                int iconRadius = centerPos - viewWidth / 8;
                float left = (float) (radius + iconRadius * Math.cos(iconAngle)); // 定位图片的x坐标位置
                float top = (float) (radius + iconRadius * Math.sin(iconAngle)); // 定位图片的y坐标位置
                // With width 400, centerPos is 200, iconRadius is 200 - 50 = 150 and iconSize is
                // 20, so the icon is a 40 px square centered 150 px from the middle.
                RectF rectFImg = new RectF(left - iconSize, top - iconSize, left + iconSize, top + iconSize);
                canvas.drawBitmap(icon, null, rectFImg, null);
            }
            startAngle += sliceAngle;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 测量模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST falls back to 400. EXACTLY and UNSPECIFIED take the size from the spec, which
        // for UNSPECIFIED may be 0.
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED: // 不指定
                viewWidth = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                viewWidth = defaultWidth;
                break;
            case MeasureSpec.EXACTLY:
                viewWidth = widthSize;
                break;
        }
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED: // 不指定
                viewHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                viewHeight = defaultHeight;
                break;
            case MeasureSpec.EXACTLY:
                viewHeight = heightSize;
                break;
        }
        // Both the radius and the center come from the width alone.
        radius = viewWidth / 2;
        centerPos = radius;
        setMeasuredDimension(viewWidth, viewHeight);
    }
    private ObjectAnimator rotationAnimator;
    private float targetAngle;

    /**
     * Replaces rotationAnimator with an endless 0-to-360 turn on the view's rotation property, one
     * turn per 800 ms at constant speed. targetAngle is always 360 here.
     */
    public void startSpin() {
        targetAngle = totalAngle;

        String toastText = "旋转角度：" + targetAngle;

        rotationAnimator = ObjectAnimator.ofFloat(TurntableView.this, "rotation",
                0f, targetAngle);
        // -1 is ValueAnimator.INFINITE, so the turn repeats until end() is called.
        rotationAnimator.setRepeatCount(-1);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.setDuration(800);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
    }
    public void setData(List<Integer> data) {
        this.data = data;
        // The list must be non-empty because its size is the divisor. invalidate() requests a
        // redraw with the new slices.
        this.itemAngle = totalAngle / data.size();
        invalidate();
    }

    /**
     * startSpin must have run first, or rotationAnimator is null. The method sets one target value
     * and calls end(), which jumps the rotation there at once and fires onAnimationEnd. For
     * example, yloution 3 with 8 slices gives 135 degrees. credits is either "Thanks" or a number
     * string.
     */
    public void spinToItem(TextView textView1, int yloution, String credits) {
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                TurntableDialog turntableDialog = new TurntableDialog();
                AppCompatActivity activity = (AppCompatActivity) getContext();
                turntableDialog.setViewInitializer(new BaseInitDialogFragment.ViewInitializer() {
                    @Override
                    public void initView(View view) {
                        TextView tvCredit = view.findViewById(R.id.a2v);
                        ImageView imageView = view.findViewById(R.id.nt);
                        TextView viewById = view.findViewById(R.id.a4o);
                        // "Thanks" hides the image and the a4o text and adds no coins. Any other
                        // value must parse as a long; its coins are added and textView1 is
                        // refreshed with the credit hint.
                        if (credits.equals("Thanks")){
                            imageView.setVisibility(GONE);
                            viewById.setVisibility(GONE);
                        }else {
                            imageView.setVisibility(VISIBLE);
                            viewById.setVisibility(VISIBLE);
                            RewardManager.getInstance().addCoins(Long.valueOf(credits));
                            textView1.setText(CreditDialogHelper.getCreditHintText());
                        }

                        tvCredit.setText("+" + credits);
                    }
                });

                // showNow adds the dialog synchronously under the tag "dialog".
                turntableDialog.showNow(activity.getSupportFragmentManager(), "dialog");

                // targetAngle is 360 from startSpin, so this stores 0.
                TurntableView.this.rotationOffset = targetAngle % 360;
                // Clearing the listeners means the next spinToItem adds a fresh one without this
                // callback firing again.
                rotationAnimator.removeAllListeners();
                TurnTableReportUtils.reportTurnTableAction(getContext(),
                        3, 0,TurnTableReportUtils.contextAdsAvailableToInt(getContext()));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // A single float value becomes the animator's end value, which end() applies immediately.
        rotationAnimator.setFloatValues(yloution * itemAngle);
        rotationAnimator.end();
    }
}
