/*
 * Shows the app's bundled tile images in a focusable grid and sends the picked one to the editor
 * that opened this screen. onCreateView loads each entry of included_tile_images as a resource id
 * plus its drawable and builds the adapter. onViewCreated attaches the adapter with the focus and
 * click listeners and gives the grid focus. The listeners write mSelectedItem and
 * mLastSelectedItem, and getView reads them to place the highlight. A click passes the image to
 * the matching editor and pops the back stack.
 */
package ellanix.sideloadchannel4;

import android.app.Fragment;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images bundled with the app (the array included_tile_images) and hands the one picked
 * to the editor that opened it: IsChannelIcon "0" the tile editor, "1" the row editor, "2" the
 * profile editor.
 */
public class CreateTileFromIncludedTileFragment extends Fragment {

    private String tileDimension;
    /**
     * 1 targets the row editor and 2 the profile editor; 0 or any other value targets the tile
     * editor.
     */
    private int IsTile_0__IsChannelIcon_1__IsProfileImage_2;
    private GridView images_grid;
    private List<ArrayAdapter_text_icon_banner> images;
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    private int mSelectedItem, mLastSelectedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tileDimension = getArguments().getString("tileDimension");
        // The argument key here is "IsChannelIcon" with a capital I. parseInt throws if it is
        // missing or not a number.
        IsTile_0__IsChannelIcon_1__IsProfileImage_2 = Integer.parseInt(getArguments().getString("IsChannelIcon"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.create_tile_from_included_tile, container, false);
        images_grid = v.findViewById(R.id.image_grid);

        images = new ArrayList<>();
        TypedArray included = getResources().obtainTypedArray(R.array.included_tile_images);
        for (int i = 0; i < included.length(); i++) {
            ArrayAdapter_text_icon_banner image = new ArrayAdapter_text_icon_banner();
            // Each array entry must reference a drawable. getResourceId returns 0 for one that
            // does not, and getDrawable(0) would then throw.
            image.resourceID_or_DatabaseID = included.getResourceId(i, 0);
            // All drawables are loaded here, before the grid is shown, so getView only hands out
            // objects that already exist.
            image.icon = getResources().getDrawable(image.resourceID_or_DatabaseID);
            images.add(image);
        }
        // recycle releases the TypedArray, so it must come after the last getResourceId.
        included.recycle();

        adapter = new ArrayAdapter<ArrayAdapter_text_icon_banner>(getContext(), R.layout.application_icon_or_banner_list_item, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.application_icon_or_banner_list_item, null);
                ((ImageView) convertView.findViewById(R.id.item_icon)).setImageDrawable(images.get(position).icon);
                // A cell is highlighted only if it is the tracked position and also the grid's
                // selection. With mSelectedItem at -1, as after focus loss, no cell is
                // highlighted.
                if (position == mSelectedItem && mSelectedItem == images_grid.getSelectedItemPosition()) {
                    convertView.setBackground(getResources().getDrawable(R.drawable.focus_white_square_corners));
                } else {
                    // A recycled cell may still carry another position's highlight, so the
                    // background is cleared here.
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                }
                return convertView;
            }
        };
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter was already built in onCreateView, so the grid can show it at once.
        images_grid.setAdapter(adapter);
        addOnFocusChange(images_grid);
        addClickListener();
        images_grid.requestFocusFromTouch();
        images_grid.requestFocus();
    }

    private void addOnFocusChange(AdapterView view) {
        view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedItem = position;
                // Redrawing the cells moves the highlight from the old position to the new one.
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
                    // When focus returns, the position saved at focus loss is restored. For
                    // example, leaving at 3 and coming back highlights 3 again.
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
                // The resource id belongs to this app.
                int resourceID = images.get(position).resourceID_or_DatabaseID;
                // For tile and row, the pair of this app's package name and the id lets the editor
                // resolve the image later.
                String packageName = getContext().getPackageName();

                // The picked image goes back to the editor underneath, which keeps it until saved.
                if (IsTile_0__IsChannelIcon_1__IsProfileImage_2 == 1) {
                    CreateEditRowFragment.getInstance().updateDrawable(packageName, String.valueOf(resourceID), 0, "drawableresource", null, tileDimension);
                    CreateEditRowFragment.getInstance().requestFocus();
                } else if (IsTile_0__IsChannelIcon_1__IsProfileImage_2 == 2) {
                    // The profile editor takes a URI built from the resource id instead of a
                    // package and id pair.
                    CreateEditProfileFragment.getInstance().updateDrawable(HomeActivityHelper.getURIFromResourceID(getContext(), resourceID));
                    CreateEditProfileFragment.getInstance().requestFocus();
                } else {
                    // The tile editor's last argument is 1, where the row editor gets
                    // tileDimension.
                    CreateEditTileFragment.getInstance().updateDrawable(packageName, String.valueOf(resourceID), 0, "drawableresource", null, 1);
                    CreateEditTileFragment.getInstance().requestFocus();
                }
                try {
                    ((HomeActivity) getActivity()).popBackStack(1, 1, 0);
                } catch (Exception e) {
                    Log.d("DXITag", "CreateTileFromIncludedTileFragment: " + e);
                }
            }
        });
    }
}
