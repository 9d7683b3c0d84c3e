package ellanix.sideloadchannel4;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.bumptech.glide.Glide;

/**
 * Draws tile images: the tile's picture fitted on its background colour, in the tile's shape
 * (square, or rectangle at 1.76:1). The tile name and the focus border are separate views, so
 * they are not drawn here.
 */
public class ReturnTileButtonStates {

    private static final int TILE_HEIGHT = 320;

    /**
     * imageType "drawableresource": imageSrc is the package and imageResourceID the drawable id in
     * it (imageResourceName is looked up when the id no longer resolves, e.g. after an app update);
     * "url": imageSrc is the address (not fetched on the main thread); "image": imageBytes holds
     * the picture as a data URI or bare base64. An image that cannot be had shows _removed.
     * customColor 0 leaves the background transparent and lets the picture fill the tile.
     * showTileName, tileName, borderColour and rowID are not used for the picture.
     */
    public static Drawable loadAppIcons(int showTileName, int roundCorners, String tileName, String borderColour,
                                        String imageSrc, String imageResourceID, String imageResourceName, int customColor,
                                        String imageType, String dimensions, Context context, int rowID, String imageBytes) {
        Drawable image = null;
        try {
            if (imageType.equals("drawableresource")) {
                Resources res = context.getPackageManager().getResourcesForApplication(imageSrc);
                try {
                    image = res.getDrawable(Integer.parseInt(imageResourceID), null);
                } catch (Exception e) {
                    int id = res.getIdentifier(imageResourceName, "drawable", imageSrc);
                    if (id == 0) {
                        id = res.getIdentifier(imageResourceName, "mipmap", imageSrc);
                    }
                    image = res.getDrawable(id, null);
                }
            } else if (imageType.equals("url")) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    image = new BitmapDrawable(context.getResources(),
                            Glide.with(context.getApplicationContext()).asBitmap().load(imageSrc).submit().get());
                }
            } else if (imageType.equals("image")) {
                byte[] bytes = Base64.decode(imageBytes.substring(imageBytes.indexOf(",") + 1), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    image = new BitmapDrawable(context.getResources(), bitmap);
                }
            }
        } catch (Exception e) {
            Log.d("DXITag", "loadAppIcons: " + e);
        }
        if (image == null) {
            image = context.getResources().getDrawable(R.drawable._removed, null);
        }
        return new BitmapDrawable(context.getResources(), drawTile(image, customColor, dimensions, roundCorners));
    }

    /**
     * The tile bitmap for a local image file at path src, in the given shape; null when src is no
     * readable image (HomeActivityHelper.getUri then falls back to the _removed resource).
     */
    public static Bitmap getBitmap(String src, String dimensions) {
        Bitmap image = BitmapFactory.decodeFile(src);
        if (image == null) {
            return null;
        }
        return drawTile(new BitmapDrawable(Resources.getSystem(), image), 0, dimensions, 0);
    }

    private static Bitmap drawTile(Drawable image, int backgroundColor, String dimensions, int roundCorners) {
        int height = TILE_HEIGHT;
        int width = "rectangle".equals(dimensions) ? Math.round(TILE_HEIGHT * 1.76f) : TILE_HEIGHT;
        Bitmap tile = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        if (roundCorners > 0) {
            Path corners = new Path();
            corners.addRoundRect(0, 0, width, height, roundCorners, roundCorners, Path.Direction.CW);
            canvas.clipPath(corners);
        }
        canvas.drawColor(backgroundColor);

        // on a background the picture keeps a margin; without one it fills the tile
        int margin = backgroundColor != 0 ? height / 8 : 0;
        int boxWidth = width - 2 * margin;
        int boxHeight = height - 2 * margin;
        int imageWidth = boxWidth;
        int imageHeight = boxHeight;
        if (image.getIntrinsicWidth() > 0 && image.getIntrinsicHeight() > 0) {
            float scale = Math.min((float) boxWidth / image.getIntrinsicWidth(), (float) boxHeight / image.getIntrinsicHeight());
            imageWidth = Math.round(image.getIntrinsicWidth() * scale);
            imageHeight = Math.round(image.getIntrinsicHeight() * scale);
        }
        int left = (width - imageWidth) / 2;
        int top = (height - imageHeight) / 2;
        image.setBounds(left, top, left + imageWidth, top + imageHeight);
        image.draw(canvas);
        return tile;
    }
}
