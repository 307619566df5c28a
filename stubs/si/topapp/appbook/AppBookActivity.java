package si.topapp.appbook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Stand-in for the AppBook cross-promotion screen (not the real library): a plain screen that returns RESULT_OK. */
public class AppBookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("App Book");
        setContentView(text);
        // Back finishes the screen; the caller then gets RESULT_OK.
        setResult(RESULT_OK);
    }
}
