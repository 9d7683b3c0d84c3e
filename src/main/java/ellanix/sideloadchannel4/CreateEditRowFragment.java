/*
 * Fragment that creates a new home-screen row or edits an existing one, chosen by whether a
 * "rowID" argument is present. onCreate reads the arguments and sets a default icon, onCreateView
 * finds the views and wires the spinner and key rules, onViewCreated restores the row's visibility
 * checkboxes and builds the save handler, and onActivityCreated fills every field from the
 * database when editing or from stored defaults when creating. The icon and wallpaper fields are
 * shared state: the icon picker and wallpaper picker write them through updateDrawable and
 * updateWallpaperPath, and the save click reads them when it hands everything to
 * HomeActivity.saveNewRow or updateExistingRow. A static instance lets other code reach the live
 * fragment for these callbacks and for the progress overlay.
 */
package ellanix.sideloadchannel4;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

/**
 * Row settings are kept partly in the views and partly in fields; the save listener reads both
 * only at click time, so any field updated before the click is what gets stored.
 */
public class CreateEditRowFragment extends Fragment {

    private String rowType;
    private ListView options;
    private TextView information;
    private EditText channel_name;
    private Button save_button;
    /**
     * Becomes 1 once the icon area is clicked and is passed to updateExistingRow; it stays 0 for a
     * row whose icon was never touched.
     */
    private int IconChanged=0;
    /**
     * The current icon as type, source, resource id and bytes: set to a default drawable in
     * onCreate, replaced by the tile's stored image when editing, and overwritten by every
     * updateDrawable call.
     */
    private String ImageType;  private String ImageSrc; private String ImageResourceID; private String ImageBytes;
    /**
     * CustomColor is only sent on the update path; OnClickAction is cleared to null by each
     * updateDrawable call.
     */
    private int CustomColor; private String OnClickAction;
    private EditText subreddit_name;
    private LinearLayout progressBarContainer;

    /**
     * Identifies the tile whose image fields are read when editing; it is parsed as an int, so it
     * must be numeric whenever rowID is non-null.
     */
    private String tileID;
    private String rowName;
    FragmentActivity listener;
    /**
     * 1 after the icon area is clicked so requestFocus returns focus there, otherwise 0 and focus
     * goes to the name field.
     */
    private int lastRequestedViewItem=0;
    /**
     * Named like its type; created in onCreate only when still null.
     */
    private SQLDatabase SQLDatabase;
    private SharedPreference prefs;

    /**
     * Null means a new row is being created; otherwise it is parsed as an int for every database
     * lookup.
     */
    private String rowID;
    private Button show_advanced_options;
    private ScrollView scroll;
    private LinearLayout wallpaper_path_ll, subreddit_name_ll, channel_name_ll, channel_icon_ll, tile_size_ll, channel_icon_size_ll, reddit_order_by_ll,
    reddit_number_of_results_ll, reddit_show_tile_name_ll,center_row_ll,hide_row_name_ll,hide_row_image_ll,hide_row_ll;
    private ImageView channel_icon;
    private View rootView;
    private Spinner reddit_order_by_spinner,spinner_paddingTop,spinner_paddingBottom,center_row_spinner,reddit_number_of_results_spinner,channel_icon_size_spinner, tile_size_spinner;
    private CheckBox custom_row_wallpaper,show_tile_name_checkbox,hide_row_checkbox,hide_row_name_checkbox,hide_row_image_checkbox,row_name_as_section_title;
    /**
     * Set only by updateWallpaperPath, so both stay null and are saved as null until a wallpaper
     * file is picked.
     */
    private String newWallpaperPath;
    private String newWallpaperBytes;
    private TextView wallpaper_name;
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    private List<ArrayAdapter_text_icon_banner> list_options;
    /**
     * Static handle to the most recently created fragment, assigned in onCreate.
     */
    private static CreateEditRowFragment instance;



    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    }



    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Published before anything else so outside callbacks can reach this fragment through
        // getInstance.
        instance = this;
        // getArguments must be non-null, and rowType must be non-null because it is compared with
        // "reddit" right below without a null check.
        rowID = this.getArguments().getString("rowID");
        tileID = this.getArguments().getString("tileID");
        rowType = this.getArguments().getString("rowType");
        // Default icon is a drawable from this app's own package; its id is looked up by name and
        // kept as a string, and if the lookup throws, the exception is swallowed and
        // ImageResourceID stays null.
        ImageType = "drawableresource";
        ImageSrc = this.getActivity().getPackageName();
        try {
            if(rowType.equals("reddit")) {
                ImageResourceID = String.valueOf(getActivity().getPackageManager().getResourcesForApplication(getActivity().getPackageName()).getIdentifier("reddit_square_white", "drawable", ImageSrc));
            } else {
                ImageResourceID = String.valueOf(getActivity().getPackageManager().getResourcesForApplication(getActivity().getPackageName()).getIdentifier("ic_launcher360_round", "drawable", ImageSrc));
            }
        } catch (Exception e){}
        try {
            prefs=new ellanix.sideloadchannel4.SharedPreference(getContext());
            // The null check keeps an existing database helper if onCreate runs again on the same
            // instance.
            if(SQLDatabase==null) {
                SQLDatabase = new SQLDatabase(getContext());
            }
        } catch (Exception e){ Log.d("DXITag", "11: " + e);}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.create_edit_row, container, false);
        progressBarContainer = rootView.findViewById(R.id.progressBarContainer);
        save_button = rootView.findViewById(R.id.save_button);
        information = rootView.findViewById(R.id.information);
        channel_name_ll = rootView.findViewById(R.id.channel_name_ll);
        channel_icon_ll = rootView.findViewById(R.id.channel_icon_ll);
        tile_size_ll = rootView.findViewById(R.id.tile_size_ll);
        channel_icon_size_ll = rootView.findViewById(R.id.channel_icon_size_ll);
        reddit_order_by_ll = rootView.findViewById(R.id.reddit_order_by_ll);
        reddit_number_of_results_ll = rootView.findViewById(R.id.reddit_number_of_results_ll);
        reddit_show_tile_name_ll = rootView.findViewById(R.id.reddit_show_tile_name_ll);
        subreddit_name_ll = rootView.findViewById(R.id.subreddit_name_ll);
        center_row_ll = rootView.findViewById(R.id.center_row_ll);
        hide_row_name_ll = rootView.findViewById(R.id.hide_row_name_ll);
        hide_row_image_ll = rootView.findViewById(R.id.hide_row_image_ll);
        hide_row_ll = rootView.findViewById(R.id.hide_row_ll);
        channel_name = rootView.findViewById(R.id.channel_name);
        subreddit_name = rootView.findViewById(R.id.subreddit_name);
        channel_icon = rootView.findViewById(R.id.channel_icon);
        tile_size_spinner = rootView.findViewById(R.id.tile_size_spinner);
        show_tile_name_checkbox = rootView.findViewById(R.id.show_tile_name_checkbox);
        scroll = rootView.findViewById(R.id.scroll);


        // Spinner selection callbacks are delivered after layout, so channel_icon_size_spinner,
        // which is assigned further down in this method, is set by the time this runs.
        tile_size_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Keep the stored icon size when the row height is unchanged and the icon still fits
            if(rowID!=null) {
                // For an existing row this also stops the selection made in onActivityCreated from
                // overwriting the stored icon size: stored height 200 with stored icon 150 returns
                // here unchanged.
                if (Integer.parseInt(tile_size_spinner.getSelectedItem().toString()) == SQLDatabase.getRowHeight(Integer.parseInt(rowID)) && Integer.parseInt(channel_icon_size_spinner.getSelectedItem().toString()) <= Integer.parseInt(tile_size_spinner.getSelectedItem().toString()))
                    return;
            }
            // Otherwise picks an icon size 70 below the row height, e.g. height 200 selects "130";
            // if that value is not in the icon spinner, getIndex returns 0 and the first entry is
            // selected.
            channel_icon_size_spinner.setSelection(getIndex(channel_icon_size_spinner, String.valueOf(Integer.parseInt(tile_size_spinner.getSelectedItem().toString())-70)));
        }

            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });



        channel_icon_size_spinner = rootView.findViewById(R.id.channel_icon_size_spinner);
        channel_icon_size_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Clamps the icon to the row height, e.g. height 100 with icon 150 selects "100" and
            // shows a toast; the resulting reselection calls this listener again, but then 100 is
            // not above 100, so it stops.
            if(Integer.parseInt(channel_icon_size_spinner.getSelectedItem().toString()) > Integer.parseInt(tile_size_spinner.getSelectedItem().toString()) ) {
                channel_icon_size_spinner.setSelection(getIndex(channel_icon_size_spinner, String.valueOf(tile_size_spinner.getSelectedItem().toString())));
                Toast.makeText(getContext(), "You cannot have a channel icon larger than the row height (" + tile_size_spinner.getSelectedItem().toString() + ")", Toast.LENGTH_LONG).show();
            }
        }
            @Override public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        reddit_order_by_spinner = rootView.findViewById(R.id.reddit_order_by_spinner);
        reddit_number_of_results_spinner = rootView.findViewById(R.id.reddit_number_of_results_spinner);
        spinner_paddingTop = rootView.findViewById(R.id.spinner_paddingTop);
        spinner_paddingBottom = rootView.findViewById(R.id.spinner_paddingBottom);
        center_row_spinner = rootView.findViewById(R.id.center_row_spinner);
        hide_row_name_checkbox = rootView.findViewById(R.id.hide_row_name_checkbox);
        hide_row_image_checkbox = rootView.findViewById(R.id.hide_row_image_checkbox);
        hide_row_checkbox = rootView.findViewById(R.id.hide_row_checkbox);
        row_name_as_section_title = rootView.findViewById(R.id.row_name_as_section_title);



        // Text size comes from a database-backed helper and is applied in scaled pixels so it
        // follows the user's font scale.
        save_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase));
        channel_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase));
        subreddit_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase));

        // Reddit-only settings are shown only for reddit rows; for other types they keep the
        // visibility set in the layout.
        if (rowType.equals("reddit")) {
            subreddit_name_ll.setVisibility(View.VISIBLE);
            reddit_order_by_ll.setVisibility(View.VISIBLE);
            reddit_number_of_results_ll.setVisibility(View.VISIBLE);
            reddit_show_tile_name_ll.setVisibility(View.VISIBLE);
        }
        
        
        show_advanced_options = rootView.findViewById(R.id.show_advanced_options);
        // Reveals the appearance section and scrolls a little so the newly shown options come into
        // view.
        show_advanced_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.appearance_options).setVisibility(View.VISIBLE);
                HomeActivityHelper.scrollDownABit(scroll);
            }
        });

        // D-pad down on the name field jumps to the icon area on key release; returning false
        // still lets the EditText handle the key itself.
        channel_name.setOnKeyListener(new View.OnKeyListener() {@Override public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { if(event.getAction() == KeyEvent.ACTION_UP) {
                channel_icon_ll.requestFocusFromTouch();
                channel_icon_ll.requestFocus();
            } }
            return false;
        } });


        // Reacts on key press rather than release: up goes to the icon area and down to the
        // row-height spinner, again without consuming the event.
        subreddit_name.setOnKeyListener(new View.OnKeyListener() {@Override public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) { if( event.getAction() == KeyEvent.ACTION_DOWN) {
                channel_icon_ll.requestFocusFromTouch();
                channel_icon_ll.requestFocus();
            } }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { if(event.getAction() == KeyEvent.ACTION_DOWN) {
                tile_size_spinner.requestFocusFromTouch();
                tile_size_spinner.requestFocus();
            } }
            return false;
        } });



        wallpaper_path_ll = rootView.findViewById(R.id.wallpaper_path_ll);
        wallpaper_name = rootView.findViewById(R.id.wallpaper_path);
        custom_row_wallpaper = rootView.findViewById(R.id.custom_row_wallpaper);
        // Checking shows the wallpaper picker, prefilled with the global "WallpaperPath"
        // parameter; unchecking clears the name and, for a saved row (rowID present and not "-1"),
        // clears the row's wallpaper in the database at once, without waiting for save.
        custom_row_wallpaper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (custom_row_wallpaper.isChecked()) {
                    wallpaper_path_ll.setVisibility(View.VISIBLE);
                    wallpaper_name.setText(SQLDatabase.getParamValue("WallpaperPath"));
                } else {
                    wallpaper_path_ll.setVisibility(View.GONE);
                    wallpaper_name.setText("");
                    if(rowID != null && !rowID.equals("-1")) {
                        SQLDatabase.UpdateWallpaperRow(Integer.parseInt(rowID), "","","");
                    }
                }
            }
        });

        return(rootView);

    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);


        // Restores the checkboxes from the stored visibility code (see the codes in the save
        // handler); the change listeners are registered only after this block, so these setChecked
        // calls do not trigger their cascading rules.
        if(rowID != null) {
            if (SQLDatabase.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(Integer.parseInt(rowID)) == 1) {
                hide_row_name_checkbox.setChecked(true);
                hide_row_image_checkbox.setChecked(true);
            }
            // Codes 2 and 5 also lock the name and image boxes, matching what the hide-row and
            // section-title listeners do when the user checks them.
            if (SQLDatabase.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(Integer.parseInt(rowID)) == 2) {
                hide_row_name_checkbox.setChecked(true);
                hide_row_image_checkbox.setChecked(true);
                hide_row_checkbox.setChecked(true);
                hide_row_name_checkbox.setEnabled(false);
                hide_row_image_checkbox.setEnabled(false);
            }
            if (SQLDatabase.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(Integer.parseInt(rowID)) == 3) {
                hide_row_image_checkbox.setChecked(true);
            }
            if (SQLDatabase.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(Integer.parseInt(rowID)) == 4) {
                hide_row_name_checkbox.setChecked(true);
            }
            if (SQLDatabase.getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(Integer.parseInt(rowID)) == 5) {
                row_name_as_section_title.setChecked(true);
                hide_row_name_checkbox.setChecked(true);
                hide_row_image_checkbox.setChecked(true);
                hide_row_name_checkbox.setEnabled(false);
                hide_row_image_checkbox.setEnabled(false);
            }
            // Only a stored value of 0 unchecks the tile-name box; any other value keeps the
            // layout's initial state.
            if(rowID != null) {
                if (SQLDatabase.getRedditShowTileName(Integer.parseInt(rowID)) == 0) {
                    show_tile_name_checkbox.setChecked(false);
                }
            }
        }

        // Hiding the whole row forces name and image hidden and locks them; unchecking unlocks and
        // clears both, even if they were checked before the row was hidden.
        hide_row_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked())
                {
                    hide_row_name_checkbox.setChecked(true);
                    hide_row_image_checkbox.setChecked(true);
                    hide_row_name_checkbox.setEnabled(false);
                    hide_row_image_checkbox.setEnabled(false);
                }
                else
                {
                    hide_row_name_checkbox.setEnabled(true);
                    hide_row_image_checkbox.setEnabled(true);
                    hide_row_name_checkbox.setChecked(false);
                    hide_row_image_checkbox.setChecked(false);
                }
            }
        });
        // Same lock-and-clear rule as hide-row, so whichever of the two boxes is unchecked last
        // clears name and image.
        row_name_as_section_title.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked())
                {
                    hide_row_name_checkbox.setChecked(true);
                    hide_row_image_checkbox.setChecked(true);
                    hide_row_name_checkbox.setEnabled(false);
                    hide_row_image_checkbox.setEnabled(false);
                }
                else
                {
                    hide_row_name_checkbox.setEnabled(true);
                    hide_row_image_checkbox.setEnabled(true);
                    hide_row_name_checkbox.setChecked(false);
                    hide_row_image_checkbox.setChecked(false);
                }
            }
        });


       save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers the chosen sizes as defaults; onActivityCreated reads them back when
                // the next new row is opened.
                prefs.putIntInPreferences(Integer.parseInt(tile_size_spinner.getSelectedItem().toString()),"DefaultRowHeight");
                prefs.putIntInPreferences(Integer.parseInt(channel_icon_size_spinner.getSelectedItem().toString()),"DefaultChannelIconHeight");
                // 0 = visible, 1 = name and image hidden, 2 = entire row hidden, 3 = image hidden, 4 = name hidden, 5 = name as section title
                int hide_row=0;
               // Checks run in priority order, so with both hide-row and section-title checked the
               // code is 2; name-only gives 4 and image-only gives 3.
               if(hide_row_checkbox.isChecked())
               {
                   hide_row=2;
               }
               else if(row_name_as_section_title.isChecked())
               {
                   hide_row=5;
               }
               else if(hide_row_name_checkbox.isChecked() && hide_row_image_checkbox.isChecked())
               {
                   hide_row=1;
               }
               else if(hide_row_image_checkbox.isChecked())
               {
                   hide_row=3;
               }
               else if(hide_row_name_checkbox.isChecked())
               {
                   hide_row=4;
               }
                // Saves only when this is the single open fragment; if another one is open (such
                // as a picker), the click closes it instead of saving.
                if (((HomeActivity) getActivity()).getNumberOfOpenFragments() == 1) {
                    int show_tile_name_checkbox_var = 0;
                    if(show_tile_name_checkbox.isChecked())
                    {
                        show_tile_name_checkbox_var = 1;
                    }
                    if (rowID == null) {
                        // The subreddit is normalised by deleting spaces and then "r/", e.g. " r/
                        // android" becomes "android"; a reddit row whose name is empty after this
                        // is not saved.
                        if (!rowType.equals("reddit") || (rowType.equals("reddit") && subreddit_name.getText().toString().replace(" ", "").replace("r/", "").length() > 0)) {
                            ((HomeActivity) getActivity()).saveNewRow(channel_name.getText().toString(), ImageType, ImageSrc, ImageResourceID, ImageBytes, OnClickAction, Integer.parseInt(tile_size_spinner.getSelectedItem().toString()), Integer.parseInt(channel_icon_size_spinner.getSelectedItem().toString()), spinner_paddingTop.getSelectedItem().toString() + "," + spinner_paddingBottom.getSelectedItem().toString(), center_row_spinner.getSelectedItem().toString(), hide_row, newWallpaperPath, wallpaper_name.getText().toString(), newWallpaperBytes, rowType, subreddit_name.getText().toString().replace(" ", "").replace("r/", ""), reddit_number_of_results_spinner.getSelectedItem().toString(), reddit_order_by_spinner.getSelectedItem().toString(),show_tile_name_checkbox_var);
                        } else {
                            Toast.makeText(getContext(), "Please enter a subreddit", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Same validation for edits; padding is sent as "top,bottom", e.g. "3,3",
                        // the format onActivityCreated later splits on the comma.
                        if (!rowType.equals("reddit") || (rowType.equals("reddit") && subreddit_name.getText().toString().replace(" ", "").replace("r/", "").length() > 0)) {
                            ((HomeActivity) getActivity()).updateExistingRow(channel_name.getText().toString(), IconChanged, ImageType, ImageSrc, ImageResourceID, ImageBytes, CustomColor, OnClickAction, Integer.parseInt(tile_size_spinner.getSelectedItem().toString()), Integer.parseInt(channel_icon_size_spinner.getSelectedItem().toString()), spinner_paddingTop.getSelectedItem().toString() + "," + spinner_paddingBottom.getSelectedItem().toString(), tileID, rowID, center_row_spinner.getSelectedItem().toString(), hide_row, newWallpaperPath, wallpaper_name.getText().toString(), newWallpaperBytes, rowType, subreddit_name.getText().toString().replace(" ", "").replace("r/", ""), reddit_number_of_results_spinner.getSelectedItem().toString(), reddit_order_by_spinner.getSelectedItem().toString(),show_tile_name_checkbox_var);
                        } else {
                            Toast.makeText(getContext(), "Please enter a subreddit", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else
                {
                    ((HomeActivity) getActivity()).closeAnyOpenFragment();
                }
            // Runs on every path, including the validation-failure and close-fragment branches, so
            // focus returns to the save button.
            save_button.requestFocus();
            }

        });
        // Gives each focusable field and section a highlight background while it has D-pad focus.
        SetOnFocusChangeListener(channel_name);
        SetOnFocusChangeListener(channel_name_ll);
       SetOnFocusChangeListener(tile_size_ll); 
        SetOnFocusChangeListener(channel_icon_size_ll); SetOnFocusChangeListener(reddit_order_by_ll); SetOnFocusChangeListener(reddit_number_of_results_ll);
        SetOnFocusChangeListener(reddit_show_tile_name_ll);SetOnFocusChangeListener(center_row_ll); SetOnFocusChangeListener(hide_row_name_ll); SetOnFocusChangeListener(hide_row_image_ll); SetOnFocusChangeListener(hide_row_ll);
        SetOnFocusChangeListener(wallpaper_name);
        // The icon area uses the foreground variant so the highlight is drawn over the icon
        // instead of replacing its background.
        SetOnFocusChangeListenerForDimensions_and_iconLL(channel_icon_ll);  SetOnFocusChangeListener(subreddit_name); SetOnFocusChangeListener(subreddit_name_ll);
        // Marks the icon as changed and asks HomeActivity to open the icon chooser for a square
        // image; lastRequestedViewItem makes requestFocus return focus here afterwards.
        channel_icon_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IconChanged=1;
                lastRequestedViewItem=1;
                ((HomeActivity)getActivity()).CreateIconOrTileFromWhat_Fragment(1, rowID, tileID,"square",0);
            }
        });

        // Starts an image pick with request code 103; updateWallpaperPath is how a chosen path,
        // name and bytes get into this fragment.
        wallpaper_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivityHelper.pickImage(103, getContext(), getActivity(), 0);
            }
        });
       
       
    // Initial focus goes to the name field unless the icon area was last clicked.
    requestFocus();

    }


    /**
     * Stores the picked wallpaper's path and bytes for the next save, shows its file name and
     * moves focus back to the wallpaper field.
     */
    public void updateWallpaperPath(String newWallpaperPath, String fileName, String imageBytes){
        newWallpaperBytes = imageBytes;
        this.newWallpaperPath = newWallpaperPath;
        wallpaper_name.setText(fileName);
        wallpaper_name.requestFocus();
    }

    /**
     * Resets HomeActivity's static PickingImagesFromFileManager flag to 0 whenever this fragment
     * is detached.
     */
    @Override
    public void onDetach(){
        super.onDetach();
        listener=null;
        HomeActivity.PickingImagesFromFileManager=0;
    }

    /**
     * Runs after onViewCreated, so the selections made here fire the spinner listeners above,
     * which keep the icon size within the row height.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);



        if(rowID != null) {
            information.setText("Edit Row");
            channel_name.setText(SQLDatabase.getRowName(Integer.parseInt(rowID)));
            subreddit_name.setText(SQLDatabase.getSubredditname(Integer.parseInt(rowID)));
            tile_size_spinner.setSelection(getIndex(tile_size_spinner, String.valueOf(SQLDatabase.getRowHeight(Integer.parseInt(rowID)))));
            channel_icon_size_spinner.setSelection(getIndex(channel_icon_size_spinner, String.valueOf(SQLDatabase.getChannelIconHeight(Integer.parseInt(rowID)))));
            // Row spacing is stored as "top,bottom"; parseInt and back normalise each part, e.g.
            // "03,10" selects "3" and "10", and a value without a comma or with non-digits would
            // throw here.
            String[] bits = SQLDatabase.getRowSpacing(Integer.parseInt(rowID)).split(",");
            spinner_paddingTop.setSelection(getIndex(spinner_paddingTop, String.valueOf(Integer.parseInt(bits[0]))));
            spinner_paddingBottom.setSelection(getIndex(spinner_paddingBottom, String.valueOf(Integer.parseInt(bits[1]))));
            center_row_spinner.setSelection(getIndex(center_row_spinner, String.valueOf(SQLDatabase.getIsRowCentered(Integer.parseInt(rowID)))));
            reddit_order_by_spinner.setSelection(getIndex(reddit_order_by_spinner, String.valueOf(SQLDatabase.getRedditOrderBy(Integer.parseInt(rowID)))));
            reddit_number_of_results_spinner.setSelection(getIndex(reddit_number_of_results_spinner, String.valueOf(SQLDatabase.getRedditNoOfResults(Integer.parseInt(rowID)))));


            // Icon fields come from the tile record identified by tileID, not from the row record.
            ImageType = SQLDatabase.getImageType(Integer.parseInt(tileID));
            ImageSrc = SQLDatabase.getImageOrWidgetSrc(Integer.parseInt(tileID));
            ImageResourceID = SQLDatabase.getImageResourceID(Integer.parseInt(tileID));
            ImageBytes = SQLDatabase.getImageBytes(Integer.parseInt(tileID));
            CustomColor = SQLDatabase.getCustomColor(Integer.parseInt(tileID));

            // A non-empty stored wallpaper name checks the box, which fires its listener and
            // briefly shows the global path before the row's own name replaces it.
            if(SQLDatabase.getCustomWallpaperForRowName(Integer.parseInt(rowID))!=null && !SQLDatabase.getCustomWallpaperForRowName(Integer.parseInt(rowID)).equals("")) {
                custom_row_wallpaper.setChecked(true);
                wallpaper_name.setText(SQLDatabase.getCustomWallpaperForRowName(Integer.parseInt(rowID)));
            }

        } else {
            // A new row starts from the sizes remembered at the last save, 3/3 padding, "Left"
            // alignment and 25 results; any value missing from a spinner falls back to its first
            // entry through getIndex.
            tile_size_spinner.setSelection(getIndex(tile_size_spinner, String.valueOf(prefs.getInt("DefaultRowHeight"))));
            channel_icon_size_spinner.setSelection(getIndex(channel_icon_size_spinner, String.valueOf(prefs.getInt("DefaultChannelIconHeight"))));
            spinner_paddingTop.setSelection(getIndex(spinner_paddingTop, "3"));
            spinner_paddingBottom.setSelection(getIndex(spinner_paddingBottom, "3"));
            center_row_spinner.setSelection(getIndex(center_row_spinner, "Left"));
            reddit_number_of_results_spinner.setSelection(getIndex(reddit_number_of_results_spinner, "25"));
        }

        // Draws the icon in both modes, using either the tile's stored image or the default set in
        // onCreate.
        updateDrawable(ImageSrc,ImageResourceID,CustomColor,ImageType,ImageBytes,"square");


    }



    /**
     * On focus loss the background becomes transparent, replacing whatever background the view had
     * in the layout.
     */
    private void SetOnFocusChangeListener(View view){
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    view.setBackground(getResources().getDrawable(R.drawable.focus_white_square_corners));
                }
                else
                {
                    view.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
    }


    /**
     * Uses the foreground layer and clears it with null, so the view's own background and content
     * stay untouched.
     */
    private void SetOnFocusChangeListenerForDimensions_and_iconLL(View view){
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    view.setForeground(getResources().getDrawable(R.drawable.focus_white_square_corners));
                }
                else
                {
                    view.setForeground(null);
                }
            }
        });
    }


    /**
     * Returns null until the first onCreate and afterwards always the latest instance created.
     */
    public static CreateEditRowFragment getInstance() {
        return instance;}

    /**
     * Adopts the given image as the row icon and clears OnClickAction; URL images load through
     * Glide with an error drawable, and other types are drawn at once by
     * ReturnTileButtonStates.loadAppIcons, with the bytes passed only on that path.
     */
    public void updateDrawable(String ImageSrc, String ImageResourceID, int CustomColor, String ImageType,String ImageBytes, String dimensions)
    {
        this.ImageType=ImageType;
        this.ImageSrc=ImageSrc;
        this.ImageResourceID=ImageResourceID;
        this.ImageBytes=ImageBytes;
        this.CustomColor=CustomColor;
        OnClickAction = null;
        if (ImageType.equals("url")) {


            // On failure the fields switch to the launcher drawable so a later save stores that
            // instead of the broken URL; returning false lets Glide still show its error drawable.
            Glide.with(getContext()).load(ImageSrc).error(R.drawable.removedbuttonstate).apply(new RequestOptions().fitCenter()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Fall back to the app's default launcher icon
                    try {
                        CreateEditRowFragment.this.ImageType = "drawableresource";
                        CreateEditRowFragment.this.ImageSrc = getActivity().getPackageName();
                        CreateEditRowFragment.this.ImageResourceID = String.valueOf(getActivity().getPackageManager().getResourcesForApplication(getActivity().getPackageName()).getIdentifier("ic_launcher360_round", "drawable", CreateEditRowFragment.this.ImageSrc));

                    } catch (Exception e1) {
                        // Reached only if the fallback lookup throws; it draws with whatever
                        // fields were set before the exception, passing null bytes.
                        channel_icon.setImageDrawable(ReturnTileButtonStates.loadAppIcons(0, 0, "", "", CreateEditRowFragment.this.ImageSrc, String.valueOf(CreateEditRowFragment.this.ImageResourceID), null, CreateEditRowFragment.this.CustomColor, CreateEditRowFragment.this.ImageType, dimensions, getContext(), -1,null));
                    }
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide place the loaded drawable into channel_icon
                    // itself.
                    return false;
                }
            }).into(channel_icon);

        } else {
            channel_icon.setImageDrawable(ReturnTileButtonStates.loadAppIcons(0, 0, "", "", ImageSrc, String.valueOf(ImageResourceID), null, CustomColor, ImageType, dimensions, getContext(), -1,ImageBytes));
        }
    }


    /**
     * Called after a picker closes and at setup; requestFocusFromTouch comes first so focus can be
     * taken even while the device is in touch mode.
     */
    public void requestFocus()
    {
        if(lastRequestedViewItem==1) {
            channel_icon_ll.requestFocusFromTouch();
            channel_icon_ll.requestFocus();
        }
        else {
            channel_name_ll.requestFocusFromTouch();
            channel_name_ll.requestFocus();
        }
    }


    /**
     * Linear, case-insensitive match on each item's text; returns 0 both for no match and for an
     * empty spinner, so an unknown stored value selects the first item.
     */
    private int getIndex(Spinner spinner, String myString)
    {
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                return i;
            }
        }
        return 0;
    }


    /**
     * Shows the loading overlay and traps D-pad focus on it by pointing every next-focus direction
     * back to the container itself.
     */
    public void showProgressBarSpinner() {
        progressBarContainer.setVisibility(View.VISIBLE);
        progressBarContainer.requestFocusFromTouch();
        progressBarContainer.requestFocus();
        progressBarContainer.setNextFocusDownId(progressBarContainer.getId());
        progressBarContainer.setNextFocusUpId(progressBarContainer.getId());
        progressBarContainer.setNextFocusLeftId(progressBarContainer.getId());
        progressBarContainer.setNextFocusRightId(progressBarContainer.getId());
    }


    /**
     * Hides the overlay and returns focus to the icon area, since loading is expected to follow an
     * icon change.
     */
    public void hideProgressBarSpinner() {
        progressBarContainer.setVisibility(View.GONE);
        channel_icon_ll.requestFocusFromTouch();
        channel_icon_ll.requestFocus();
    }



}
