/*
 * Maps a progress fraction in [0, 1] to an eased fraction by sending each Ease constant to a curve
 * formula. The quad-to-quint cases share three power helpers, the sine cases are computed inline,
 * and the elastic, back, bounce and circular cases have their own private helpers. The in, out and
 * in-out forms follow one pattern: out mirrors in, and in-out runs the in curve over the first
 * half and the out curve over the second, each at half height. All helpers are static and keep no
 * state, so calls need no order.
 */
package net.syladex.yolocall.common.util;

import androidx.annotation.NonNull;

/**
 * Easing functions for the {@link Ease} curves.
 */
class Easing {

    /**
     * Apply easing to a value in range of [0, 1].
     *
     * @param ease  Ease
     * @param value float [0, 1]
     * @return the eased value
     */
    public static float ease(@NonNull Ease ease, float value) {
        // The exponent passed to the power helpers sets the curve's steepness, 2 for quad up to 5
        // for quint, so at value 0.5 QUAD_IN gives 0.25 and QUINT_IN gives 0.03125.
        switch (ease) {
            case QUAD_IN:
                return easeIn(value, 2);
            case QUAD_OUT:
                return easeOut(value, 2);
            case QUAD_IN_OUT:
                return easeInOut(value, 2);
            case CUBIC_IN:
                return easeIn(value, 3);
            case CUBIC_OUT:
                return easeOut(value, 3);
            case CUBIC_IN_OUT:
                return easeInOut(value, 3);
            case QUART_IN:
                return easeIn(value, 4);
            case QUART_OUT:
                return easeOut(value, 4);
            case QUART_IN_OUT:
                return easeInOut(value, 4);
            case QUINT_IN:
                return easeIn(value, 5);
            case QUINT_OUT:
                return easeOut(value, 5);
            case QUINT_IN_OUT:
                return easeInOut(value, 5);
            case SINE_IN:
                return (float) (1 - Math.cos(value * Math.PI / 2));
            case SINE_OUT:
                return (float) Math.sin(value * Math.PI / 2);
            case SINE_IN_OUT:
                // Half a cosine wave shifted into [0, 1]: value 0 gives 0, 0.5 gives 0.5, 1 gives
                // 1.
                return (float) (-0.5 * (Math.cos(Math.PI * value) - 1));
            case ELASTIC_IN:
                return elasticIn(value, 1, 0.3);
            case ELASTIC_OUT:
                return elasticOut(value, 1, 0.3);
            case ELASTIC_IN_OUT:
                return elasticInOut(value, 1, 0.45);
            case BACK_IN:
                return backIn(value);
            case BACK_OUT:
                return backOut(value);
            case BACK_IN_OUT:
                return backInOut(value, 1.7f);
            case BOUNCE_IN:
                return bounceIn(value);
            case BOUNCE_OUT:
                return bounceOut(value);
            case BOUNCE_IN_OUT:
                // Each bounce half is squeezed into half the range: value 0.25 evaluates
                // bounceIn(0.5) and halves it, while value 0.75 evaluates bounceOut(0.5) and maps
                // it into [0.5, 1].
                if (value < 0.5) {
                    return bounceIn(2 * value) * 0.5f;
                } else {
                    return bounceOut(2 * value - 1) * 0.5f + 0.5f;
                }
            case CIRC_IN:
                return circleIn(value);
            case CIRC_OUT:
                return circleOut(value);
            case CIRC_IN_OUT:
                return circleInOut(value);
            case LINEAR:
                return value;
            // Constants without their own case return the input unchanged, the same as LINEAR.
            default:
                return value;
        }
    }

    private static float easeIn(float t, double e) {
        return (float) Math.pow(t, e);
    }

    private static float easeOut(float t, double e) {
        return (float) (1 - Math.pow(1 - t, e));
    }

    /**
     * Doubling t picks the half. For e = 2, t = 0.25 becomes 0.5 and returns 0.5 * 0.25 = 0.125. t
     * = 0.75 becomes 1.5 and returns 1 - 0.5 * 0.25 = 0.875, so the halves meet at 0.5.
     */
    private static float easeInOut(float t, double e) {
        if ((t *= 2) < 1) {
            return (float) (0.5 * Math.pow(t, e));
        }
        return (float) (1 - 0.5 * Math.abs(Math.pow(2 - t, e)));
    }

    /**
     * Endpoints are returned as given because the exponential term never reaches zero, which would
     * leave a small nonzero value at t = 0.
     */
    private static float elasticIn(float t, double a, double p) {
        if (t == 0 || t == 1) return t;
        // s is the phase shift. With a = 1, asin(1) is π/2, so s = p / 4, and the sine term is
        // aligned so the curve lands exactly on its end value.
        double s = p / (2 * Math.PI) * Math.asin(1 / a);
        return (float) -(a * Math.pow(2, 10 * (t -= 1)) *
                Math.sin((t - s) * 2 * Math.PI / p));
    }

    private static float elasticOut(float t, double a, double p) {
        if (t == 0 || t == 1) return t;
        double s = p / (2 * Math.PI) * Math.asin(1 / a);
        return (float) (a * Math.pow(2, -10 * t) *
                Math.sin((t - s) * 2 * Math.PI / p) + 1);
    }

    /**
     * The second half is scaled by 0.5 and lifted by 1, so at t = 0.5 both formulas give 0.5 and
     * the halves join there.
     */
    private static float elasticInOut(float t, double a, double p) {
        double s = p / (2 * Math.PI) * Math.asin(1 / a);
        if ((t *= 2) < 1) {
            return (float) (-0.5 * (a * Math.pow(2, 10 * (t -= 1)) *
                    Math.sin((t - s) * 2 * Math.PI / p)));
        }
        return (float) (a * Math.pow(2, -10 * (t -= 1)) *
                Math.sin((t - s) * 2 * Math.PI / p) * 0.5 + 1);
    }

    /**
     * Dips below zero before rising: t = 0.5 gives 0.25 * (1.35 - 1.7) = -0.0875, while t = 1
     * gives exactly 1.
     */
    private static float backIn(float t) {
        return (float) (t * t * (t * 2.7 - 1.7));
    }

    /**
     * Shifting t to t - 1 mirrors backIn, so t = 0.5 overshoots to 1.0875 and t = 1 settles at 1.
     */
    private static float backOut(float t) {
        return (float) ((t = t - 1) * t * (t * 2.7 + 1.7) + 1);
    }

    /**
     * The overshoot s is scaled by 1.525 before use. t -= 2 re-centres the second half, so at t =
     * 1 the result is 0.5 * 2 = 1.
     */
    private static float backInOut(float t, float s) {
        s *= 1.525;
        if ((t *= 2) < 1) {
            return (float) (0.5 * (t * t * ((s + 1) * t - s)));
        }

        return (float) (0.5 * ((t -= 2) * t * ((s + 1) * t + s) + 2));
    }

    /**
     * Four quadratic arcs share one coefficient; each branch shifts d to its arc's vertex and adds
     * that arc's floor. At t = 1 the last branch gives u ≈ 0.04545, and 7.5625 * u * u + 0.984375
     * ≈ 1.
     */
    private static float bounceOut(float t) {
        double d = t;
        if (d < 0.36363636363636365) {
            return (float) (7.5625 * d * d);
        } else if (d < 0.7272727272727273) {
            double u = (float) (d - 0.5454545454545454);
            return (float) (7.5625 * u * u + 0.75);
        } else if (d < 0.9090909090909091) {
            double u = (float) (d - 0.8181818181818182);
            return (float) (7.5625 * u * u + 0.9375);
        } else {
            double u = (float) (d - 0.9545454545454546);
            return (float) (7.5625 * u * u + 0.984375);
        }
    }

    /**
     * Point reflection of bounceOut, so bounceIn(0) = 1 - bounceOut(1) ≈ 0.
     */
    private static float bounceIn(float t) {
        return 1 - bounceOut(1 - t);
    }

    /**
     * When |t| is greater than 1 the square-root argument is negative and the result is NaN.
     */
    private static float circleIn(float t) {
        return (float) -(Math.sqrt(1 - t * t) - 1);
    }

    private static float circleOut(float t) {
        return (float) Math.sqrt(1 - (t -= 1) * t);
    }

    /**
     * Doubling t selects the half; subtracting 2 in the second half makes the arc end at 1 when t
     * is 1.
     */
    private static float circleInOut(float t) {
        if ((t *= 2) < 1)
            return (float) (-0.5 * (Math.sqrt(1 - t * t) - 1));
        return (float) (0.5 * (Math.sqrt(1 - (t -= 2) * t) + 1));
    }
}
