package ellanix.sideloadchannel4;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner adapter of colour strings ("#RRGGBB" or "Transparent"). Each row shows its string with a
 * swatch of that colour in front; the items stay the plain strings, which the callers store.
 */
public class ArrayAdapter_Color extends ArrayAdapter<String> {

    public ArrayAdapter_Color(Context context, int resource, String[] colors) {
        super(context, resource, colors);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return addSwatch((TextView) super.getView(position, convertView, parent), getItem(position));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return addSwatch((TextView) super.getDropDownView(position, convertView, parent), getItem(position));
    }

    // The swatch is a compound drawable, so the row keeps its own background and focus highlight.
    private TextView addSwatch(TextView tv, String item) {
        GradientDrawable swatch = null;
        try {
            int color = Color.parseColor(item.substring(item.lastIndexOf("#")));
            int size = (int) tv.getTextSize();
            swatch = new GradientDrawable();
            swatch.setColor(color);
            swatch.setStroke(Math.max(1, size / 12), Color.GRAY);
            swatch.setBounds(0, 0, size, size);
            tv.setCompoundDrawablePadding(size / 2);
        } catch (Exception e) {
            // "Transparent" and anything else that is not a colour: text only
        }
        tv.setCompoundDrawables(swatch, null, null, null);
        return tv;
    }
}
