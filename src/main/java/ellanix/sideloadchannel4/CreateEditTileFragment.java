/*
 * Builds the screen that creates a new tile in a row or edits an existing one, and hands the
 * chosen values to HomeActivity when the user saves. onCreate reads the rowID and tileID
 * arguments, with "-1" meaning a new tile. It also resolves the bundled banner and icon drawables
 * and loads the tile's stored apps and actions. onCreateView binds the views, onViewCreated wires
 * the listeners, and onActivityCreated fills the fields from SQLDatabase for an existing tile and
 * draws the preview. The Image* fields and CustomColor hold the image shown and saved, while view
 * tags hold the shape ("rectangle"/"square") and the name mode ("0"/"1"/"2"). The static
 * getInstance lets outside code reach the public update methods on the latest instance.
 */
package ellanix.sideloadchannel4;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class CreateEditTileFragment extends Fragment {
    private View v;
    private LinearLayout tile_name_ll, tile_icon_ll, apps_on_tile_ll, actions_on_tile_ll,
            show_tilename_radio_ll, dimensions_ll, progressBarContainer, wallpaper_path_ll;
    private TextView information, wallpaper_name;
    private Button show_advanced_options, save_button;
    private ImageView tile_icon;
    private EditText tile_name;
    /**
     * IconChanged is a 0/1 flag sent to updateExistingTile. lastRequestedViewItem records which
     * section opened another screen (1 icon, 2 apps, 3 actions, anything else the name) so
     * requestFocus can return there.
     */
    private int IconChanged = 0, paddingLeft, paddingRight, CustomColor, lastRequestedViewItem = 0;
    /**
     * The OurIncluded* fields hold resource IDs as decimal strings. The Image* fields describe the
     * tile image currently previewed and later saved. The newWallpaper* fields stay null until
     * updateWallpaperPath sets them.
     */
    private String OurIncludedBannerResourceID, OurIncludedIconResourceID, tileName,
            tileID, rowID, ImageType, ImageResourceID, ImageSource, ImageBytes, newWallpaperPath,
            newWallpaperBytes;
    private RadioButton showname_never_rb,showname_always_rb, showname_onfocus_rb, rectangle_rb, square_rb;
    private SharedPreference prefs;
    private Spinner spinner_paddingLeft,spinner_paddingRight;
    private List<ArrayAdapter_text_icon_banner> list_options;
    private ListView options;
    private ArrayAdapter_Color myAdapter;
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    private TextView apps_on_tile_list, actions_on_tile_list;
    private ScrollView scroll;
    private PackageManager packageManager;
    /**
     * Raw lists returned by HomeActivityHelper.GetValues for this tile: type 1 holds apps, type 2
     * holds actions.
     */
    private ArrayList appsAlreadyAdded, actionsAlreadyAdded;
    private CheckBox custom_wallpaper, require_pin_checkbox;
    /**
     * Set in onCreate and never cleared, so getInstance returns the most recently created
     * fragment.
     */
    private static CreateEditTileFragment instance;
    private SQLDatabase SQLDatabase;
    FragmentActivity listener;
    /**
     * Holds 1 for a square tile and 2 otherwise, and is passed to
     * CreateIconOrTileFromWhat_Fragment.
     */
    private int createSpecificSizeTile;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first, so getInstance already sees this fragment while the rest of setup runs.
        instance = this;

        // rowID is later passed to Integer.parseInt, so the argument must be a numeric string.
        rowID = getArguments().getString("rowID");

        tileID = getArguments().getString("tileID");
        // A missing tileID marks a new tile, and every later branch compares against this "-1"
        // value.
        if (tileID == null) {
            tileID = "-1";
        }

        // Looks up the bundled banner and round icon by name in this package. getIdentifier
        // returns 0 when a name is not found, which yields the string "0".
        try {
            OurIncludedBannerResourceID = String.valueOf(getActivity().getPackageManager()
                    .getResourcesForApplication(getActivity().getPackageName())
                    .getIdentifier("bannerlight_small", "drawable", getActivity().getPackageName()));
            OurIncludedIconResourceID = String.valueOf(getActivity().getPackageManager()
                    .getResourcesForApplication(getActivity().getPackageName())
                    .getIdentifier("ic_launcher360_round", "drawable", getActivity().getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, both bundled IDs stay null.
            Log.d("DXITag", "12: " + e);
        }
        // A new tile starts with the bundled banner as a drawable resource from this package.
        ImageType = "drawableresource";
        ImageSource = getActivity().getPackageName();
        ImageResourceID = OurIncludedBannerResourceID;

        // Failures while creating preferences or the database are only logged.
        try {
            prefs = new SharedPreference(getContext());
            if (SQLDatabase == null)
                SQLDatabase = new SQLDatabase(getContext());
        } catch (Exception e) {
            Log.d("DXITag", "13: " + e);
        }
        // Removes leftover temporary tiles before any tile data is read.
        SQLDatabase.clearAnyTempTiles();
        packageManager = getContext().getPackageManager();

        // For an existing tile, apps that are no longer installed are removed first, so the lists
        // loaded next leave them out.
        if (!tileID.equals("-1")) {
            HomeActivityHelper.removeUninstalledAppsFromTile(Integer.parseInt(tileID), SQLDatabase, packageManager);
            appsAlreadyAdded = HomeActivityHelper.GetValues("tbltile_item", Integer.parseInt(tileID), SQLDatabase, 1);
            actionsAlreadyAdded = HomeActivityHelper.GetValues("tbltile_item", Integer.parseInt(tileID), SQLDatabase, 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only view lookups and state-free listeners are set up here. Listeners that depend on
        // stored tile state are attached in onViewCreated.
        v = inflater.inflate(R.layout.create_edit_tile, container, false);
        show_tilename_radio_ll = v.findViewById(R.id.show_tilename_radio_ll);
        progressBarContainer = v.findViewById(R.id.progressBarContainer);
        save_button = v.findViewById(R.id.save_button);
        scroll = v.findViewById(R.id.scroll);
        apps_on_tile_list = v.findViewById(R.id.apps_on_tile_list);
        actions_on_tile_list = v.findViewById(R.id.actions_on_tile_list);

        information = v.findViewById(R.id.information);
        tile_name_ll = v.findViewById(R.id.tile_name_ll);
        tile_icon_ll = v.findViewById(R.id.tile_icon_ll);
        apps_on_tile_ll = v.findViewById(R.id.apps_on_tile_ll);
        actions_on_tile_ll = v.findViewById(R.id.actions_on_tile_ll);
        dimensions_ll = v.findViewById(R.id.dimensions_ll);

        tile_name = v.findViewById(R.id.tile_name);
        tile_icon = v.findViewById(R.id.tile_icon);
        require_pin_checkbox = v.findViewById(R.id.require_pin_checkbox);
        spinner_paddingLeft = v.findViewById(R.id.spinner_paddingLeft);
        spinner_paddingRight = v.findViewById(R.id.spinner_paddingRight);

        // Text size comes from a database setting, not from the layout.
        save_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase));

        tile_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase));
        tile_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This fires once per key press, on release.
                // Returning false keeps the default D-pad handling.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_UP) {
                    // Moves D-pad focus from the name field straight to the show-name radio group.
                    show_tilename_radio_ll.requestFocusFromTouch();
                    show_tilename_radio_ll.requestFocus();
                }

                return false;
            }
        });

        showname_never_rb = v.findViewById(R.id.showname_never_rb);
        showname_always_rb = v.findViewById(R.id.showname_always_rb);
        showname_onfocus_rb = v.findViewById(R.id.showname_onfocus_rb);

        rectangle_rb = v.findViewById(R.id.rectangle_rb);
        square_rb = v.findViewById(R.id.square_rb);

        wallpaper_path_ll = v.findViewById(R.id.wallpaper_path_ll);
        wallpaper_name = v.findViewById(R.id.wallpaper_path);

        custom_wallpaper = v.findViewById(R.id.custom_row_wallpaper);
        // When checked, shows the path row and pre-fills it with the row's custom wallpaper, or
        // else the global WallpaperPath parameter. When unchecked, clears the path.
        custom_wallpaper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (custom_wallpaper.isChecked()) {
                    wallpaper_path_ll.setVisibility(View.VISIBLE);
                    // An empty string counts the same as null, so a row with a blank wallpaper
                    // falls back to the global path.
                    if (SQLDatabase.getCustomWallpaperForRowName(Integer.parseInt(rowID)) != null &&
                            !SQLDatabase.getCustomWallpaperForRowName(Integer.parseInt(rowID)).equals("")) {
                        wallpaper_name.setText(SQLDatabase.getCustomWallpaperForRowName(Integer.parseInt(rowID)));
                    } else {
                        wallpaper_name.setText(SQLDatabase.getParamValue("WallpaperPath"));
                    }
                } else {
                    wallpaper_path_ll.setVisibility(View.GONE);
                    wallpaper_name.setText("");
                    // For a saved tile this clears its wallpaper in the database at once, not when
                    // Save is pressed. A new tile has nothing stored yet.
                    if (!tileID.equals("-1")) {
                        SQLDatabase.UpdateWallpaperTile(Integer.parseInt(tileID), "", "", "");
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pre-checks the PIN box only for a saved tile, with an admin PIN configured, whose stored
        // flag is 1. The listener is attached afterwards, so this setChecked raises no toast.
        if (!tileID.equals("-1") && prefs.getString("admin_pin").length() > 0 &&
                SQLDatabase.getRequirePIN(Integer.parseInt(tileID)) == 1) {
            require_pin_checkbox.setChecked(true);
        }

        require_pin_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any change while no admin PIN exists forces the box off. The forced
                // setChecked(false) re-enters this listener at most once, because setting an
                // unchecked box to false fires no further change.
                if (prefs.getString("admin_pin").length() == 0) {
                    Toast.makeText(getContext(), "You need to configure a PIN within 'App settings'", Toast.LENGTH_SHORT).show();
                    require_pin_checkbox.setChecked(false);
                }
            }
        });

        // A stored value of 0 means never, 1 means on focus, and any other value means always. The
        // tag keeps the same digit for saving.
        if (!tileID.equals("-1")) {
            if (SQLDatabase.getShowTileName(Integer.parseInt(tileID)) == 0) {
                show_tilename_radio_ll.setTag("0");
                showname_never_rb.setChecked(true);
            } else if (SQLDatabase.getShowTileName(Integer.parseInt(tileID)) == 1) {
                show_tilename_radio_ll.setTag("1");
                showname_onfocus_rb.setChecked(true);
            } else {
                show_tilename_radio_ll.setTag("2");
                showname_always_rb.setChecked(true);
            }

        } else {
            // A new tile reuses the last saved choice: 0 never, 2 always, anything else (including
            // unset) on focus.
            if (prefs.getInt("showTileNameLastUsed") == 0) {
                show_tilename_radio_ll.setTag("0");
                showname_never_rb.setChecked(true);
            } else if (prefs.getInt("showTileNameLastUsed") == 2) {
                show_tilename_radio_ll.setTag("2");
                showname_always_rb.setChecked(true);
            } else {
                show_tilename_radio_ll.setTag("1");
                showname_onfocus_rb.setChecked(true);
            }
        }
        // Save reads every value straight from the views and fields at click time.
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requirePIN = 0;
                if (require_pin_checkbox.isChecked()) {
                    requirePIN = 1;
                }

                try {
                    // Remembers the chosen name mode for the next new tile, falling back to 1 (on
                    // focus) if the tag is not a number.
                    prefs.putIntInPreferences(Integer.parseInt(show_tilename_radio_ll.getTag().toString()), "showTileNameLastUsed");
                } catch (Exception e) {
                    prefs.putIntInPreferences(1, "showTileNameLastUsed");
                }

                // Saving happens only when this is the sole open fragment. Otherwise the click
                // calls closeAnyOpenFragment instead.
                if (((HomeActivity) getActivity()).getNumberOfOpenFragments() == 1) {
                    // Padding is sent as "left,right", for example spinners at 3 and 5 give "3,5".
                    // The wallpaper path and bytes are null unless updateWallpaperPath ran.
                    if (tileID.equals("-1")) {
                        ((HomeActivity) getActivity()).addTile(rowID, tile_name.getText().toString(),
                                ImageType, ImageSource, ImageResourceID, CustomColor, dimensions_ll.getTag().toString(),
                                0, null, 0, requirePIN,
                                Integer.parseInt(show_tilename_radio_ll.getTag().toString()),
                                newWallpaperPath, wallpaper_name.getText().toString(), newWallpaperBytes,
                                spinner_paddingLeft.getSelectedItem().toString() + "," + spinner_paddingRight.getSelectedItem().toString(),
                                null, ImageBytes, 1, null, null);
                    } else {
                        ((HomeActivity) getActivity()).updateExistingTile(rowID, tile_name.getText().toString(),
                                IconChanged, ImageType, ImageSource, ImageResourceID, ImageBytes, CustomColor,
                                dimensions_ll.getTag().toString(), tileID, requirePIN,
                                Integer.parseInt(show_tilename_radio_ll.getTag().toString()),
                                spinner_paddingLeft.getSelectedItem().toString() + "," + spinner_paddingRight.getSelectedItem().toString(),
                                newWallpaperPath, wallpaper_name.getText().toString(), newWallpaperBytes);
                    }
                } else {
                    ((HomeActivity) getActivity()).closeAnyOpenFragment();
                }
                // Returns focus to Save after the call so D-pad navigation continues from here.
                save_button.requestFocus();
            }
        });

        show_advanced_options = v.findViewById(R.id.show_advanced_options);
        show_advanced_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Reveals the hidden appearance section, then scrolls so it comes into view.
                v.findViewById(R.id.appearance_options).setVisibility(View.VISIBLE);
                HomeActivityHelper.scrollDownABit(scroll);
            }
        });

        apps_on_tile_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Records the apps section so requestFocus can return to it when this screen is
                // shown again.
                lastRequestedViewItem = 2;
                ((HomeActivity) getActivity()).addAppsToTile(tileID, rowID);
            }
        });

        apps_on_tile_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                lastRequestedViewItem = 2;
                ((HomeActivity) getActivity()).addAppsToTile(tileID, rowID);
            }
        });

        actions_on_tile_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Records the actions section for requestFocus. The two zeros are passed unchanged
                // to addActionsToTile.
                lastRequestedViewItem = 3;
                ((HomeActivity) getActivity()).addActionsToTile(tileID, rowID, 0, 0);
            }
        });

        actions_on_tile_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                lastRequestedViewItem = 3;
                ((HomeActivity) getActivity()).addActionsToTile(tileID, rowID, 0, 0);
            }
        });

        // Text views and plain rows get a focus background. The three layouts use a foreground, so
        // the highlight draws over their content.
        SetOnFocusChangeListener(tile_name);
        SetOnFocusChangeListener(tile_name_ll);
        SetOnFocusChangeListener(apps_on_tile_ll);
        SetOnFocusChangeListener(actions_on_tile_ll);
        SetOnFocusChangeListenerForDimensions_and_iconLL(dimensions_ll);
        SetOnFocusChangeListenerForDimensions_and_iconLL(show_tilename_radio_ll);
        SetOnFocusChangeListenerForDimensions_and_iconLL(tile_icon_ll);
        SetOnFocusChangeListener(wallpaper_name);

        tile_icon_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Marks the icon as changed and remembers the icon row for the later requestFocus.
                IconChanged = 1;
                lastRequestedViewItem = 1;

                // Any tag other than "square" (normally "rectangle") maps to 2.
                if (dimensions_ll.getTag().toString().equals("square")) {
                    createSpecificSizeTile = 1;
                } else {
                    createSpecificSizeTile = 2;
                }

                ((HomeActivity) getActivity()).CreateIconOrTileFromWhat_Fragment(0, rowID,
                        tileID, dimensions_ll.getTag().toString(), createSpecificSizeTile);
            }
        });

        dimensions_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the shape, swaps the bundled image if it is in use, and redraws the
                // preview. updateDrawable sets IconChanged to 1 again through its argument.
                IconChanged = 1;
                changeDimensionsOfButton();
                updateDrawable(ImageSource, ImageResourceID, CustomColor, ImageType, ImageBytes, 1);
            }
        });

        show_tilename_radio_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShowTileNameOption();
            }
        });

        wallpaper_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the image picker with request code 101 for the wallpaper.
                HomeActivityHelper.pickImage(101, getContext(), getActivity(), 0);
            }
        });

        // On first display lastRequestedViewItem is 0, so focus lands on the name row.
        requestFocus();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // Resets HomeActivity's static image-picking flag when the fragment leaves.
        HomeActivity.PickingImagesFromFileManager = 0;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the views exist. For a saved tile it loads the name, image fields and colour
        // from the database, overriding the bundled defaults set in onCreate.
        if (!tileID.equals("-1")) {
            information.setText("Edit Tile");
            tileName = SQLDatabase.getTileName(Integer.parseInt(tileID));
            tile_name.setText(tileName);

            ImageType = SQLDatabase.getImageType(Integer.parseInt(tileID));
            ImageSource = SQLDatabase.getImageOrWidgetSrc(Integer.parseInt(tileID));
            ImageResourceID = SQLDatabase.getImageResourceID(Integer.parseInt(tileID));
            ImageBytes = SQLDatabase.getImageBytes(Integer.parseInt(tileID));
            CustomColor = SQLDatabase.getCustomColor(Integer.parseInt(tileID));

            if (SQLDatabase.getTileDimensions(Integer.parseInt(tileID)).equals("square")) {
                // changeDimensionsOfButton toggles, so this yields "square" only when the layout's
                // initial tag is "rectangle". It also swaps the bundled banner for the bundled
                // icon when that image is in use.
                changeDimensionsOfButton();
            }

            getResources().getStringArray(R.array.colors);

            if (SQLDatabase.getPaddingLeftRight(Integer.parseInt(tileID)) != null) {
                // The stored "left,right" string is split, so "2,5" selects the spinner items "2"
                // and "5". Text with no match falls back to index 0.
                String temp[] = SQLDatabase.getPaddingLeftRight(Integer.parseInt(tileID)).split(",");
                paddingLeft = Integer.parseInt(temp[0]);
                paddingRight = Integer.parseInt(temp[1]);

                spinner_paddingLeft.setSelection(getIndex(spinner_paddingLeft, String.valueOf(paddingLeft)));
                spinner_paddingRight.setSelection(getIndex(spinner_paddingRight, String.valueOf(paddingRight)));
            }

            if (SQLDatabase.getCustomWallpaperForTileName(Integer.parseInt(tileID)) != null &&
                    !SQLDatabase.getCustomWallpaperForTileName(Integer.parseInt(tileID)).equals("")) {
                // Checking the box fires its listener, which fills in the row or global path. The
                // next line then overwrites that with the tile's own wallpaper, so the order
                // matters.
                custom_wallpaper.setChecked(true);
                wallpaper_name.setText(SQLDatabase.getCustomWallpaperForTileName(Integer.parseInt(tileID)));
            }
        } else {
            // New tiles default to padding "3" on both sides.
            spinner_paddingLeft.setSelection(getIndex(spinner_paddingLeft, "3"));
            spinner_paddingRight.setSelection(getIndex(spinner_paddingRight, "3"));
        }
        // Passes 0 so that merely showing the preview does not mark the icon as changed.
        updateDrawable(ImageSource, ImageResourceID, CustomColor, ImageType, ImageBytes, 0);
        updateAppList(0);
        updateActionsList(0);
    }

    /**
     * With reloadList 1 the list is re-read from the database, for example after apps were picked.
     * Otherwise the list loaded in onCreate is reused, and for a new tile that list is null and
     * shows the empty text.
     */
    public void updateAppList(int reloadList) {
        if (reloadList == 1) {
            appsAlreadyAdded = HomeActivityHelper.GetValues("tbltile_item", Integer.parseInt(tileID), SQLDatabase, 1);
        }

        if (appsAlreadyAdded != null && !appsAlreadyAdded.isEmpty()) {
            apps_on_tile_list.setText(HomeActivityHelper.makeBulletList(appsAlreadyAdded, packageManager));
        } else {
            apps_on_tile_list.setText("0 Apps - Click to Add");
        }
    }

    /**
     * Works like updateAppList but for type 2 items, and builds the bullet list without the
     * package manager.
     */
    public void updateActionsList(int reloadList) {
        if (reloadList == 1) {
            actionsAlreadyAdded = HomeActivityHelper.GetValues("tbltile_item", Integer.parseInt(tileID), SQLDatabase, 2);
        }
        if (actionsAlreadyAdded != null && !actionsAlreadyAdded.isEmpty()) {
            actions_on_tile_list.setText(HomeActivityHelper.makeBulletList(actionsAlreadyAdded));
        } else {
            actions_on_tile_list.setText("0 Actions - Click to Add");
        }
    }

    /**
     * Swaps between the focus frame and a transparent background as focus enters and leaves.
     */
    private void SetOnFocusChangeListener(final View v) {
        v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackground(getResources().getDrawable(R.drawable.focus_white_square_corners));
                } else {
                    v.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
    }

    /**
     * Uses the foreground and clears it to null on blur, leaving the view's own background
     * untouched.
     */
    private void SetOnFocusChangeListenerForDimensions_and_iconLL(final View v) {
        v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setForeground(getResources().getDrawable(R.drawable.focus_white_square_corners));
                } else {
                    v.setForeground(null);
                }
            }
        });
    }

    /**
     * Returns null until a fragment has gone through onCreate.
     */
    public static CreateEditTileFragment getInstance() {
        return instance;
    }

    /**
     * Stores the picked wallpaper value and bytes for Save, shows the display name, and returns
     * focus to the path field.
     */
    public void updateWallpaperPath(String pathValue, String pathName, String bytes) {
        this.newWallpaperBytes = bytes;
        this.newWallpaperPath = pathValue;
        wallpaper_name.setText(pathName);
        wallpaper_name.requestFocus();
    }

    /**
     * A rectangle is 1.76 times as wide as the base, so a width of 150 becomes (int) 264.0 = 264.
     * The height wraps its content and the view is centred.
     */
    private ViewGroup.LayoutParams getLayoutParams(int tileID, int rowID, String dimensions, int width) {
        LinearLayout.LayoutParams params;

        if (dimensions.equals("rectangle")) {
            width = (int) ((double) width * 1.76);
            params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        params.gravity = Gravity.CENTER;

        return params;
    }

    /**
     * Copies every image argument into the fields, so Save stores whatever was last previewed. The
     * IconChanged field is overwritten by the argument as well.
     */
    public void updateDrawable(final String ImageSource, final String ImageResourceID,
                               final int CustomColor, final String ImageType, final String ImageBytes, int IconChanged) {
        this.IconChanged = IconChanged;
        // The preview is resized to 150 px high; a rectangle is 264 by 150 and a square 150 by
        // 150.
        final int baseIconWidth = 150;
        int IconWidth = baseIconWidth;

        if (dimensions_ll.getTag().toString().equals("rectangle")) {
            IconWidth = (int) ((double) baseIconWidth * 1.76);
        }

        // Both the container and the image get the base width here, and getLayoutParams applies
        // the rectangle scaling.
        tile_icon_ll.setLayoutParams((LinearLayout.LayoutParams) getLayoutParams(Integer.parseInt(tileID),
                Integer.parseInt(rowID), dimensions_ll.getTag().toString(), baseIconWidth));
        tile_icon.setLayoutParams((LinearLayout.LayoutParams) getLayoutParams(Integer.parseInt(tileID),
                Integer.parseInt(rowID), dimensions_ll.getTag().toString(), baseIconWidth));

        this.ImageType = ImageType;
        this.ImageSource = ImageSource;
        this.ImageResourceID = ImageResourceID;
        this.ImageBytes = ImageBytes;
        this.CustomColor = CustomColor;


        // URL images load directly from ImageSource. Other types are turned into a loadable model
        // by ReturnTileButtonStates.loadAppIcons.
        if (ImageType.equals("url")) {
            this.ImageSource = ImageSource;
            Glide.with(this.getContext())
                    .load(ImageSource)
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(new RequestOptions()
                            .override(IconWidth, baseIconWidth)
                            .fitCenter().error(R.drawable.removedbuttonstate)
                            .transform(new RoundedCorners(SQLDatabase.getParamValueInt("roundTileCorners") + 1)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure the fields fall back to the bundled banner (rectangle) or
                            // icon (square), so Save does not store an image that failed to load.
                            // Returning false lets Glide show the error drawable.
                            CreateEditTileFragment.this.ImageType = "drawableresource";
                            CreateEditTileFragment.this.ImageSource = getActivity().getPackageName();
                            if (dimensions_ll.getTag().toString().equals("rectangle")) {
                                CreateEditTileFragment.this.ImageResourceID = OurIncludedBannerResourceID;
                            } else {
                                CreateEditTileFragment.this.ImageResourceID = OurIncludedIconResourceID;
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into tile_icon as
                            // usual.
                            return false;
                        }
                    })
                    .into(tile_icon);
        } else {
            Glide.with(this.getContext())
                    .load(ReturnTileButtonStates.loadAppIcons(0, 0, "", "",
                            ImageSource, String.valueOf(ImageResourceID), null, CustomColor, ImageType,
                            dimensions_ll.getTag().toString(), this.getContext(), -1, ImageBytes))
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(new RequestOptions()
                            .override(IconWidth, baseIconWidth)
                            .error(R.drawable.removedbuttonstate)
                            .fitCenter()
                            .transform(new RoundedCorners(SQLDatabase.getParamValueInt("roundTileCorners") + 1)))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Same fallback as the URL branch: the fields revert to the bundled
                            // image that matches the current shape.
                            CreateEditTileFragment.this.ImageType = "drawableresource";
                            CreateEditTileFragment.this.ImageSource = getActivity().getPackageName();
                            if (dimensions_ll.getTag().toString().equals("rectangle")) {
                                CreateEditTileFragment.this.ImageResourceID = OurIncludedBannerResourceID;
                            } else {
                                CreateEditTileFragment.this.ImageResourceID = OurIncludedIconResourceID;
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(tile_icon);
        }
    }

    /**
     * Returns focus to the section recorded in lastRequestedViewItem. requestFocusFromTouch leaves
     * touch mode before the regular requestFocus.
     */
    public void requestFocus() {
        //Request focus on a view
        if (lastRequestedViewItem == 1) {
            tile_icon_ll.requestFocusFromTouch();
            tile_icon_ll.requestFocus();
        } else if (lastRequestedViewItem == 2) {
            apps_on_tile_ll.requestFocusFromTouch();
            apps_on_tile_ll.requestFocus();
        } else if (lastRequestedViewItem == 3) {
            actions_on_tile_ll.requestFocusFromTouch();
            actions_on_tile_ll.requestFocus();
        } else {
            tile_name_ll.requestFocusFromTouch();
            tile_name_ll.requestFocus();
        }
    }

    /**
     * Flips the shape tag and its radio button. The bundled banner and icon are swapped only when
     * the current image is one of them, so user-chosen images are kept.
     */
    public void changeDimensionsOfButton() {
        if (dimensions_ll.getTag().toString().equals("rectangle")) {
            dimensions_ll.setTag("square");
            square_rb.setChecked(true);

            if (ImageType.equals("drawableresource") && ImageSource.equals(getActivity().getPackageName())) {
                if (ImageResourceID.equals(OurIncludedBannerResourceID)) {
                    ImageResourceID = OurIncludedIconResourceID;
                }
            }
        } else {
            dimensions_ll.setTag("rectangle");
            rectangle_rb.setChecked(true);

            if (ImageType.equals("drawableresource") && ImageSource.equals(getActivity().getPackageName())) {
                if (ImageResourceID.equals(OurIncludedIconResourceID)) {
                    ImageResourceID = OurIncludedBannerResourceID;
                }
            }
        }
    }

    /**
     * Cycles the mode 1 (on focus) → 2 (always) → 0 (never) → 1. Any other tag value restarts the
     * cycle at 1.
     */
    public void changeShowTileNameOption() {
        if (show_tilename_radio_ll.getTag().toString().equals("1")) {
            show_tilename_radio_ll.setTag("2");
            showname_always_rb.setChecked(true);
        } else if (show_tilename_radio_ll.getTag().toString().equals("2")) {
            show_tilename_radio_ll.setTag("0");
            showname_never_rb.setChecked(true);
        } else {
            show_tilename_radio_ll.setTag("1");
            showname_onfocus_rb.setChecked(true);
        }
    }

    /**
     * Matches item text case-insensitively, returning the first match or 0 when nothing matches.
     */
    private int getIndex(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Shows the progress overlay and points all four D-pad directions back at it, so focus cannot
     * leave while it is visible.
     */
    public void showProgressBarSpinner() {
        progressBarContainer.setVisibility(View.VISIBLE);
        progressBarContainer.requestFocusFromTouch();
        progressBarContainer.requestFocus();

        progressBarContainer.setNextFocusDownId(progressBarContainer.getId()); //Down
        progressBarContainer.setNextFocusUpId(progressBarContainer.getId()); //Up
        progressBarContainer.setNextFocusLeftId(progressBarContainer.getId()); //Left
        progressBarContainer.setNextFocusRightId(progressBarContainer.getId()); //Right

    }

    /**
     * Hides the overlay and sends focus to the icon row.
     */
    public void hideProgressBarSpinner() {
        progressBarContainer.setVisibility(View.GONE);
        tile_icon_ll.requestFocusFromTouch();
        tile_icon_ll.requestFocus();
    }
}
