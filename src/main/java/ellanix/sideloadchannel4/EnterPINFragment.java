/*
 * Asks for the admin PIN and lets the waiting action go ahead once it matches. onCreate reads the
 * action code and tile id and opens the preferences. onViewCreated sets up the entry field so the
 * PIN is checked when its length reaches the saved PIN's length, or when Done or Enter is pressed.
 * It also sets up the forgotten PIN link. checkPIN compares the text with admin_pin: a match hides
 * the keyboard and passes action, 1 and tileID to checkIfPINRequiredOpenAction; a mismatch shows a
 * toast and clears the field.
 */
package ellanix.sideloadchannel4;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Asks for the admin PIN before an action (1 app drawer, 2 settings, 3 profiles, 4 tile) opens.
 * The right PIN carries the action on through checkIfPINRequiredOpenAction with the PIN bypassed.
 */
public class EnterPINFragment extends Fragment {

    private SharedPreference prefs;
    private View v;
    private EditText pin_entry;
    private TextView forgot_pin;
    private int action;
    private int tileID;

    public EnterPINFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // action and tileID are not used here except to be passed on unchanged after a correct
        // PIN.
        action = getArguments().getInt("action");
        tileID = getArguments().getInt("tileID");
        // A failure to open the preferences is only logged.
        try{
            prefs=new SharedPreference(getContext());
        }catch(Exception e){
            Log.d("DXITag","EnterPINFragment: "+e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.enter_pin_fragment, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pin_entry = v.findViewById(R.id.pin_entry);
        forgot_pin = v.findViewById(R.id.forgot_pin);

        // Settings can turn the forgotten PIN sums off.
        if (prefs.getInt("disable_forgot_pin") == 1) {
            forgot_pin.setVisibility(View.GONE);
        }

        forgot_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivityHelper.hideKeyboard(getActivity());
                ((HomeActivity) getActivity()).forgotten_pin();
            }
        });

        forgot_pin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // The link gets a visible background while it has D-pad focus, and a
                    // transparent one otherwise.
                    forgot_pin.setBackground(getResources().getDrawable(R.drawable.focus_white_square_corners));
                } else {
                    forgot_pin.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });

        // The PIN is checked as soon as it has as many digits as the saved one.
        pin_entry.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Example: with saved PIN "1234", the fourth digit triggers the check. A wrong
                // entry is cleared, which fires this watcher again at length 0, below 4, so no
                // second check follows.
                if (s.length() >= prefs.getString("admin_pin").length()) {
                    checkPIN();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        pin_entry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Done from the soft keyboard, or an Enter key-down from a remote or hardware
                // keyboard, also checks the PIN. This way an entry shorter than the saved PIN is
                // checked too; returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    checkPIN();
                    return true;
                }
                return false;
            }
        });

        // The home rows are blocked from focus while this is open.
        pin_entry.requestFocusFromTouch();
        pin_entry.requestFocus();
    }

    private void checkPIN() {
        // The match must be exact text equality with the stored string; there is no trimming or
        // number parsing.
        if (String.valueOf(pin_entry.getText()).equals(prefs.getString("admin_pin"))) {
            HomeActivityHelper.hideKeyboard(getActivity());
            ((HomeActivity) getActivity()).checkIfPINRequiredOpenAction(action, 1, tileID);
        } else {
            HomeActivityHelper.showCustomToast(getContext(), getLayoutInflater(), "Incorrect PIN", 0);
            // Clearing the field lets the next attempt start from an empty entry.
            pin_entry.setText("");
        }
    }
}
