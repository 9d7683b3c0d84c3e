package ellanix.sideloadchannel4;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Accessibility service that watches remote buttons. The key stored in pref keyToLoadLauncher
 * brings HomeActivity to the front from any app; with disable_button_primary_function==1 that key
 * does nothing else. While Settings maps a new key (listenForNewButton(true)) the next key pressed
 * is sent to Settings with the local broadcast "my-keycode" (int extra "message"); if none comes
 * within 3 seconds, 0 is sent, which Settings reads as "clear".
 */
public class AccServMapButton extends AccessibilityService {

    public static AccServMapButton instance;

    private int keyToLoadLauncher;
    private int disablePrimaryFunction;
    private boolean listeningForNewButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable noButtonPressed = new Runnable() {
        public void run() {
            reportButton(0);
        }
    };

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        SharedPreference prefs = new SharedPreference(getApplicationContext());
        keyToLoadLauncher = prefs.getInt("keyToLoadLauncher");
        disablePrimaryFunction = prefs.getInt("disable_button_primary_function");
        instance = this;
    }

    public void listenForNewButton(boolean listen) {
        listeningForNewButton = listen;
        handler.removeCallbacks(noButtonPressed);
        if (listen) {
            handler.postDelayed(noButtonPressed, 3000);
        }
    }

    public void keyToLoadLauncher(int code) {
        keyToLoadLauncher = code;
    }

    public void disable_button_primary_function(int disable) {
        disablePrimaryFunction = disable;
    }

    private void reportButton(int keyCode) {
        listeningForNewButton = false;
        handler.removeCallbacks(noButtonPressed);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("my-keycode").putExtra("message", keyCode));
    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        if (listeningForNewButton) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                //The captured key is the mapped key from now on (Settings stores it in the prefs):
                keyToLoadLauncher = event.getKeyCode();
                reportButton(event.getKeyCode());
            }
            return true;
        }
        if (keyToLoadLauncher != 0 && event.getKeyCode() == keyToLoadLauncher) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
            return disablePrimaryFunction == 1;
        }
        return false;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        instance = null;
        listenForNewButton(false);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        instance = null;
        handler.removeCallbacks(noButtonPressed);
        super.onDestroy();
    }
}
