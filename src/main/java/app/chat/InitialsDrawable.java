/*
 * Round avatar drawable: a filled circle in a colour chosen from the name, with up to three
 * uppercase characters of the name centred on it. The constructor works out the text and colour
 * once. draw sizes the circle and text from the current bounds each time, so one instance scales
 * to any view size.
 */
package app.chat;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class InitialsDrawable extends Drawable {
    public final Paint fillPaint;
    public final Paint textPaint;
    public final Paint borderPaint; // ← паинт для обводки
    public final String initials;

    public InitialsDrawable(String name) {
        // --- инициалы ---
        if (name == null || name.trim().isEmpty()) {
            initials = "???";
        } else {
            // Keeps only Latin letters, basic Cyrillic letters and digits, then takes the first
            // three in uppercase, so "a-b c9" gives "ABC". A name made only of other characters
            // gives an empty string.
            String cleaned = name.replaceAll("[^a-zA-Zа-яА-Я0-9]", "");
            cleaned = cleaned.toUpperCase();
            initials = cleaned.substring(0, Math.min(cleaned.length(), 3));
        }

        // --- цвета ---
        int[] colors = {
                0xfff44336, 0xffe91e63, 0xff9c27b0, 0xff673ab7, 0xff3f51b5, 0xff2196f3,
                0xff00bcd4, 0xff009688, 0xff4caf50, 0xff8bc34a, 0xffffc107, 0xffff9800
        };

        int bgColor;
        // A null name gets a fixed fallback colour. Otherwise the name's hash picks one of the
        // twelve colours, so the same name always gets the same colour.
        if (name == null) {
            bgColor = 0xFF757575;
        } else {
            int index = Math.abs(name.hashCode()) % colors.length;
            bgColor = colors[index];
        }

        // --- фон (заполнение) ---
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(bgColor);

        // --- текст ---
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // --- обводка ---
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(0xFFFF0000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);  // ← толщина обводки
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius is half the shorter side, so the circle fits inside bounds that are not
        // square.
        float radius = (Math.min(bounds.width(), bounds.height()) / 2f);

        // фон круга
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, fillPaint);

        // инициалы
        float textSize = radius * 0.7f;
        textPaint.setTextSize(textSize);

        // Offsetting by half of ascent plus descent centres the glyphs vertically on the circle's
        // centre.
        float yPos = bounds.centerY() - ((textPaint.descent() + textPaint.ascent()) / 2);
        canvas.drawText(initials, bounds.centerX(), yPos, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the fill and text paints take the alpha; the colour filter below reaches only the
        // fill.
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return android.graphics.PixelFormat.TRANSLUCENT;
    }
}
