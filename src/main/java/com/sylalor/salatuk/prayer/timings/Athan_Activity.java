package com.sylalor.salatuk.prayer.timings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown when a prayer's alarm fires: names the prayer and plays its athan, Fajr's own for Fajr
 * (num_azn 1), unless the prayer's sound is off (act_azn false). Stop ends the sound and closes.
 */
public class Athan_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_athan);
        ((TextView) findViewById(R.id.athan_prayer)).setText(getIntent().getStringExtra("prayName"));
        findViewById(R.id.athan_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null && getIntent().getBooleanExtra("act_azn", true)) {
            String adhan = getIntent().getIntExtra("num_azn", 0) == 1 ? "adhan_fajr" : "adhan_normal";
            Constants_all.playAthan(this, "android.resource://" + getPackageName() + "/raw/" + adhan);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            Constants_all.stopAthan();
        }
    }
}
