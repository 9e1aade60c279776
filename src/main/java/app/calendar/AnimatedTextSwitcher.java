/*
 * Swaps the text of one TextView to the formatted label of a day, either at once or with a
 * two-phase slide-and-fade: the old text slides and fades out, then the new text jumps to the
 * opposite side and slides back in while fading in. animateTo is the only entry point. It stores
 * the day it was given in currentDay, and the next animated call compares against that day to pick
 * the slide direction. orientation picks the axis used by every translation.
 */
package app.calendar;

import android.animation.Animator;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import format.TextFormatter;

public class AnimatedTextSwitcher {

    public final TextView textView;
    public final Interpolator interpolator;

    public final int slideDistance;
    public final int defaultDuration;
    public final int halfDuration;
    /**
     * Applied once per animateTo call, so a new formatter only affects later switches.
     */
    public TextFormatter formatter = TextFormatter.DEFAULT;
    // 1 slides the text horizontally, any other value slides it vertically
    public int orientation = 0;

    /**
     * Overwritten on every animateTo call, before any animation starts.
     */
    public long timestamp = 0L;
    /**
     * Stays null until the first animateTo. An animated call reads its date, so the first call
     * must pass dropTimestamp false or it throws a NullPointerException.
     */
    public CalendarDay currentDay = null;

    public AnimatedTextSwitcher(TextView textView) {
        this.interpolator = new DecelerateInterpolator(2);
        this.textView = textView;
        Resources res = textView.getResources();
        // animateTo never reads this; each of its two phases runs for halfDuration instead.
        this.defaultDuration = 400;
        // Half of the platform short animation time, so fade-out plus fade-in together last about
        // that long; a 200 ms setting gives 100 ms per phase.
        this.halfDuration = res.getInteger(android.R.integer.config_shortAnimTime) / 2;
        // 20 dp converted to pixels at the display density and truncated; at density 2.0 this is
        // 40 px.
        this.slideDistance =
                (int)
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 20, res.getDisplayMetrics());
    }

    public final void animateTo(long timestamp, CalendarDay day, boolean dropTimestamp) {

        // Stops any running switch and snaps the view back to rest, so a quick repeat call starts
        // from zero offset and full opacity rather than mid-slide. Only the current axis is reset.
        textView.animate().cancel();
        if (orientation == 1) {
            textView.setTranslationX(0);
        } else {
            textView.setTranslationY(0);
        }
        textView.setAlpha(1.f);

        this.timestamp = timestamp;

        final CharSequence text = formatter.format(day);

        if (!dropTimestamp) {
            textView.setText(text);
        } else {
            // Positive when the new day is later than the shown one, otherwise negative, including
            // for an equal date. Moving forward with 40 px: the old text slides to -40 and the new
            // text enters from +40.
            final int offset = slideDistance * ((currentDay.date.isBefore(day.date)) ? 1 : -1);

            final ViewPropertyAnimator animator = textView.animate();
            if (orientation == 1) {
                animator.translationX(-1 * offset);
            } else {
                animator.translationY(-1 * offset);
            }
            animator
                    .alpha(0.f)
                    .setDuration(halfDuration)
                    .setInterpolator(interpolator)
                    .setListener(
                            new AnimationEndListener() {
                                // Puts the view back at rest on the current axis if this first
                                // phase is cancelled.
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    if (orientation == 1) {
                                        textView.setTranslationX(0);
                                    } else {
                                        textView.setTranslationY(0);
                                    }
                                    textView.setAlpha(1.f);
                                }

                                // Second phase: set the new text, jump to the opposite side, then
                                // slide back to 0 while fading in. The plain AnimationEndListener
                                // replaces this one, so this callback does not fire again when the
                                // second phase ends.
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    textView.setText(text);

                                    if (orientation == 1) {
                                        textView.setTranslationX(offset);
                                    } else {
                                        textView.setTranslationY(offset);
                                    }

                                    final ViewPropertyAnimator animator = textView.animate();
                                    if (orientation == 1) {
                                        animator.translationX(0);
                                    } else {
                                        animator.translationY(0);
                                    }
                                    animator
                                            .alpha(1.f)
                                            .setDuration(halfDuration)
                                            .setInterpolator(interpolator)
                                            .setListener(new AnimationEndListener())
                                            .start();
                                }
                            })
                    .start();
        }

        // Updated at once, not when the animation finishes, so a call made mid-animation compares
        // against this day.
        currentDay = day;
    }
}
