/*
 * Line-background span that draws one circle of the given radius, using the paint's current style,
 * below each line it covers, centred between the line's left and right edges. A dot colour of 0
 * keeps the paint's own colour, and the colour is restored after drawing.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

public class DotLineSpan implements LineBackgroundSpan {

    public final float radius;
    public final int dotColor;

    public DotLineSpan(float radius, int dotColor) {
        this.radius = radius;
        this.dotColor = dotColor;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top,
                               int baseline, int bottom, CharSequence text, int start, int end, int lineNum) {
        int originColor = paint.getColor();
        if (this.dotColor != 0) {
            paint.setColor(dotColor);
        }

        // Integer division runs before the float conversion, so left 0 and right 101 give 50, not
        // 50.5.
        float cx = (left + right) / 2;
        // The centre sits one radius below the line bottom, so the circle's top touches the bottom
        // of the line box.
        float cy = bottom + radius;
        canvas.drawCircle(cx, cy, radius, paint);

        // The paint is shared with text drawing, so its colour is put back.
        paint.setColor(originColor);
    }
}
