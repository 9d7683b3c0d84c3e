/*
 * Screen that shows the help and about layout, titled "Welcome" when the launch extra is 1 and
 * without the intro and new-version sections otherwise.
 */
package ellanix.sideloadchannel4;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class Help extends Activity {

    private int launch;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked to landscape on every API level except 26.
        if(Build.VERSION.SDK_INT!=26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.help_about);

        title=findViewById(R.id.title);

        Intent intent=getIntent();
        // A missing extra defaults to 0, which takes the non-welcome branch.
        launch=intent.getIntExtra("launch",0);

        if(launch == 1) {
            title.setText("Welcome");
        }else{
            findViewById(R.id.setting_help_text_intro1).setVisibility(View.GONE);
            findViewById(R.id.new_version).setVisibility(View.GONE);
        }

    }


    /**
     * Takes a View parameter so the layout can use it as a click handler; it closes the activity.
     */
    public void finish(View view) {
        finish();
    }
}
