/*
 * Lets the user configure one home-screen tile, named by the "tileID" argument, as either a hosted
 * app widget (width, height and left/right padding) or a built-in clock text tile (font, font
 * size, text color and padding). onCreate reads the tile type from SQLDatabase and, for widgets,
 * the minimum size. onCreateView fills two spinners with either pixel sizes or font names and
 * sizes. onActivityCreated then preselects the stored values, so the adapters must already exist.
 * The isThirdPartyWidget flag, set once in onCreate, picks the branch in each later step, and the
 * save button writes the result back and closes the fragment.
 */
package ellanix.sideloadchannel4;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class CreateEditWidgetFragment extends Fragment {

    private ListView options;
    FragmentActivity listener;
    private List<ArrayAdapter_text_icon_banner> list_options;
    private ArrayAdapter <ArrayAdapter_text_icon_banner> adapter;
    private String OnClickAction, ImageType, ImageSource, ImageResourceID;
    private ImageView channel_icon;
    private EditText channel_name;
    private ArrayAdapter_Color myAdapter;
    private Button save_button;
    private View v;
    private SQLDatabase SQLDatabase;
    private String rowID, rowName, tileID;
    /**
     * Holds the fragment from the most recent onCreate; getInstance returns null until then.
     */
    private static CreateEditWidgetFragment instance;
    private SharedPreference prefs;
    /**
     * The first two spinners serve two purposes: width and height in pixels for widgets, font and
     * font size for clock tiles.
     */
    private Spinner widget_width_OR_font_spinner, widget_height_OR_font_size_spinner, text_color_spinner, spinner_paddingLeft, spinner_paddingRight;
    private int paddingLeft, paddingRight;
    private int CustomColor;
    /**
     * 1 when the tile's image type is "widget", otherwise left at 0; each UI and save branch tests
     * it.
     */
    private int isThirdPartyWidget;
    private LinearLayout spinner1_ll, spinner2_ll;
    /**
     * Defaults only; for widgets onCreate overwrites both with the stored minimum dimensions
     * before getValues uses them.
     */
    private int minWidgetWidth = 15, minWidgetheight = 15;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // Both ids arrive as strings and are parsed with Integer.parseInt on each database call,
        // so a missing or non-numeric value throws there.
        rowID = getArguments().getString("rowID");
        tileID = getArguments().getString("tileID");

        ImageType = "drawableresource";
        ImageSource = getActivity().getPackageName();
        try
        {
            // Stores the resource id of the launcher drawable in this app's own package as a
            // decimal string; if the package lookup fails the error is only logged and the field
            // stays null.
            ImageResourceID = String.valueOf(getActivity().getPackageManager().getResourcesForApplication(getActivity().getPackageName()).getIdentifier("ic_launcher360_round", "drawable", ImageSource));
        }
        catch (PackageManager.NameNotFoundException nnfe)
        {
            Log.d("DXITag", "14: " +nnfe);
        }


        try
        {
            prefs = new SharedPreference(getContext());
            if (SQLDatabase == null)
                SQLDatabase = new SQLDatabase(getContext());
        }
        catch ( Exception e)
        {
            Log.d("DXITag", "15: " + e);
        }

        // Widget tiles get their size limits here. The stored string is "width,height", for
        // example "110,40", which sets minWidgetWidth 110 and minWidgetheight 40.
        if (SQLDatabase.getImageType(Integer.parseInt(tileID)).equals("widget")) {
            isThirdPartyWidget = 1;

            String indexValuesString = SQLDatabase.getWidgetMinimumDimensions(Integer.parseInt(tileID));

            String[] indexValuesArray = indexValuesString.split(",");
            minWidgetWidth = Integer.parseInt(indexValuesArray[0]);
            minWidgetheight = Integer.parseInt(indexValuesArray[1]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.configure_widget, container, false);
        save_button = v.findViewById(R.id.save_button);
        spinner1_ll = v.findViewById(R.id.spinner1_ll);
        spinner2_ll = v.findViewById(R.id.spinner2_ll);
        widget_width_OR_font_spinner = v.findViewById(R.id.spinner1);
        widget_height_OR_font_size_spinner = v.findViewById(R.id.spinner2);
        text_color_spinner = v.findViewById(R.id.spinner3);
        spinner_paddingLeft = v.findViewById(R.id.spinner_paddingLeft);
        spinner_paddingRight = v.findViewById(R.id.spinner_paddingRight);
        // Clock tiles reuse the same layout, so the labels are renamed to font controls and the
        // warning text is blanked.
        if (isThirdPartyWidget == 0) {
            ((TextView) v.findViewById(R.id.warning)).setText("");
            ((TextView) v.findViewById(R.id.text1)).setText("Font:");
            ((TextView) v.findViewById(R.id.text2)).setText("Font size:");


            // this is for Analogclockwidge to hide font selection spinner
            if (SQLDatabase.getImageType(Integer.parseInt(tileID)).startsWith("Analogclockwidget-")) {
                // Analog clocks have no font choice, so the first spinner and its label are
                // removed and only the size spinner remains.
                widget_width_OR_font_spinner.setVisibility(View.GONE);
                ((TextView) v.findViewById(R.id.text1)).setVisibility(View.GONE);

                ((TextView) v.findViewById(R.id.text2)).setText("Size:");
            }
        }

        List<String> widget_width_OR_font_values;
        // Widget width options run from the minimum width to the screen width in steps of 5; clock
        // tiles get a fixed font-name list instead.
        if (isThirdPartyWidget == 1) {
            widget_width_OR_font_values = getValues(minWidgetWidth, 0);
        } else{
            widget_width_OR_font_values = new ArrayList<String>();
            widget_width_OR_font_values.add("Default");
            widget_width_OR_font_values.add("Digital");
            widget_width_OR_font_values.add("Digital2");

            widget_width_OR_font_values.add("Rounded");
            widget_width_OR_font_values.add("Square");
            widget_width_OR_font_values.add("AzeretMono-SemiBold");
            widget_width_OR_font_values.add("AzeretMono-Regular");
            widget_width_OR_font_values.add("CourierPrime-Regular");
            widget_width_OR_font_values.add("CourierPrime-Bold");
            widget_width_OR_font_values.add("Goldman-Bold");
            widget_width_OR_font_values.add("Goldman-Regular");
            widget_width_OR_font_values.add("OpenSans-Bold");
            widget_width_OR_font_values.add("OpenSans-Regular");
            widget_width_OR_font_values.add("PTMono-Regular");
            widget_width_OR_font_values.add("Roboto-Thin");
            widget_width_OR_font_values.add("Roboto-Bold");
            widget_width_OR_font_values.add("Roboto-Regular");
            widget_width_OR_font_values.add("RobotoMono-Thin");
            widget_width_OR_font_values.add("RobotoMono-Regular");
            widget_width_OR_font_values.add("RobotoMono-Bold");
            widget_width_OR_font_values.add("AzeretMono-Bold");
            widget_width_OR_font_values.add("AzeretMono-Regular");

            widget_width_OR_font_values.add("SyneMono-Regular");
            widget_width_OR_font_values.add("UbuntuMono-Regular");
            widget_width_OR_font_values.add("UbuntuMono-Bold");
            widget_width_OR_font_values.add("VT323-Regular");
        }


        ArrayAdapter<String> widthOrFontAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, widget_width_OR_font_values);
        widthOrFontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        widget_width_OR_font_spinner.setAdapter(widthOrFontAdapter);
        widget_width_OR_font_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The child at index 0 is the view that shows the current selection, so this recolors
            // the visible text after each pick.
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                ((TextView) parentView.getChildAt(0)).setTextColor(getResources().getColor(R.color.WhiteSmoke));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        List<String> widget_height_OR_font_size_values;
        if (isThirdPartyWidget == 1) {
            widget_height_OR_font_size_values = getValues(minWidgetheight, 1);
        } else{
            widget_height_OR_font_size_values = new ArrayList<String>();
            widget_height_OR_font_size_values.add("10");
            widget_height_OR_font_size_values.add("15");
            widget_height_OR_font_size_values.add("20");
            widget_height_OR_font_size_values.add("25");
            widget_height_OR_font_size_values.add("30");
            widget_height_OR_font_size_values.add("35");
            widget_height_OR_font_size_values.add("40");
            widget_height_OR_font_size_values.add("45");
            widget_height_OR_font_size_values.add("50");
            widget_height_OR_font_size_values.add("55");
            widget_height_OR_font_size_values.add("60");
            widget_height_OR_font_size_values.add("65");
            widget_height_OR_font_size_values.add("70");
            widget_height_OR_font_size_values.add("75");
            widget_height_OR_font_size_values.add("80");
            widget_height_OR_font_size_values.add("85");
            widget_height_OR_font_size_values.add("90");
            widget_height_OR_font_size_values.add("95");
            widget_height_OR_font_size_values.add("100");
        }

        ArrayAdapter<String> heightOrFontSizeAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, widget_height_OR_font_size_values);
        heightOrFontSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        widget_height_OR_font_size_spinner.setAdapter(heightOrFontSizeAdapter);
        widget_height_OR_font_size_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                ((TextView) parentView.getChildAt(0)).setTextColor(getResources().getColor(R.color.WhiteSmoke));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // set the save button text size
        save_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase));

        return v;
    }

    /**
     * Builds the choices minSize, minSize+5, … up to the screen width (widthOrHeight 0) or height
     * (any other value), both inclusive. For example, minSize 15 on a 1920-pixel-wide screen gives
     * 15, 20, …, 1920, which is 382 entries. If minSize is above the limit, the list is empty.
     */
    private List<String> getValues(int minSize, int widthOrHeight) {
        int maxSize = 2000;
        try {
            // If the display metrics can't be read, the exception is swallowed and the limit stays
            // at 2000.
            DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();
            if (widthOrHeight == 0) {
                maxSize = displayMetrics.widthPixels;
            } else {
                maxSize = displayMetrics.heightPixels;
            }
        }
        catch (Exception e) {

        }

        List<String> values = new ArrayList<String>();
        for (int i = minSize; i <= maxSize; i=i+5) {
            values.add(String.valueOf(i));
        }

        return values;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Widgets are resized through HomeActivity with the chosen width and height
                // strings and padding as "left,right", for example "10,20". Clock tiles instead
                // store each setting in SQLDatabase.
                if (isThirdPartyWidget == 1) {
                    ((HomeActivity) getActivity()).resizeWidget(Integer.parseInt(tileID), widget_width_OR_font_spinner.getSelectedItem().toString(), widget_height_OR_font_size_spinner.getSelectedItem().toString(), spinner_paddingLeft.getSelectedItem().toString() + "," + spinner_paddingRight.getSelectedItem().toString());
                }else {
                    // All four database writes use the spinners' selected strings. The text color
                    // spinner gets its adapter only in the clock branch of onActivityCreated,
                    // which is the only branch that reads it.
                    SQLDatabase.updateFont(Integer.parseInt(tileID), widget_width_OR_font_spinner.getSelectedItem().toString());
                    SQLDatabase.updateFontSize(Integer.parseInt(tileID), widget_height_OR_font_size_spinner.getSelectedItem().toString());
                    SQLDatabase.updateFontColor(Integer.parseInt(tileID), text_color_spinner.getSelectedItem().toString());
                    SQLDatabase.UpdatePaddingLeftRight(Integer.parseInt(tileID), spinner_paddingLeft.getSelectedItem().toString() + "," + spinner_paddingRight.getSelectedItem().toString());
                    // configure_clock runs only for tiles whose image type does not start with
                    // "Analogclockwidget-". Both branches then close the fragment.
                    if (!SQLDatabase.getImageType(Integer.parseInt(tileID)).startsWith("Analogclockwidget-")) {
                        ((HomeActivity) getActivity()).configure_clock(null, Integer.parseInt(tileID));
                    }
                }
                ((HomeActivity) getActivity()).closeAnyOpenFragment();

            }
        });

        // Only the two spinner containers get the focus highlight; the other spinners keep their
        // default backgrounds.
        SetOnFocusChangeListener(spinner1_ll);
        SetOnFocusChangeListener(spinner2_ll);

        // Puts initial focus on the first usable control for this tile type.
        requestFocus();
    }

    public CreateEditWidgetFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener= null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the spinners already have adapters and setSelection can find
        // the stored values.
        if (isThirdPartyWidget == 1) {

            String indexValuesString = SQLDatabase.getTileDimensions(Integer.parseInt(tileID));
            String[] indexValuesArray = indexValuesString.split(",");
            // Parsing and re-printing removes leading zeros, so "0400" becomes "400" and can match
            // the list strings. If the stored width is not on the 5-pixel grid that starts at the
            // minimum (for example, width 1000 with minimum 17), getIndex finds no match and the
            // spinner shows the minimum.
            String widthString = String.valueOf(Integer.parseInt(indexValuesArray[0]));
            String heightString = String.valueOf(Integer.parseInt(indexValuesArray[1]));

            widget_width_OR_font_spinner.setSelection(getIndex(widget_width_OR_font_spinner, String.valueOf(widthString)));
            widget_height_OR_font_size_spinner.setSelection(getIndex(widget_height_OR_font_size_spinner, String.valueOf(heightString)));
        }else {

            String WidgetFont = SQLDatabase.getFont(Integer.parseInt(tileID));
            String WidgetFontSize = SQLDatabase.getFontSize(Integer.parseInt(tileID));

            // set spinner custom color with white font
            v.findViewById(R.id.spinner3_ll).setVisibility(View.VISIBLE);
            // The color adapter is built here rather than in onCreateView, and its row is made
            // visible only for clock tiles.
            String[] colorArray = getResources().getStringArray(R.array.colors);
            myAdapter = new ArrayAdapter_Color(getActivity(),
                    R.layout.simple_spinner_item_white_font, colorArray);
            text_color_spinner.setAdapter(myAdapter);
            // The stored color is matched by name against the entries of the colors array; an
            // unknown color selects the first entry.
            text_color_spinner.setSelection(getIndex(text_color_spinner, String.valueOf(SQLDatabase.getTextColor(Integer.parseInt(tileID)))));
            widget_width_OR_font_spinner.setSelection(getIndex(widget_width_OR_font_spinner, String.valueOf(WidgetFont)));
            widget_height_OR_font_size_spinner.setSelection(getIndex(widget_height_OR_font_size_spinner, String.valueOf(WidgetFontSize)));
        }

        // Padding is stored as "left,right". When the value is absent, both padding spinners keep
        // their default first entry.
        if (SQLDatabase.getPaddingLeftRight(Integer.parseInt(tileID)) != null) {
            String indexValuesString = SQLDatabase.getPaddingLeftRight(Integer.parseInt(tileID));
            String[] indexValuesArray = indexValuesString.split(",");
            paddingLeft = Integer.parseInt(indexValuesArray[0]);
            paddingRight = Integer.parseInt(indexValuesArray[1]);
            spinner_paddingLeft.setSelection(getIndex(spinner_paddingLeft, String.valueOf(paddingLeft)));
            spinner_paddingRight.setSelection(getIndex(spinner_paddingRight, String.valueOf(paddingRight)));
        }

    }

    /**
     * Focus shows a white square-cornered border on the container, and losing focus clears it to
     * transparent.
     */
    private void SetOnFocusChangeListener(View v) {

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


    public static CreateEditWidgetFragment getInstance() {
        return instance;
    }

    /**
     * Analog clocks have their first spinner hidden, so focus goes to the size spinner; other
     * tiles focus the first spinner's container.
     */
    public void requestFocus() {
        if (SQLDatabase.getImageType(Integer.parseInt(tileID)).startsWith("Analogclockwidget-")) {
            // requestFocusFromTouch leaves touch mode first, so focus can land even when the view
            // isn't focusable in touch mode; requestFocus then requests it normally.
            widget_height_OR_font_size_spinner.requestFocusFromTouch();
            widget_height_OR_font_size_spinner.requestFocus();
        } else {
        spinner1_ll.requestFocusFromTouch();
        spinner1_ll.requestFocus();
        }
    }

    /**
     * Returns the position of the first item whose text matches myString, ignoring case, or 0 when
     * none does. For example, "roboto-bold" gives 15 in the font list, and font size "35" gives 5,
     * but "33" gives 0 ("10").
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

}
