/*
 * Fills the phone and name from the saved user, then on save sends the new name, refetches the
 * user into settings and goes home.
 */
package xyz.alvevik.yuyiapp;

import android.os.Bundle;

import xyz.alvevik.yuyiapp.common.SubmitingUtil;
import xyz.alvevik.yuyiapp.model.model.UserInfo;

/**
 * Profile page: shows the phone and lets the user fill in the name, then goes back home.
 */
public class UserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        UserInfo userInfo = getSetting(userInfoSettingKey, UserInfo.class);
        getTextView(R.id.textViewPhone).setText(userInfo.phone);
        getEditText(R.id.editTextName).setText(userInfo.name);

        findViewById(R.id.buttonSave).setOnClickListener(x -> {
            // A tap while SubmitingUtil reports the button as submitting does nothing.
            if (SubmitingUtil.isSubmitting(findViewById(R.id.buttonSave)))
                return;
            // The name is read on the UI thread, and the backend task only uses this copy.
            String name = getEditText(R.id.editTextName).getText().toString();
            runOnBackend(() -> {
                userApi.updateName(0, name);
                // Settings get the user as the server returns it after the update, not the typed
                // text.
                saveSetting(userInfoSettingKey, userApi.me(0));
                finish();
                startActivity(MainActivity.class);
            });
        });
    }
}
