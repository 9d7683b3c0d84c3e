package ellanix.sideloadchannel4;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Colour sampling of an icon, for the tile backgrounds offered behind it. Pixels that are mostly
 * transparent are not part of the icon and are skipped. An image with no visible pixel gives
 * Color.TRANSPARENT (no background fill).
 */
public class ConvolutionMatrix {

    // icons are sampled at this size at most
    private static final int SAMPLE_SIZE = 64;

    /**
     * The most common colour: pixels are grouped by their top 4 bits per channel, and the
     * biggest group's mean colour is returned.
     */
    public static int getDominantColor1(Bitmap bitmap) {
        int[] pixels = samplePixels(bitmap);
        int[] count = new int[4096];
        long[] red = new long[4096];
        long[] green = new long[4096];
        long[] blue = new long[4096];
        int best = -1;
        for (int p : pixels) {
            if (Color.alpha(p) < 128) {
                continue;
            }
            int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
            int bucket = ((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4);
            count[bucket]++;
            red[bucket] += r;
            green[bucket] += g;
            blue[bucket] += b;
            if (best == -1 || count[bucket] > count[best]) {
                best = bucket;
            }
        }
        if (best == -1) {
            return Color.TRANSPARENT;
        }
        return Color.rgb((int) (red[best] / count[best]), (int) (green[best] / count[best]), (int) (blue[best] / count[best]));
    }

    /** The mean colour of the visible pixels, each weighted by its opacity. */
    public static int averageColor(Bitmap bitmap) {
        int[] pixels = samplePixels(bitmap);
        long red = 0, green = 0, blue = 0, weight = 0;
        for (int p : pixels) {
            int a = Color.alpha(p);
            if (a < 128) {
                continue;
            }
            red += (long) Color.red(p) * a;
            green += (long) Color.green(p) * a;
            blue += (long) Color.blue(p) * a;
            weight += a;
        }
        if (weight == 0) {
            return Color.TRANSPARENT;
        }
        return Color.rgb((int) (red / weight), (int) (green / weight), (int) (blue / weight));
    }

    /**
     * The same hue with its brightness moved towards the other end: a light colour gets a dark
     * version, a dark colour a light one. Alpha is kept.
     */
    public static int getContrastVersionForColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (Color.luminance(color) > 0.5f) {
            hsv[2] = hsv[2] * 0.35f;
        } else {
            hsv[2] = 1f - (1f - hsv[2]) * 0.35f;
        }
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    private static int[] samplePixels(Bitmap bitmap) {
        Bitmap sample = bitmap;
        if (bitmap.getWidth() > SAMPLE_SIZE || bitmap.getHeight() > SAMPLE_SIZE) {
            float scale = Math.min((float) SAMPLE_SIZE / bitmap.getWidth(), (float) SAMPLE_SIZE / bitmap.getHeight());
            sample = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        int[] pixels = new int[sample.getWidth() * sample.getHeight()];
        sample.getPixels(pixels, 0, sample.getWidth(), 0, 0, sample.getWidth(), sample.getHeight());
        return pixels;
    }
}
