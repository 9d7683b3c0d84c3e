/*
 * Shows two random arithmetic questions and clears the app's PIN settings once both answers are
 * typed correctly. Each answer field has a watcher that checks both fields on every change, so
 * whichever field is finished last triggers the reset. D-pad key listeners move focus between the
 * two fields. After the reset, the host activity's checkIfPINRequiredOpenAction is called with the
 * arguments 2, 1, 0.
 */
package ellanix.sideloadchannel4;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.Random;

public class ForgottenPINFragment extends Fragment {

    private static ForgottenPINFragment instance;
    private LinearLayout forget_pin_math_parent;
    private TextView helptext,forgot_pin;
    private EditText pin_entry;
    private int action;
    private SharedPreference prefs;
    private View v;



    FragmentActivity listener;

    public ForgottenPINFragment() {
        // Required empty public constructor
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        try{
            prefs=new SharedPreference(getContext());
        }catch(Exception e){
            Log.d("DXITag","99a: "+e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.forgotten_pin, container, false);
        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        Random rand = new Random();

        // n is 101 to 148 and m is 24 to 48, so the difference is 53 to 124. For example, n=120
        // and m=30 shows "120 - 30 =" and expects "90".
        int n = rand.nextInt(48) + 101;

        int m = rand.nextInt(25) + 24;

        // t is 7 to 14 and u is 5 or 6, so the product is 35 to 84. For example, 9 X 6 expects
        // "54".
        int t = rand.nextInt(8) + 7;
        int u = rand.nextInt(2) + 5;

        String mathQuestionA = n + " - " + m + " =";
        // Answers are compared as exact strings, so leading zeros or spaces in the input do not
        // match.
        String mathAnswerA = Integer.toString((n - m));

        String mathQuestionB = t + " X " + u + " =";
        String mathAnswerB = Integer.toString((t * u));



        ((TextView) v.findViewById(R.id.math_questiona)).setText(mathQuestionA);

        ((TextView) v.findViewById(R.id.math_questionb)).setText(mathQuestionB);

        EditText answera = v.findViewById(R.id.math_answera);
        EditText answerb = v.findViewById(R.id.math_answerb);

        answera.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                String firstInput = String.valueOf(answera.getText());
                String secondInput = String.valueOf(answerb.getText());

                // Both fields are checked here because this watcher fires only for the first
                // field. Finishing the first field while the second is already correct must still
                // succeed.
                if (firstInput.equals(mathAnswerA) && secondInput.equals(mathAnswerB)) {
                  answersCorrectLoadAppSettingsMenu();
                }
            }
        });

        answerb.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String firstInput = String.valueOf(answera.getText());
                String secondInput = String.valueOf(answerb.getText());

                // Same check as for the first field, so typing the second answer last also
                // succeeds.
                if (firstInput.equals(mathAnswerA) && secondInput.equals(mathAnswerB)) {
                    answersCorrectLoadAppSettingsMenu();
                }


            }
        });

        answera.requestFocus();

        answera.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On key release, D-pad down moves focus to the second answer. Returning false
                // leaves the event unconsumed for normal handling.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        answerb.requestFocusFromTouch();
                        answerb.requestFocus();
                    }
                    return false;
                }
                return false;
            }
        });

        answerb.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Mirrors the first field: D-pad up on release moves focus back to the first
                // answer.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if(event.getAction() == KeyEvent.ACTION_UP) {

                        answera.requestFocusFromTouch();
                        answera.requestFocus();

                    }
                    return false;
                }



                return false;
            }
        });


        }



    public void requestFocus(){

    }


    /**
     * Sets the admin PIN to an empty string and both PIN flags to 0. It then shows a toast, hides
     * the keyboard and hands control back to the host activity.
     */
    public void answersCorrectLoadAppSettingsMenu() {
        prefs.putStringInPreferences("","admin_pin");
        prefs.putIntInPreferences(0, "app_drawer_pin");
        prefs.putIntInPreferences(0, "settings_pin");
        HomeActivityHelper.showCustomToast(getContext(),getLayoutInflater(),"PIN disabled",1);
        HomeActivityHelper.hideKeyboard(getActivity());
        ((HomeActivity)getActivity()).checkIfPINRequiredOpenAction(2,1,0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public static ForgottenPINFragment getInstance(){
        return instance;
    }


}
