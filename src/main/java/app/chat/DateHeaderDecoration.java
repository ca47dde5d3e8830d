/*
 * Draws a day separator pill above the first item of each calendar day in a RecyclerView of chat
 * messages or channel posts. getItemOffsets reserves space above an item when it starts a new day,
 * and onDraw paints a rounded background with the formatted day text in that gap. Both methods
 * decide the same way: they compare the first ten characters of an item's timestamp with those of
 * the previous item. Items must therefore be ordered by time, with timestamps that begin with the
 * day part. The list is held by reference and must match the adapter's data at every layout pass.
 */
package app.chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ChannelPost;
import app.model.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Typed as List<?> so one class serves both item types; itemTextAt tells them apart at run
     * time.
     */
    public final List<?> items;
    public final Paint textPaint;
    public final Paint backgroundPaint;
    /**
     * Parses full day.month.year hours:minutes:seconds timestamps. dayFormat then renders the
     * header with the full month name in the default locale.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

    public DateHeaderDecoration(Context context, ArrayList<ChatMessage> messages) {
        this.items = messages;
        this.textPaint = createTextPaint(context);
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setColor(Color.parseColor("#5087CEFA"));
    }

    public DateHeaderDecoration(Context context, List<ChannelPost> messages) {
        this.items = messages;
        this.textPaint = createTextPaint(context);
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setColor(Color.parseColor("#5087CEFA"));
    }

    public final Paint createTextPaint(Context context) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.parseColor("#F5F5F5"));
        // Converts 14 dp to pixels with the screen density, for example 42 px at density 3.
        p.setTextSize(14f * context.getResources().getDisplayMetrics().density);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        return p;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // Views being removed or not yet bound have no adapter position and get no offset.
        if (position == RecyclerView.NO_POSITION) return;

        // The first item always gets a header with a taller 45 dp gap; later day changes get 38
        // dp.
        if (position == 0) {
            outRect.top = (int) dpToPx(parent, 45);
        } else {
            String currentDate = dateKeyAt(position);
            String prevDate = dateKeyAt(position - 1);
            if (!currentDate.equals(prevDate)) {
                outRect.top = (int) dpToPx(parent, 38);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            if (position == RecyclerView.NO_POSITION) continue;

            // Uses the same test as getItemOffsets, so a pill is drawn only where space was
            // reserved.
            boolean shouldDraw = (position == 0) || !dateKeyAt(position).equals(dateKeyAt(position - 1));

            if (!shouldDraw) continue;

            String timestamp = itemTextAt(position);
            String dateText;
            try {
                // If the timestamp does not parse, the raw ten-character key is shown instead.
                Date date = timeFormat.parse(timestamp);
                dateText = dayFormat.format(date);
            } catch (Exception e) {
                dateText = dateKeyAt(position);
            }

            float x = parent.getWidth() / 2f;
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();

            // Places the pill 19 dp (half of 38) above the child's top edge less its top margin,
            // which is the centre of a 38 dp gap. For the first item the gap is 45 dp, so the pill
            // sits in the lower part of that gap.
            float targetY = (float) child.getTop() - (float) params.topMargin
                    - dpToPx(parent, 38) / 2f;

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            // Padding and corner radius use the canvas density, falling back to the system density
            // when the canvas has none.
            float paddingH = scale(c, 18);
            float paddingV = scale(c, 12);
            float halfWidth = textPaint.measureText(dateText) / 2f;
            float halfHeight = textHeight / 2f;

            c.drawRoundRect(x - halfWidth - paddingH,
                    targetY - halfHeight - paddingV,
                    x + halfWidth + paddingH,
                    targetY + halfHeight + paddingV,
                    scale(c, 30), scale(c, 30), backgroundPaint);

            // Subtracting half of ascent plus descent puts the text's vertical centre on targetY.
            c.drawText(dateText, x, targetY - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }

    public final String itemTextAt(int position) {
        Object obj = items.get(position);
        if (obj instanceof ChatMessage) {
            return ((ChatMessage) obj).timestamp;
        } else if (obj instanceof ChannelPost) {
            return ((ChannelPost) obj).date;
        }
        // Any other item type yields null, which dateKeyAt turns into an empty key.
        return null;
    }

    public final String dateKeyAt(int position) {
        String text = itemTextAt(position);
        // Text shorter than ten characters gives an empty key, so consecutive items like that
        // count as one day.
        if (text == null || text.length() < 10) return "";
        return text.substring(0, 10); // "dd.MM.yyyy"
    }

    public final float scale(Canvas c, float dp) {
        // Canvas density is in dpi, so dividing by 160 gives the scale factor. For example, 480
        // dpi gives 3, which turns 18 dp into 54 px.
        float density = c.getDensity() == Bitmap.DENSITY_NONE ? Resources.getSystem().getDisplayMetrics().density : c.getDensity() / (float) DisplayMetrics.DENSITY_DEFAULT;
        return dp * density;
    }

    /**
     * Uses the view's resource density, unlike scale, so offsets and the pill position follow the
     * view's display metrics.
     */
    public final float dpToPx(View v, float dp) {
        DisplayMetrics dm = v.getResources().getDisplayMetrics();
        return dp * dm.density;
    }
}
