/*
 * Full-screen waiting screen shown before an interstitial appears. launch starts it with a delay
 * in milliseconds, and onCreate waits that long. It then closes itself and asks the shared
 * AdmobController to show its loaded ad, ignoring back presses until then.
 */
package com.prirovik.zenad.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.prirovik.zenad.R;

public class LoadingAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_ad_activity);

        // Closes at once if the activity was started without an intent.
        if (getIntent() == null) {
            finish();
            return;
        }

        // Falls back to 1000 ms when the extra is missing, which matches the controller's default.
        long duration = getIntent().getLongExtra("duration", 1000L);
        // The Handler is created on the main thread, so the delayed run happens there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                AdmobController.getInstance().show();
            }
        }, duration);
    }

    @Override
    public void onBackPressed() {
        // prevent user leave this activity
    }

    public static void launch(Context context, long duration) {
        Intent intent = new Intent(context, LoadingAdActivity.class);
        // The delay travels as the "duration" extra, which onCreate reads back.
        intent.putExtra("duration", duration);
        context.startActivity(intent);
    }
}
