/*
 * Shows the charge screen layout; the only behaviour wired here is closing the activity from
 * either back control.
 */
package xyz.alvevik.yuyiapp;

import android.os.Bundle;

public class ChargeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);

        setOnClick(() -> closeActivity()
                , R.id.imageViewBack, R.id.textViewBack);
    }
}
