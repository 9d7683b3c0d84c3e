package ellanix.sideloadchannel4;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import ellanix.sideloadchannel4.Channels.Channels;
import java.util.ArrayList;

public class HomeActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Shared database instance read by almost every method here; it must be set before any tile or
     * row is built.
     */
    private static volatile SQLDatabase SQLDatabase_2 = null;
    private static FragmentManager mFragmentManager;

    /**
     * View ID of the last clicked tile or add button, also settable through
     * updatep_LastFocusedItem.
     */
    private static int p_LastFocusedItem;

    private static int EditModeEnabled = 0;

    Button button;

    /**
     * Set to 1 before leaving for the App Info page.
     */
    private int tempDisableFocusFirstTile = 0;

    private View root;

    //    quickAdd: 1 = quick add, 2 = quick add then move the tile, 3 = quick add and close the application dialog.
    public void addTile(final String rowID, String tileName, String imageType, String imageSrc, String imageResourceID, int customColor, String imageBytes, int tileID, final LinearLayout tileLinearLayout, final int quickAdd, int requirePIN, int showTileName, String tileDimensions, String alignment, String paddingLeftRight, String tileBackgroundColor, String wallpaperUrl, String wallpaperName, int optionFlag, String optionValue1, String optionValue2) {
        try {
//            Close the open fragment; mode 3 also closes the application dialog.
            if (quickAdd == 1 || quickAdd == 3) {
                popBackStack(0, 1, 0);
                if (quickAdd == 3) {
                    popBackStack(0, 1, 1);
                }
            } else {
                popBackStack(0, 1, 0);
            }
//            A tileID of 0 means the tile still has to be created in the database.
            if (tileID == 0) {
                String imageResourceName = null;
                if (imageType != null) {
                    imageResourceName = HomeActivityHelper.getImageResourceName(getApplicationContext(), imageSrc, imageResourceID, imageType);
                }

                // rowID must be a decimal integer string; a parse failure is caught below and no
                // tile is created.
                SQLDatabase.CreateTile(Integer.parseInt(rowID), tileName, null, tileBackgroundColor, null, null, null, tileDimensions, alignment, paddingLeftRight, imageType, imageSrc, imageResourceID, imageResourceName, customColor, imageBytes, requirePIN, showTileName, getApplicationContext(), wallpaperUrl, wallpaperName);
//                Fetch the ID of the tile that was just inserted.
                 tileID = SQLDatabase.getLastInsertedID("tbltile");
//                Point the temporary tile entries at the new tile ID.
                 SQLDatabase_2.updateTempTilesToNewTileID(tileID);
//                In the quick add modes the app is added as the tile's action straight away.
                if (quickAdd == 1 || quickAdd == 2 || quickAdd == 3) {
                    SQLDatabase.addAppActionToTile__OR__addParamToDB(tileID, "app", imageSrc, null);
                    deleteChannelRowAsChangesHaveBeenMade(Integer.parseInt(rowID));
                }
            }
//            Set the tile attributes
            final LinearLayout tile = new LinearLayout(this);
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setGravity(Gravity.CENTER);
            tile.setLayoutParams(getTileLinearLayoutParams(tileID, Integer.parseInt(rowID)));
            tile.setFocusable(true);
            tile.setClickable(true);
            // The view ID is the database tile ID and the tag is the row ID as a string; click
            // handlers, findViewById in TileMarginParams and the edit menu all read them back this
            // way.
            tile.setId(tileID);
            tile.setTag(rowID);
            SetOnFocusChangeListenerForTilesLinearLayout(tile);
            setOnclickListner(tile);
            setOnLongClickListner(tile);

//            Creating the image button
            ImageButton tileBtn = new ImageButton(getApplicationContext());
            tileBtn.setFocusable(true);
            tileBtn.setLayoutParams(getTileBtnParams(tileID, Integer.parseInt(rowID)));
            tileBtn.setAdjustViewBounds(true);
            tileBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            tileBtn.setPadding(5, 5, 5, 5);
            tileBtn.setClickable(false);
//            The tag records which row the tile belongs to.
            tileBtn.setTag(rowID);
            loadImageforTile(tileID, Integer.parseInt(rowID), tileBtn);
//        Setting the button background to transparent
            tileBtn.setBackgroundColor(Color.TRANSPARENT);

//        Adding the button to the linear layout
            tile.addView(tileBtn);
//      Creating the TextView, setting the attributes
            TextView tileTextView = new TextView(this);
            tileTextView.setLines(1);
            tileTextView.setPadding(5, 5, 5, 0);
            tileTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // An unparsable colour value throws, which the outer catch only logs, so the tile is
            // not added.
            tileTextView.setTextColor(Color.parseColor(SQLDatabase_2.getParamValue("channel_name_color")));
            tileTextView.setGravity(Gravity.CENTER);
            tileTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTileNametextsize(SQLDatabase_2));
            tileTextView.setShadowLayer(1.2f, -1f, 1f, Color.BLACK);
            tileTextView.setText(SQLDatabase_2.getTileName(tileID));
            tileTextView.setClickable(false);
            // The name starts INVISIBLE, which keeps its space so tiles in the row stay aligned.
            // It is GONE only when this tile hides its name and no tile in the row shows one, and
            // always VISIBLE for a show-name value of 2.
            tileTextView.setVisibility(View.INVISIBLE);
            tileTextView.setMarqueeRepeatLimit(-1);
            tileTextView.setHorizontallyScrolling(true);
            tileTextView.setSingleLine();
            tileTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            if (SQLDatabase_2.getShowTileName(tileID) == 0 && SQLDatabase_2.getIsTileNameVisibleOnAnyTileForRow(Integer.parseInt(rowID)) == 0) {
                tileTextView.setVisibility(View.GONE);
            } else if (SQLDatabase_2.getShowTileName(tileID) == 2) {
                tileTextView.setVisibility(View.VISIBLE);
            }
            tile.addView(tileTextView);
            // The copy exists because tileID may be reassigned above, and the anonymous runnable
            // can only capture an effectively final variable.
            final int finalTileID = tileID;
//  Add the tile to its row on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tileLinearLayout != null) {
                        tileLinearLayout.addView(tile);
                    } else {
                        LinearLayout tilesLayout;
                        // Without a given layout, the row container is found by its tag, so row 7
                        // looks for "7TilesContainer"; root must already be set.
                        tilesLayout = root.findViewWithTag(rowID + "TilesContainer");
                        tilesLayout.addView(tile);
                    }
                    // Focus neighbours are recalculated after adding so the new tile joins the
                    // left and right focus chain.
                    setNextFocusLeftRight(Integer.parseInt(rowID));
                    if (quickAdd == 1 || quickAdd == 2 || quickAdd == 3) {
                        ViewParent parent = tile.getParent();
                        parent.requestChildFocus(tile, tile);
                    }
                    if (quickAdd == 2) {
                        moveTileOrRow(String.valueOf(finalTileID), rowID, 2);
                    }
                }
            });
        } catch (Exception e) {
            Log.d("DXITag", "WENT WRONG " + e);
        }
    }


    /**
     * Rectangle tiles are 1.76 times as wide as the row height, truncated to an int; a row height
     * of 150 gives a 264 by 150 button. Any other dimension value, including null, gives a square.
     */
    private ViewGroup.LayoutParams getTileBtnParams(int tileID, int rowID) {
        if (SQLDatabase_2.getTileDimensions(tileID) != null && SQLDatabase_2.getTileDimensions(tileID).equals("rectangle")) {
            return new LinearLayout.LayoutParams(
                    (int) (SQLDatabase_2.getRowHeight(rowID) * 1.76), SQLDatabase_2.getRowHeight(rowID));
        } else {
            return new LinearLayout.LayoutParams(
                    SQLDatabase_2.getRowHeight(rowID), SQLDatabase_2.getRowHeight(rowID));
        }
    }

    /**
     * Width follows the same 1.76 rule as the button, but the height wraps so the name text under
     * the image fits. Padding is stored as "left,right", for example "10,20" gives a left margin
     * of 10 and a right margin of 20. A value without a comma or with non-numbers throws while
     * parsing.
     */
    private ViewGroup.LayoutParams getTileLinearLayoutParams(int tileID, int rowID) {
        LinearLayout.LayoutParams params;
        if (SQLDatabase_2.getTileDimensions(tileID) != null && SQLDatabase_2.getTileDimensions(tileID).equals("rectangle")) {
            params = new LinearLayout.LayoutParams((int) (SQLDatabase_2.getRowHeight(rowID) * 1.76), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = new LinearLayout.LayoutParams(
                    SQLDatabase_2.getRowHeight(rowID), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (SQLDatabase_2.getPaddingLeftRight(tileID) != null) {
            String padding = SQLDatabase_2.getPaddingLeftRight(tileID);
            String[] paddingArray = padding.split(",");
            params.setMargins(Integer.parseInt(paddingArray[0]), 0, Integer.parseInt(paddingArray[1]), 0);
        }
        params.gravity = Gravity.CENTER;
        return params;
    }

    private void loadImageforRow(int rowID, int tableID, final ImageButton tileBtn) {

        String imageSource;
        // Width and height both come from the channel icon height, so the row icon is always
        // square.
        int width = SQLDatabase_2.getChannelIconHeight(tableID);
        int height = SQLDatabase_2.getChannelIconHeight(tableID);

        // Stored bytes are used unless the source is a URL or its name ends in ".gif" in any
        // letter case; "a.gif" and "A.Gif" match, "a.gif?x=1" does not.
        if (!SQLDatabase_2.getImageType(rowID).equals("url") && !SQLDatabase_2.getImageOrWidgetSrc(rowID).toUpperCase().matches(".*\\.GIF")) {
            imageSource = SQLDatabase_2.getImageBytes(rowID);
        } else {
            imageSource = SQLDatabase_2.getImageOrWidgetSrc(rowID);
        }

//        Local GIFs are loaded as animated GIFs, everything else is loaded normally with Glide.
        if (SQLDatabase_2.getImageOrWidgetSrc(rowID).toUpperCase().matches(".*\\.GIF") && (!SQLDatabase_2.getImageType(rowID).equals("url"))) {
            Glide.with(getApplicationContext()).asGif().load(imageSource)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.DATA).apply(new RequestOptions()
                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                            .skipMemoryCache(true)
                            .override(width, height)
                            .placeholder(R.drawable.ic_launcher360_round)
                            .error(R.drawable.ic_launcher360_round).centerCrop())
                    .into(new CustomTarget<GifDrawable>() {


                        @Override
                        public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                            tileBtn.setImageDrawable(resource);
                            // A custom target does not start the animation by itself, so the GIF
                            // is started here.
                            resource.start();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            Toast.makeText(HomeActivity.this, "Unable to load row GIF image", Toast.LENGTH_SHORT).show();
                            tileBtn.setImageResource(R.drawable.ic_launcher360_round);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        } else {
            Glide.with(getApplicationContext()).load(imageSource).diskCacheStrategy(DiskCacheStrategy.ALL).apply(new RequestOptions()
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .skipMemoryCache(true)
                    .override(width, height)
                    .placeholder(R.drawable.ic_launcher360_round)
                    .error(R.drawable.ic_launcher360_round).centerCrop()).listener(new RequestListener<Drawable>() {
                // Returning false leaves Glide to apply the placeholder, error image and loaded
                // drawable itself.
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(tileBtn);

        }
    }

    private void loadImageforTile(int tileID, int rowID, final ImageButton tileBtn) {
        // Height and width both start at the row height; rectangle tiles only widen.
        int heightForTile = SQLDatabase_2.getRowHeight(rowID);
        int widthForTile = SQLDatabase_2.getRowHeight(rowID);
//            Rectangle tiles are wider than square tiles
        if ("rectangle".equals(SQLDatabase_2.getTileDimensions(tileID))) {
            widthForTile = (int) (SQLDatabase_2.getRowHeight(rowID) * 1.76);
        }
        final String imageSource = SQLDatabase_2.getImageBytes(tileID);
        Glide.with(getApplicationContext()).load(imageSource).thumbnail(.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(new RequestOptions()
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .override(widthForTile, heightForTile)
                        .placeholder(R.drawable.ic_launcher360_transparrent)
                        .centerCrop().transform(new RoundedCorners(SQLDatabase_2.getParamValueInt("roundTileCorners") + 1))).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Toast.makeText(getApplicationContext(), "Glide was unable to load image: " + e, Toast.LENGTH_SHORT).show();
                Log.d("DXITag", "Glide unable " + e);
                tileBtn.setImageDrawable(ReturnTileButtonStates.loadAppIcons(SQLDatabase_2.getShowTileName(tileID), SQLDatabase_2.getParamValueInt("roundTileCorners"),
                        SQLDatabase_2.getTileName(tileID), SQLDatabase_2.getParamValue("TileBorderColor"), SQLDatabase_2.getImageOrWidgetSrc(tileID), SQLDatabase_2.getImageResourceID(tileID), SQLDatabase_2.getImageResourceName(tileID), SQLDatabase_2.getCustomColor(tileID), SQLDatabase_2.getImageType(tileID),
                        SQLDatabase_2.getTileDimensions(tileID), getApplicationContext(), SQLDatabase_2.getRowForTileId(tileID), SQLDatabase_2.getImageBytes(tileID)));
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Pausing applies only when the setting is 1, the loaded drawable is animated and
                // the source name ends in ".gif".
                if (SQLDatabase_2.getParamValueInt("playGifOnFocusOnly") == 1 && (resource instanceof Animatable) && SQLDatabase_2.getImageOrWidgetSrc(tileID).toUpperCase().matches(".*\\.GIF")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

// Wait briefly, then stop the GIF as soon as it starts so it only plays when the tile is focused.
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                            }
                            try {
                                while (!((Animatable) resource).isRunning()) {
                                }
                                ((Animatable) resource).stop();
                            } catch (Exception e) {
                            }


                        }
                    }).start();
                }

                return false;
            }
        }).into(tileBtn);
    }

    /**
     * Changes the tile's existing layout params object in place and returns it; a null padding
     * value resets both side margins to 0. The tile view must exist and sit in a LinearLayout.
     */
    public LinearLayout.LayoutParams TileMarginParams(int tileID) {
//          Returns the layout parameters of a tile with its left and right margins applied.
        View tile = findViewById(tileID);
        LinearLayout.LayoutParams tileLinearLayout = (LinearLayout.LayoutParams) tile.getLayoutParams();
//         Getting values from Database
        if (SQLDatabase_2.getPaddingLeftRight(tileID) != null) {
            String padding = SQLDatabase_2.getPaddingLeftRight(tileID);
            String[] paddingArray = padding.split(",");
            tileLinearLayout.setMargins(Integer.parseInt(paddingArray[0]), 0, Integer.parseInt(paddingArray[1]), 0);
        } else {
            tileLinearLayout.setMargins(0, 0, 0, 0);
        }
        return tileLinearLayout;
    }



//    Saves the edited tile settings to the database and reloads the tile image.
    public void updateExistingTile(String rowID, String tileName, int changedImage, String imageType, String imageSrc, String imageResourceID, String imageBytes, int customColor, String tileDimensions, String tileID, int requirePIN, int showTileName, String paddingLeftRightStartEndOfTile, String tileBackgroundColor, String wallpaperUrl, String wallpaperName) {
        popBackStack(0, 1, 0);
        try {
            SQLDatabase.StartTransaction();
                SQLDatabase_2.UpdateTileName(Integer.parseInt(tileID), tileName);
            if (changedImage == 1) {
                SQLDatabase_2.UpdateTileImageType(Integer.parseInt(tileID), imageType);
                SQLDatabase_2.UpdateTileImageResourceID(Integer.parseInt(tileID), imageResourceID);
                String imageResourceName = HomeActivityHelper.getImageResourceName(getApplicationContext(), imageSrc, imageResourceID, imageType);
                SQLDatabase_2.UpdateTileImageResourceName(Integer.parseInt(tileID), imageResourceName);
                SQLDatabase_2.UpdateTileCustomColor(Integer.parseInt(tileID), customColor);
                SQLDatabase_2.UpdateTileDimensions(Integer.parseInt(tileID), tileDimensions);
                // The method name requires this to stay after the other image fields.
                SQLDatabase_2.UpdateTileImageSRC__MUST_BE_CALLED_LAST(Integer.parseInt(tileID), imageSrc, imageBytes, getApplicationContext());

            }
            SQLDatabase_2.UpdateTileCustomColor(Integer.parseInt(tileID), customColor);
            SQLDatabase_2.UpdateTileDimensions(Integer.parseInt(tileID), tileDimensions);
            SQLDatabase_2.UpdateRequirePIN(Integer.parseInt(tileID), requirePIN);
            SQLDatabase_2.UpdateShowTileName(Integer.parseInt(tileID), showTileName);
            SQLDatabase_2.UpdatePaddingLeftRight(Integer.parseInt(tileID), paddingLeftRightStartEndOfTile);
//                The wallpaper is only updated when both a wallpaper name and a background color are given.
            if (wallpaperName != null && !wallpaperName.equals("") && tileBackgroundColor != null && tileBackgroundColor.length() > 0) {
                SQLDatabase_2.UpdateWallpaperTile(Integer.parseInt(tileID), tileBackgroundColor, wallpaperUrl, wallpaperName);
            }
            SQLDatabase.EndTransaction();
        } catch (Exception e) {
            Log.d("DXITag", "updateExistingTile " + e);
        }

        // This runs outside the try block, so the tile is redrawn even when the update failed.
        setImageForTileID(Integer.parseInt(tileID), Integer.parseInt(rowID), 0);
    }



    public void OnClickListener_AddTileOrCustomAction(final ImageButton addTileBtn) {
        addTileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button's ID is recorded as the last focused item before the options menu
                // opens.
                p_LastFocusedItem = v.getId();
                String rowID = v.getTag().toString();
                addItemToRow(rowID);
            }
        });
    }

    public void addItemToRow(String rowID) {
        popBackStack(0, 1, 0);
//Open the options fragment for adding an item to the row.
        OptionsFragment optionsFragment = new OptionsFragment();
        Bundle args = new Bundle();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        args.putString("rowID", rowID);
        args.putString("whichMenu", "1");
        optionsFragment.setArguments(args);
        fragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_33, optionsFragment);
        fragmentTransaction.addToBackStack("OptionsFragment");

        FOCUS_BLOCK_DESCENDANTS();
        // commitAllowingStateLoss lets the commit go ahead after the activity state is saved, at
        // the cost of the change being lost if that state is restored. Descendant focus is blocked
        // before the fragment appears.
        fragmentTransaction.commitAllowingStateLoss();
    }


    public static void updatep_LastFocusedItem(int lastItem) {
        p_LastFocusedItem = lastItem;
    }


    public void OnClickListener_SaveRow(ImageButton btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rowID = v.getTag().toString();
                // Widgets are not counted, so a row holding only widgets is refused.
                Long childView = SQLDatabase_2.getNumberOfTilesOnRowWithoutWidgets(Integer.parseInt(rowID));
                if (childView == 0) {
                    Toast.makeText(getApplicationContext(), "You need to add some tiles", Toast.LENGTH_LONG).show();
                } else {

                    try {
                        // Any failure while creating the channel or parsing its stored ID shows
                        // the toast; a missing activity for the browsable request is ignored.
                        Channels.CreateChannel(getApplicationContext(), v.getTag().toString());
                        Intent intent = new Intent(TvContract.ACTION_REQUEST_CHANNEL_BROWSABLE);
                        intent.putExtra(TvContract.EXTRA_CHANNEL_ID, Long.parseLong(SQLDatabase_2.getChannelID(Integer.parseInt(rowID))));
                        try {
                            // 9001 is the request code that identifies this result.
                            startActivityForResult(intent, 9001);
                        } catch (ActivityNotFoundException e) {
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "This function is only compatible with devices running Google's TV Launcher (AKA Leanback Launcher)\n" +
                                "Some images are also known to cause this error.", Toast.LENGTH_LONG).show();
                    }


                }
            }
        });
    }


    public void setOnclickListner(final View tile) {
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p_LastFocusedItem = v.getId();
                // Requesting focus from touch makes a touched tile focused as well as clicked.
                v.requestFocusFromTouch();
                // Only a value of 1 switches clicks to the edit menu; any other value runs the
                // tile action.
                if (EditModeEnabled == 1) {
                    openEditOptionsMenuForTiles_MaybeShowPopup(v);
                } else {
                    checkIfPINRequiredOpenAction(4, 0, v.getId());
                }
            }
        });

    }


    private void openEditOptionsMenuForTiles_MaybeShowPopup(final View v) {
        final int tileID = v.getId();
        final int rowID = Integer.parseInt(v.getTag().toString());
        final ArrayList TileItems = HomeActivityHelper.GetValues("tbltile_item", tileID, SQLDatabase_2, 0);
        // The popup is offered only when the tile holds exactly one item and that item is an
        // installed package name; every other tile goes straight to the editor.
        if (TileItems.size() == 1 && HomeActivityHelper.isPackageInstalled((String) TileItems.get(0), getPackageManager())) {
            if (SQLDatabase_2.getShowTileName(tileID) == 1 || SQLDatabase_2.getShowTileName(tileID) == 2) {
                // Child 1 is the name TextView and child 0 the image button, following the order
                // addTile adds them.
                TextView TileName = (TextView) ((ViewGroup) v).getChildAt(1);
                TileName.setVisibility(View.VISIBLE);
            }
            ContextThemeWrapper wrapper1 = new ContextThemeWrapper(getApplicationContext(), R.style.CustomPopupTheme);
            PopupMenu popup = new PopupMenu(wrapper1, v, Gravity.LEFT);
            {
                popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        // Dismissing the popup returns focus to the tile that opened it.
                        v.requestFocus();
                    }
                });
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_popup_edit_tile_widget, popup.getMenu());
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        int itemId = item.getItemId();
                        if (itemId == R.id.app_info) {
//                                Temporarily stop the first tile from taking focus.
                            tempDisableFocusFirstTile = 1;
                            try {
                                //Open the specific App Info page:
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + (String) TileItems.get(0)));
                                // Reorder to front brings an already running settings activity
                                // forward instead of starting another one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
//                            Fall back to the list of applications when the App Info page is not available
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            }
                        } else if (itemId == R.id.edit) {
                            openEditOptionsMenuForTiles(tileID, rowID);
                        }
                        return true;
                    }
                });
            }
        } else {
            openEditOptionsMenuForTiles(tileID, rowID);
        }

    }


}
