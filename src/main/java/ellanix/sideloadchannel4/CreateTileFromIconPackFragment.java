/*
 * Lists the drawables an icon pack declares by name and lets the user pick one as a tile or row
 * image. onCreate reads the pack's package name, the tile size and the target from the arguments.
 * onViewCreated starts a background thread that parses the pack's XML list into icons, then posts
 * back to the main thread, which builds the adapter and attaches it with its focus and click
 * listeners. The listeners and getView share mSelectedItem and mLastSelectedItem to decide which
 * cell shows the highlight. A click sends the pack name and resource id to the editor's
 * updateDrawable and pops the back stack.
 */
package ellanix.sideloadchannel4;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows the drawables of an installed icon pack and hands the one picked to the tile editor, or
 * to the row editor when isChannelIcon is "1". The tile then keeps the pack's package name and the
 * drawable's id (image type "drawableresource").
 */
public class CreateTileFromIconPackFragment extends Fragment {

    /**
     * packageName is the icon pack's package; every resource id found here is looked up in that
     * package's Resources, not this app's.
     */
    private String packageName, tileDimension;
    /**
     * 1 sends the pick to the row editor; any other value sends it to the tile editor.
     */
    private int isChannelIcon;
    /**
     * Set by loadIcons on the worker thread and read by getView to load each drawable. getView can
     * only run after loadIcons has returned, because the adapter is built in the runnable posted
     * afterwards.
     */
    private Resources iconPackResources;
    private View rootView;
    private GridView images_grid;
    private List<ArrayAdapter_text_icon_banner> icons;
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    /**
     * mSelectedItem is the position drawn with the focus background, or -1 for none.
     * mLastSelectedItem keeps that position while the grid is unfocused, so it can be restored.
     * Both start at 0.
     */
    private int mSelectedItem, mLastSelectedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getArguments().getString("packageName");
        tileDimension = getArguments().getString("tileDimension");
        // Integer.parseInt throws if the "isChannelIcon" argument is missing or not a whole
        // number, so callers must pass it as a digit string.
        isChannelIcon = Integer.parseInt(getArguments().getString("isChannelIcon"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.create_tile_from_icon_pack, container, false);
        images_grid = rootView.findViewById(R.id.image_grid);
        try {
            // The title shows the pack's app label. If the package cannot be found, the exception
            // is only logged and the title keeps its layout text.
            PackageManager pm = getContext().getPackageManager();
            ((TextView) rootView.findViewById(R.id.image_grid_title)).setText(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("DXITag", "CreateTileFromIconPackFragment: " + e);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadIconsInThread();
    }

    /**
     * The Handler is made on the calling thread, the main thread when called from onViewCreated.
     * The runnable posted after loadIcons therefore runs there and can touch views.
     */
    private void loadIconsInThread() {
        // Packs can hold thousands of drawables, so their list is read off the main thread; the
        // drawables themselves are only loaded as the grid shows them.
        final Handler mHandler = new Handler();
        rootView.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadIcons();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from these view steps, for example after the fragment has
                        // left its activity, is caught and logged instead of ending the app.
                        try {
                            rootView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
                            // icons is never null here, because loadIcons assigns it before
                            // anything that can fail. An empty pack gets the toast and an empty
                            // grid.
                            if (icons.isEmpty()) {
                                Toast.makeText(getContext(), "No images found in this icon pack", Toast.LENGTH_SHORT).show();
                            }
                            loadGridView();
                            setGridAdapter();
                        } catch (Exception e) {
                            Log.d("DXITag", "CreateTileFromIconPackFragment: " + e);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Icon packs list their drawables by name in res/xml/drawable.xml (item tags with a
     * "drawable" attribute); packs without it are read from res/xml/appfilter.xml, whose items
     * carry the same attribute. Names the pack cannot resolve, and repeats, are skipped.
     */
    private void loadIcons() {
        // Assigned before the try, so a failure below leaves an empty list and not the previous
        // one or null.
        icons = new ArrayList<>();
        try {
            iconPackResources = getContext().getPackageManager().getResourcesForApplication(packageName);
            // getIdentifier returns 0 when no such resource exists, and then appfilter is tried.
            // If neither exists, getXml(0) throws and the catch leaves icons empty.
            int xmlID = iconPackResources.getIdentifier("drawable", "xml", packageName);
            if (xmlID == 0) {
                xmlID = iconPackResources.getIdentifier("appfilter", "xml", packageName);
            }
            // names records every name seen, including names that fail to resolve. Because add
            // returns false for a repeat, a drawable listed under several items is added once.
            Set<String> names = new HashSet<>();
            XmlResourceParser xml = iconPackResources.getXml(xmlID);
            int event = xml.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Only start tags named item are looked at; every other event is passed over until
                // END_DOCUMENT.
                if (event == XmlPullParser.START_TAG && xml.getName().equals("item")) {
                    String name = xml.getAttributeValue(null, "drawable");
                    if (name != null && names.add(name)) {
                        // A result of 0 means the pack lists a name it does not contain, and that
                        // entry is dropped.
                        int resourceID = iconPackResources.getIdentifier(name, "drawable", packageName);
                        if (resourceID != 0) {
                            ArrayAdapter_text_icon_banner icon = new ArrayAdapter_text_icon_banner();
                            // Only the id is kept; the drawable is loaded in getView, once per
                            // display of the cell.
                            icon.resourceID_or_DatabaseID = resourceID;
                            icons.add(icon);
                        }
                    }
                }
                event = xml.next();
            }
            xml.close();
        } catch (Exception e) {
            Log.d("DXITag", "CreateTileFromIconPackFragment: " + e);
        }
    }

    private void loadGridView() {
        adapter = new ArrayAdapter<ArrayAdapter_text_icon_banner>(getContext(), R.layout.application_icon_or_banner_list_item, icons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused. Otherwise a new one is inflated from the same item
                // layout.
                if (convertView == null)
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.application_icon_or_banner_list_item, null);
                ((ImageView) convertView.findViewById(R.id.item_icon)).setImageDrawable(
                        iconPackResources.getDrawable(icons.get(position).resourceID_or_DatabaseID, null));
                // The highlight needs both conditions: this position is the tracked one and the
                // grid's current selection. For example, with the grid focused at 5, cell 5 gets
                // focus_white_square_corners. After focus leaves, mSelectedItem is -1 and no cell
                // matches.
                if (position == mSelectedItem && mSelectedItem == images_grid.getSelectedItemPosition()) {
                    convertView.setBackground(getResources().getDrawable(R.drawable.focus_white_square_corners));
                } else {
                    // The background is reset explicitly because a recycled cell may still carry
                    // the highlight from another position.
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                }
                return convertView;
            }
        };
    }

    private void setGridAdapter() {
        images_grid.setAdapter(adapter);
        // The listeners are attached after the adapter, and focus is asked for last so the first
        // selection goes through them.
        addOnFocusChange(images_grid);
        addClickListener();
        // requestFocusFromTouch takes the window out of touch mode so that requestFocus can give
        // the grid D-pad focus.
        images_grid.requestFocusFromTouch();
        images_grid.requestFocus();
    }

    private void addOnFocusChange(AdapterView view) {
        view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedItem = position;
                // Each selection change redraws the visible cells, so the old cell loses its
                // highlight and the new one gains it.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mSelectedItem = -1;
                adapter.notifyDataSetChanged();
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Example: focus leaves at position 7, so 7 is stored and the highlight
                    // cleared. When focus comes back, 7 is restored and highlighted again.
                    mSelectedItem = mLastSelectedItem;
                } else {
                    mLastSelectedItem = mSelectedItem;
                    mSelectedItem = -1;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void addClickListener() {
        images_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id travels as text; the pack's package name goes with it so the editor can
                // resolve it.
                String resourceID = String.valueOf(icons.get(position).resourceID_or_DatabaseID);

                if (isChannelIcon == 1) {
                    // The row editor is given tileDimension as its last argument, while the tile
                    // editor below is given 1.
                    CreateEditRowFragment.getInstance().updateDrawable(packageName, resourceID, 0, "drawableresource", null, tileDimension);
                    CreateEditRowFragment.getInstance().requestFocus();
                } else {
                    CreateEditTileFragment.getInstance().updateDrawable(packageName, resourceID, 0, "drawableresource", null, 1);
                    CreateEditTileFragment.getInstance().requestFocus();
                }
                try {
                    ((HomeActivity) getActivity()).popBackStack(1, 1, 0);
                } catch (Exception e) {
                    Log.d("DXITag", "CreateTileFromIconPackFragment: " + e);
                }
            }
        });
    }
}
