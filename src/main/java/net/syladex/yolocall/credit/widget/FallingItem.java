/*
 * Models one falling sprite for a particle-style animation, where each draw call first advances
 * the position and then paints the bitmap. Motion combines a fixed fall speed per frame with a
 * horizontal drift set by the sine of the item's angle. When the item leaves the area, it is moved
 * back above the top with a newly chosen speed and angle. Builder holds the image and the speed,
 * swing and randomness settings, and the public constructor copies them and places the item at a
 * random point in or above the area.
 */
package net.syladex.yolocall.credit.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import java.util.Random;

public class FallingItem {
    private static final int DEFAULT_ANGLE = 0;
    private static final int DEFAULT_SPEED_UNUSED = 10;
    private static final int DEFAULT_SWING = 10;
    private static final float MAX_ANGLE = (float) (Math.PI / 2);
    /**
     * This is the builder the item was made from; prepareImage reads its image to choose the
     * bitmap that gets drawn.
     */
    public Builder config;
    public int speed;
    public int swingRange;
    private Bitmap bitmap;
    private boolean randomSpeed;
    private boolean randomScale;
    private boolean randomSwing;
    private boolean randomRotation;
    private int areaWidth;
    private int areaHeight;
    private int startX;
    private int startY;
    private float width;
    private float height;
    private float angle;
    public float fallSpeed;
    private Random random;
    public float posX;
    public float posY;

    private void sway() {
        // Each frame moves the item sideways by sin(angle) × 10, so an angle of 0.2 moves it about
        // 1.99 px. With randomRotation, the angle also drifts by up to 0.0025 in either direction
        // per frame and is not clamped again here.
        this.posX = (float) ((double) this.posX + Math.sin((double) this.angle) * 10.0D);
        if (this.randomRotation) {
            this.angle = (float) ((double) this.angle + (double) ((float) (this.random.nextBoolean() ? -1 : 1)) * Math.random() * 0.0025D);
        }

    }

    private void fall() {
        this.posY += this.fallSpeed;
    }

    private void prepareImage() {
        if (this.randomScale) {
            // Random scale picks a factor from 0.1 to 1.0 in steps of 0.1 and applies it to the
            // builder image, so a factor of 0.5 turns a 40x40 image into 20x20.
            float percent = (float) (1 + this.random.nextInt(10)) * 0.1F;
            float newWidth = (float) this.config.image.getWidth() * percent;
            float newHeight = (float) this.config.image.getHeight() * percent;
            this.bitmap = scaleBitmap(this.config.image, (int) newWidth, (int) newHeight);
        } else {
            this.bitmap = this.config.image;
        }

        this.width = (float) this.bitmap.getWidth();
        this.height = (float) this.bitmap.getHeight();
    }

    private void randomizeSpeed() {
        if (this.randomSpeed) {
            // Random speed multiplies the base speed by 1.1, 1.2 or 1.3, so a speed of 10 gives
            // 11, 12 or 13 px per frame.
            this.fallSpeed = (float) ((double) ((float) (this.random.nextInt(3) + 1)) * 0.1D + 1.0D) * (float) this.speed;
        } else {
            this.fallSpeed = (float) this.speed;
        }

    }

    private void randomizeAngle() {
        if (this.randomSwing) {
            // The swing range divided by 50 gives radians. Random swing picks a value of either
            // sign below that size, so a range of 25 gives an angle in (-0.5, 0.5). The result is
            // then clamped to ±π/2.
            this.angle = (float) ((double) ((float) (this.random.nextBoolean() ? -1 : 1)) * Math.random() * (double) ((float) this.swingRange) / 50.0D);
        } else {
            this.angle = (float) this.swingRange / 50.0F;
        }

        if (this.angle > MAX_ANGLE) {
            this.angle = MAX_ANGLE;
        } else if (this.angle < -MAX_ANGLE) {
            this.angle = -MAX_ANGLE;
        }

    }

    private void reset() {
        // Placing the top one bitmap height above the edge keeps the item hidden until it falls
        // back in. posX is left as it was.
        this.posY = -this.height;
        this.randomizeSpeed();
        this.randomizeAngle();
    }

    public void draw(Canvas canvas) {
        // The update runs before the bitmap is drawn, so each call moves the item by exactly one
        // frame.
        this.update();
        canvas.drawBitmap(this.bitmap, this.posX, this.posY, null);
    }

    public FallingItem(Builder builder, int areaWidth, int areaHeight) {
        this.random = new Random();
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        // Start X can be anywhere across the width, and start Y anywhere from one area height
        // above the top down to the top, so items enter at staggered times. Both area sizes must
        // be positive, because Random.nextInt rejects bounds of zero or less.
        this.startX = this.random.nextInt(areaWidth);
        this.startY = this.random.nextInt(areaHeight) - areaHeight;
        this.posX = (float) this.startX;
        this.posY = (float) this.startY;
        this.config = builder;
        this.randomSpeed = builder.randomSpeed;
        this.randomScale = builder.randomScale;
        this.randomSwing = builder.randomSwing;
        this.randomRotation = builder.randomRotation;
        this.speed = builder.speed;
        this.swingRange = builder.angle;
        this.randomizeSpeed();
        // prepareImage sets bitmap and height, which update and reset read later, so it must run
        // before the first draw.
        this.prepareImage();
        this.randomizeAngle();
    }

    private void update() {
        this.sway();
        this.fall();
        // A reset happens once the item has fallen past the bottom or drifted more than a bitmap
        // width outside either side.
        if (this.posY > (float) this.areaHeight || this.posX < (float) (-this.bitmap.getWidth()) || this.posX > (float) (this.areaWidth + this.bitmap.getWidth())) {
            this.reset();
        }

    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables that are not opaque (opacity other than PixelFormat.OPAQUE, -1) get ARGB_8888
        // to keep alpha, while opaque ones use RGB_565. The intrinsic size must be positive,
        // because createBitmap rejects zero or negative dimensions.
        Bitmap.Config config = drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Separate factors stretch the whole source to the requested size with filtering, so 80x40
        // scaled to 40x40 uses factors of 0.5 and 1.0.
        float scaleWidth = (float) newWidth / (float) width;
        float scaleHeight = (float) newHeight / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * build() uses this constructor. It copies the builder's settings and image but sets no area,
     * position, fall speed or angle.
     */
    private FallingItem(Builder builder) {
        this.config = builder;
        this.speed = builder.speed;
        this.bitmap = builder.image;
        this.randomSpeed = builder.randomSpeed;
        this.randomScale = builder.randomScale;
        this.randomSwing = builder.randomSwing;
        this.randomRotation = builder.randomRotation;
    }

    /**
     * The defaults are speed 10, angle 0 and all randomness off.
     */
    public static final class Builder {
        private Bitmap image;
        private int speed;
        private int angle;
        private boolean randomSpeed;
        private boolean randomScale;
        private boolean randomSwing;
        private boolean randomRotation;

        public Builder(Drawable drawable) {
            this.speed = 10;
            this.angle = 0;
            this.image = FallingItem.drawableToBitmap(drawable);
            this.randomSpeed = false;
            this.randomScale = false;
            this.randomSwing = false;
            this.randomRotation = false;
        }

        public Builder(Bitmap bitmap) {
            this.speed = 10;
            this.angle = 0;
            this.image = bitmap;
            this.randomSpeed = false;
            this.randomScale = false;
            this.randomSwing = false;
            this.randomRotation = false;
        }

        public FallingItem.Builder setSpeed(int speed) {
            this.speed = speed;
            return this;
        }

        public FallingItem.Builder setSpeedRandom(int speed, boolean randomSpeed) {
            this.speed = speed;
            this.randomSpeed = randomSpeed;
            return this;
        }

        public FallingItem.Builder setSize(int width, int height) {
            // The size setters rescale the stored image immediately, so calling them again
            // resamples a bitmap that is already scaled.
            this.image = FallingItem.scaleBitmap(this.image, width, height);
            return this;
        }

        public FallingItem.Builder setSizeRandom(int width, int height, boolean randomScale) {
            this.image = FallingItem.scaleBitmap(this.image, width, height);
            this.randomScale = randomScale;
            return this;
        }

        public FallingItem.Builder setAngle(int angle, boolean randomSwing, boolean randomRotation) {
            // This value is the swing range that randomizeAngle later divides by 50, not an angle
            // in degrees or radians.
            this.angle = angle;
            this.randomSwing = randomSwing;
            this.randomRotation = randomRotation;
            return this;
        }

        public FallingItem build() {
            return new FallingItem(this);
        }


    }
}
