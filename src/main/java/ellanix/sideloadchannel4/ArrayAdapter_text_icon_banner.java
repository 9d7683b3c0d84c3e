package ellanix.sideloadchannel4;

import android.graphics.drawable.Drawable;

/**
 * One item of the app's lists and grids (apps, actions, menu options, wallpapers, tile images).
 * Each fragment displays these through its own ArrayAdapter. Lists sort alphabetically by label.
 */
public class ArrayAdapter_text_icon_banner implements Comparable<ArrayAdapter_text_icon_banner> {

    public CharSequence label;
    public CharSequence name;
    public Drawable icon;
    public Drawable banner;
    public Drawable logo;
    public int iconResourceID;
    public int bannerResourceID;
    public int logoResourceID;
    public int checkbox = 0;
    public int isAddWallpaper1 = 0;
    // "" means the widget has no configure activity
    public String ConfigureWidgetName = "";
    // tile options: "rectangle" or "square", the drawable resource id and the background colour
    public String dimensions;
    public int resourceID_or_DatabaseID;
    public int backgroundColor;

    public boolean isSelected() {
        return checkbox == 1;
    }

    public void changeTickedValue() {
        checkbox = (checkbox == 1) ? 0 : 1;
    }

    @Override
    public int compareTo(ArrayAdapter_text_icon_banner other) {
        return toString().compareToIgnoreCase(other.toString());
    }

    // the list text filter matches on this
    @Override
    public String toString() {
        return label == null ? "" : label.toString();
    }
}
