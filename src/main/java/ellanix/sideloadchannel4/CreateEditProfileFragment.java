/*
 * Creates a new launcher profile or edits an existing one, depending on the "newProfile" argument:
 * 1 means create, any other value takes the edit path when OK is pressed. onCreate reads the
 * arguments and opens the database and preferences, and onViewCreated binds the views, wires the
 * listeners and fills the form. OK checks that the name is not empty and not already taken. An
 * edit then updates the row and closes the fragment, while a new profile is built on a background
 * thread and then handed to HomeActivity. A static instance plus public focus, spinner and image
 * methods let other code drive the live fragment.
 */
package ellanix.sideloadchannel4;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class CreateEditProfileFragment extends Fragment
{
    private EditText profile_name;
    private View rootView;
    private Button ok_button;
    private Button delete_button;
    private TextView information;
    private SharedPreference prefs;
    /**
     * Image location last given to updateDrawable; this is what gets stored with the profile when
     * OK is pressed.
     */
    private String newImage;
    private ImageView profile_icon;
    private Spinner layout_style_spinner;
    private ImageView home_layout_image;
    private LinearLayout add_clock_ll;
    private CheckBox add_clock_checkbox;
    private LinearLayout add_video_apps_ll;
    private LinearLayout add_audio_apps_ll;
    private CheckBox add_video_apps_checkbox;
    private CheckBox add_audio_apps_checkbox;
    private LinearLayout add_games_apps_ll;
    private CheckBox add_games_apps_checkbox;
    private LinearLayout add_tool_apps_ll;
    private CheckBox add_tools_apps_checkbox;
    private LinearLayout add_wallpapers_ll;
    private CheckBox add_wallpapers_checkbox;
    private LinearLayout profile_icon_ll;
    private String existingProfileName;
    private ProgressBar progressCircleSpinner1;
    private LinearLayout homescreenStyle_ll;
    private TextView checkbox__help;
    private SQLDatabase sqlDatabase;
    /**
     * Each flag is 0 or 1 and is passed as is to createNewProfileDBValues; they start at 0, so
     * unticked options stay 0.
     */
    int addClock=0;
    int addVideo=0;
    int addAudio=0;
    int addGames=0;
    int addTools=0;
    int addWallpapers=0;
    /**
     * Read from the arguments in onCreate; 1 shows the new-profile form, 0 the edit form, and any
     * other value shows neither but saves as an edit.
     */
    private int newProfile;
    private int existingProfileID;
    /**
     * Passed to switchProfileORLoadDefault after creation; it stays 1 unless the background thread
     * picks at least one of the video, audio, games or tools sets.
     */
    int openEditLayoutMode=1;

    /**
     * Set in onCreate, so getInstance returns the fragment created most recently.
     */
    private static CreateEditProfileFragment instance;

    FragmentActivity listener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        // Bundle.getInt returns 0 for a missing key, so a bundle without "newProfile" opens in
        // edit mode and one without "existingProfileID" targets ID 0.
        newProfile = getArguments().getInt("newProfile");
        existingProfileID =getArguments().getInt("existingProfileID");
        if(sqlDatabase == null)
            sqlDatabase = new SQLDatabase(getContext());
        // A failure here is only logged, which leaves prefs null for the later call to
        // defaultValuesNewProfile.
        try
        {
            prefs = new SharedPreference(getContext());
        }catch (Exception e)
        {
            Log.d("DXITag", "Error " + e);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Not attached to the container here (the fragment system attaches it); rootView is kept
        // for the lookups in onViewCreated.
        rootView = inflater.inflate(R.layout.create_edit_profile_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ok_button = rootView.findViewById(R.id.ok_button);
        profile_name = rootView.findViewById(R.id.profile_name);
        delete_button = rootView.findViewById(R.id.delete_button);
        profile_icon_ll = rootView.findViewById(R.id.profile_icon_ll);
        profile_icon = rootView.findViewById(R.id.profile_icon);

        add_clock_ll = rootView.findViewById(R.id.add_clock_ll);
        add_video_apps_ll = rootView.findViewById(R.id.add_video_apps_ll);
        add_video_apps_checkbox = rootView.findViewById(R.id.add_video_apps_checkbox);
        add_clock_checkbox = rootView.findViewById(R.id.add_clock_checkbox);
        checkbox__help = rootView.findViewById(R.id.checkbox__help);

        add_audio_apps_ll = rootView.findViewById(R.id.add_audio_apps_ll);
        add_audio_apps_checkbox = rootView.findViewById(R.id.add_audio_apps_checkbox);
        add_games_apps_ll = rootView.findViewById(R.id.add_games_apps_ll);
        add_games_apps_checkbox = rootView.findViewById(R.id.add_games_apps_checkbox);
        add_tool_apps_ll = rootView.findViewById(R.id.add_tool_apps_ll);
        add_wallpapers_ll = rootView.findViewById(R.id.add_wallpapers_ll);
        add_tools_apps_checkbox = rootView.findViewById(R.id.add_tools_apps_checkbox);
        add_wallpapers_checkbox = rootView.findViewById(R.id.add_wallpapers_checkbox);
        progressCircleSpinner1 = rootView.findViewById(R.id.progress1);
        homescreenStyle_ll = rootView.findViewById(R.id.homescreen_style);
        home_layout_image = rootView.findViewById(R.id.home_layout_image);
        layout_style_spinner = rootView.findViewById(R.id.layout_style_spinner);
        // Swaps the preview image to match the chosen style by comparing its display text, so
        // these strings must match the spinner entries exactly; any other text, the centered style
        // included, shows the centered preview.
        layout_style_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String selectedItem= layout_style_spinner.getSelectedItem().toString();
                if(selectedItem.equals("Left aligned with section titles"))
                {
                    home_layout_image.setImageResource(R.drawable.left_aligned_with_section_titles);
                }
                else if (selectedItem.equals("Left aligned app rows with row name and image"))
                {
                    home_layout_image.setImageResource(R.drawable.left_aligned_app_rows_with_row_name_and_image);
                }
                else if(selectedItem.equals("Left aligned app rows without row name and image"))
                {
                    home_layout_image.setImageResource(R.drawable.left_aligned_app_rows_without_row_name_and_image);
                }
                else
                {
                    home_layout_image.setImageResource(R.drawable.centered_app_rows);
                }
            }
            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Gives the icon row a visible highlight while it has focus, since D-pad users have no
        // other cue.
        SetOnFocusChangeListener(profile_icon_ll);

        // Opens the activity's icon picker with these arguments as they stand; this fragment's
        // preview only changes when updateDrawable is called.
        profile_icon_ll.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                ((HomeActivity) getActivity()).CreateIconOrTileFromWhat_Fragment(2,null,null,"square",0);
            }
        });

        delete_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // the profile currently in use cannot be deleted
                if(sqlDatabase.getCurrentLoadedProfileID() == existingProfileID)
                {
                    Toast.makeText(getContext(), "Please switch to another profile to allow deletion", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The confirmation shows the stored profile name as its message; Yes deletes
                    // the row and then returns to the profile options screen, and No just closes
                    // the dialog.
                    AlertDialog.Builder adb = new AlertDialog.Builder(getContext(),AlertDialog.THEME_HOLO_DARK);
                    adb.setTitle("Are you sure you wish to delete the following profile?");
                    adb.setMessage(sqlDatabase.getProfileName(existingProfileID));
                    // getView() is used only as the parent for layout parameters; with false the
                    // view is not attached to it.
                    View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.alertdiag_layout, (ViewGroup) getView(), false);
                    adb.setView(dialogView);
                    adb.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            sqlDatabase.deleteProfile(existingProfileID);
                            ((HomeActivity) getActivity()).loadProfileOptionsFragment();
                        }
                    });

                    adb.setNegativeButton("No", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    });
                    adb.show();
                }
            }
        });

        information = rootView.findViewById(R.id.information);
        // Edit mode fills in the stored name and image; updateDrawable also sets newImage, so
        // saving without choosing a new icon writes the old image back.
        if(newProfile==0)
        {
            information.setText("Edit profile");
            profile_name.setText(sqlDatabase.getProfileName(existingProfileID));
            updateDrawable(sqlDatabase.getProfileImage(existingProfileID));
        }
        if(newProfile==1)
        {
            information.setText("New profile");
            // A new profile starts with the launcher icon as its image until another one is
            // chosen.
            updateDrawable(HomeActivityHelper.getURIFromResourceID(getContext(), R.drawable.ic_launcher360_round));
            // The starter options, the style picker and the hiding of Delete apply only on API 26
            // and up; below that, these views keep the visibility set in the layout.
            if(Build.VERSION.SDK_INT >= 26)
            {
                checkbox__help.setVisibility(View.VISIBLE);
                add_clock_ll.setVisibility(View.VISIBLE);
                add_video_apps_ll.setVisibility(View.VISIBLE);
                add_audio_apps_ll.setVisibility(View.VISIBLE);
                add_games_apps_ll.setVisibility(View.VISIBLE);
                add_tool_apps_ll.setVisibility(View.VISIBLE);
                add_wallpapers_ll.setVisibility(View.VISIBLE);
                homescreenStyle_ll.setVisibility(View.VISIBLE);
                home_layout_image.setVisibility(View.VISIBLE);
                delete_button.setVisibility(View.GONE);
            }
        }

        profile_name.setOnKeyListener(new View.OnKeyListener()
        {
            @Override public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
            {
                // D-pad down moves focus from the name field to the icon picker
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && keyEvent.getAction() == KeyEvent.ACTION_UP)
                {
                    // Touch-mode focus is requested first, so the row can take focus even after
                    // the device has been used by touch.
                    profile_icon_ll.requestFocusFromTouch();
                    profile_icon_ll.requestFocus();
                }
                // Returning false leaves the key unconsumed, so normal handling of the event still
                // runs.
                return false;
            }
        });

        ok_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // reject a name that is already used by another profile
                if ((profile_name.getText().toString().length()>0) && newProfile == 1 && sqlDatabase.CheckIfProfileAlreadyExistsWithSameName(profile_name.getText().toString()) >= 1 ||
                    (newProfile == 0) && !(sqlDatabase.getProfileName(existingProfileID).equals(profile_name.getText().toString())) && sqlDatabase.CheckIfProfileAlreadyExistsWithSameName(profile_name.getText().toString()) >= 1)
                {
                    Toast.makeText(getContext(), "Profile already exists, please change the profile name", Toast.LENGTH_SHORT).show();
                }
                else if (profile_name.getText().toString().length()>0)
                {
                    if(newProfile==1)
                    {
                        // Preferences are reset to the new-profile defaults before any of the
                        // profile's rows are written.
                        HomeActivityHelper.defaultValuesNewProfile(prefs);
                       // The flags are only raised here, never lowered; the button is disabled
                       // below, so no later click on this fragment reads them again.
                       if (add_clock_checkbox.isChecked() == true)
                           addClock=1;
                        if (add_video_apps_checkbox.isChecked() == true)
                            addVideo=1;
                        if (add_audio_apps_checkbox.isChecked() == true)
                            addAudio=1;
                        if (add_games_apps_checkbox.isChecked() == true)
                            addGames=1;
                        if (add_tools_apps_checkbox.isChecked() == true)
                            addTools=1;
                        if (add_wallpapers_checkbox.isChecked() == true)
                            addWallpapers=1;
                        progressCircleSpinner1.setVisibility(View.VISIBLE);
                        HomeActivityHelper.showCustomToast(getContext(), getLayoutInflater(), "Creating profile",Toast.LENGTH_SHORT);

                        // A second press would create the profile twice.
                        v.setEnabled(false);
                        // Profile creation runs off the main thread so the progress spinner and
                        // toast stay visible. The activity calls are sent back through
                        // runOnUiThread, to the activity taken here: the user may leave this
                        // screen before the thread ends.
                        final HomeActivity activity = (HomeActivity) getActivity();
                        // The activity reference is taken before the thread starts, so the result
                        // is delivered through that activity even if the fragment has been
                        // detached by then.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Raises the worker's priority so profile creation competes well
                                // with other threads.
                                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                                HomeActivityHelper.createNewProfileDBValues(sqlDatabase, prefs,profile_name.getText().toString(), newImage, 0, activity, addClock, addVideo, addAudio, addGames, addTools, addWallpapers, layout_style_spinner.getSelectedItem().toString());
                                // Example: ticking only the clock and wallpapers leaves
                                // openEditLayoutMode at 1; adding games sets it to 0. This runs
                                // before the UI post, so the value is ready when it is read there.
                                if(addVideo==1||addAudio==1||addGames==1||addTools==1)
                                {
                                    openEditLayoutMode=0;
                                }

                                activity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Runs on the main thread through runOnUiThread, because
                                        // views can only be changed there.
                                        progressCircleSpinner1.setVisibility(View.GONE);
                                        activity.switchProfileORLoadDefault(0,openEditLayoutMode);
                                    }
                                });
                            }
                        }).start();
                    }
                    else
                    {
                        // The edit path writes synchronously on the main thread and then closes
                        // this fragment.
                        sqlDatabase.updateProfileDetails(existingProfileID, profile_name.getText().toString(), newImage);
                        ((HomeActivity) getActivity()).closeAnyOpenFragment();
                    }
                }
                else {
                    Toast.makeText(getContext(), "Please enter a profile name", Toast.LENGTH_SHORT).show();
                }
            }
        });
        profile_name.requestFocus();
        profile_name.requestFocusFromTouch();
    }

    /**
     * Stores the location as newImage, then loads it into the icon preview with Glide: a 10%
     * thumbnail shows first, the launcher icon is used while loading and on failure, and the
     * decoded result is cached on disk.
     */
    public void updateDrawable(String imageLoc)
    {
        RequestBuilder requestBuilder;
        newImage = imageLoc;
        requestBuilder = Glide.with(getContext()).load(newImage).thumbnail(0.1f).placeholder(R.drawable.ic_launcher360_round).error(R.drawable.ic_launcher360_round).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
            {
                // Returning false in both callbacks lets Glide go on with its own handling, so the
                // error drawable is still shown after a failed load.
                Log.d("DXITag", "Error " +e);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
            {
                return false;
            }
        }).into(profile_icon);
    }

    /**
     * Gives a view a framed background while it is focused and a transparent one otherwise; used
     * here for the icon row only.
     */
    private void SetOnFocusChangeListener(final View objectName)
    {
        objectName.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus)
                {
                    objectName.setBackground(getResources().getDrawable(R.drawable.focus_white_square_corners));
                }
                else
                {
                    objectName.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns null until some instance has run onCreate.
     */
    public static CreateEditProfileFragment getInstance()
    {
        return instance;

    }

    /**
     * Moves focus to the icon row in the same two steps as the D-pad handler on the name field.
     */
    public void requestFocus()
    {
        profile_icon_ll.requestFocusFromTouch();
        profile_icon_ll.requestFocus();
    }

    /**
     * Shows or hides the same spinner that profile creation uses; these two work only after
     * onViewCreated has looked it up.
     */
    public void showProgressBarSpinner()
    {
        progressCircleSpinner1.setVisibility(View.VISIBLE);
    }

    public void hideProgressBarSpinner()
    {
        progressCircleSpinner1.setVisibility(View.GONE);
    }
}
