/*
 * Redraws itself once per second through a self-rescheduling tick that starts when the view is
 * attached and stops when it is detached. Each frame reads the tile's style and colour from the
 * database. onMeasure makes the view square from the tile's stored font size. onDraw draws
 * whichever face parts the style string names, then the hour, minute and second hands through
 * drawHand, using the current Calendar time. All drawing steps share one Paint, so each step sets
 * its own style and stroke width before it draws.
 */
package ellanix.sideloadchannel4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import java.util.Calendar;

/**
 * An analog clock tile. The style (Analogclockwidget-outerring, -hournotches, -hours, -hands or
 * -full), the colour and the size are read from the tile on every tick, so edits show at the next.
 * Every style draws the hands; the name says which face parts come with them.
 */
public class AnalogClockView extends android.view.View {

    private int tileID;
    private SQLDatabase SQLDatabase_2;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // onMeasure sets the height to size(), so a mismatch here means the stored size has
            // changed since the last layout.
            if (getMeasuredHeight() != size()) {
                requestLayout();
            }
            invalidate();
            // Waits until the next whole second: at 12345 ms the delay is 1000 - 345 = 655 ms, so
            // the second hand steps on the second and does not drift.
            postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    public AnalogClockView(Context context, int tileID) {
        super(context);
        this.tileID = tileID;
        SQLDatabase_2 = SQLDatabase.getInstance(context.getApplicationContext());
    }

    // The size saved as the tile's font size ("Size:" in the widget editor), in sp as a digital
    // clock's font size is, so both kinds of clock at one size stand about as tall.
    private int size() {
        // The stored font size is a string in sp; at a display density of 2.0, for example, 48
        // becomes 96 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                Float.parseFloat(SQLDatabase_2.getFontSize(tileID)), getResources().getDisplayMetrics()));
    }

    // Square.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the size comes only from the tile.
        setMeasuredDimension(size(), size());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing any pending tick first keeps a repeated attach from running two ticks at once.
        removeCallbacks(tick);
        post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String type = SQLDatabase_2.getImageType(tileID);
        int color = Color.WHITE;
        // A colour that is missing or does not parse leaves the paint white.
        try { color = Color.parseColor(SQLDatabase_2.getTextColor(tileID)); } catch (Exception e) {}

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The 0.9 factor leaves a margin so the ring's stroke and shadow stay inside the view.
        float r = Math.min(cx, cy) * 0.9f;
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setShadowLayer(1, 2, 2, Color.BLACK);
        boolean full = type.equals("Analogclockwidget-full");

        if (full || type.equals("Analogclockwidget-outerring")) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r * 0.05f);
            canvas.drawCircle(cx, cy, r, paint);
        }
        if (full || type.equals("Analogclockwidget-hournotches")) {
            paint.setStyle(Paint.Style.STROKE);
            for (int i = 0; i < 12; i++) {
                // When i % 3 == 0 (12, 3, 6 and 9 o'clock), the notch is thicker and starts
                // further in, at 0.75r instead of 0.82r.
                paint.setStrokeWidth(i % 3 == 0 ? r * 0.05f : r * 0.03f);
                float inner = i % 3 == 0 ? 0.75f : 0.82f;
                // Angles run clockwise from 12 o'clock: x adds sin and y subtracts cos, because
                // screen y grows downward. For i = 3, a = 90°, so the notch points right.
                double a = Math.toRadians(i * 30);
                canvas.drawLine(cx + (float) Math.sin(a) * r * inner, cy - (float) Math.cos(a) * r * inner,
                        cx + (float) Math.sin(a) * r * 0.92f, cy - (float) Math.cos(a) * r * 0.92f, paint);
            }
        }
        if (full || type.equals("Analogclockwidget-hours")) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            // In the full style the numbers are smaller and sit at 0.6r, inside the notches that
            // start at 0.75r.
            paint.setTextSize(r * (full ? 0.16f : 0.2f));
            float at = full ? 0.6f : 0.78f;
            for (int i = 1; i <= 12; i++) {
                double a = Math.toRadians(i * 30);
                float x = cx + (float) Math.sin(a) * r * at;
                // ascent() is negative, so subtracting half of ascent+descent centres each digit
                // vertically on its point.
                float y = cy - (float) Math.cos(a) * r * at - (paint.ascent() + paint.descent()) / 2;
                canvas.drawText(String.valueOf(i), x, y, paint);
            }
        }

        Calendar now = Calendar.getInstance();
        float seconds = now.get(Calendar.SECOND);
        float minutes = now.get(Calendar.MINUTE) + seconds / 60f;
        // Calendar.HOUR runs 0 to 11, so hours * 30 spans 360°. The fractional parts make the
        // hands move smoothly: 3:30:00 gives hours 3.5, which is 105°.
        float hours = now.get(Calendar.HOUR) + minutes / 60f;
        paint.setStyle(Paint.Style.STROKE);
        drawHand(canvas, cx, cy, hours * 30, r * 0.5f, r * 0.07f);
        drawHand(canvas, cx, cy, minutes * 6, r * 0.72f, r * 0.05f);
        drawHand(canvas, cx, cy, seconds * 6, r * 0.8f, r * 0.02f);
        paint.setStyle(Paint.Style.FILL);
        // The hub is drawn last so it covers where the hands meet.
        canvas.drawCircle(cx, cy, r * 0.05f, paint);
    }

    private void drawHand(Canvas canvas, float cx, float cy, float degrees, float length, float width) {
        double a = Math.toRadians(degrees);
        // The round cap set in onDraw still applies, so the hands have rounded ends.
        paint.setStrokeWidth(width);
        canvas.drawLine(cx, cy, cx + (float) Math.sin(a) * length, cy - (float) Math.cos(a) * length, paint);
    }
}
