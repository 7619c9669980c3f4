/*
 * Login screen with two backend flows, sending a verify code and logging in, plus a link to the
 * feedback screen. Login stores the token in APIClient and preferences, saves the user info, then
 * replaces this screen with the user-info screen. An update check runs on every resume.
 */
package xyz.alvevik.yuyiapp;

import android.os.Bundle;

import com.hjq.toast.ToastUtils;

import xyz.alvevik.yuyiapp.appupgrade.AppUpdateManager;
import xyz.alvevik.yuyiapp.common.APIClient;
import xyz.alvevik.yuyiapp.common.SubmitingUtil;
import xyz.alvevik.yuyiapp.common.VoiceUtil;
import xyz.alvevik.yuyiapp.model.enums.VoiceEmotion;
import xyz.alvevik.yuyiapp.model.model.UserInfo;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        findViewById(R.id.buttonSendVerifyCode).setOnClickListener(x -> {

            // When SubmitingUtil reports the button as submitting, the tap is ignored.
            if(SubmitingUtil.isSubmitting(findViewById(R.id.buttonSendVerifyCode)))
                return;
            String userName = getEditText(R.id.editTextTextUserName).getText().toString();
            runOnBackend(() -> {
                userApi.sendVerifyCode(userName);
                ToastUtils.show("验证码已发送");
            });
        });

        findViewById(R.id.buttonLogin).setOnClickListener((btn) -> {
            if(SubmitingUtil.isSubmitting(findViewById(R.id.buttonLogin)))
                return;
            runOnBackend(() -> {
                String userName = getEditText(R.id.editTextTextUserName).getText().toString();
                String password = getEditText(R.id.editTextTextPassword).getText().toString();
                // The token is set in memory first so the following calls use it, then saved for
                // BaseActivity.onResume to restore later.
                APIClient.token = userApi.login(userName, password);
                saveSetting(tokenSettingKey, APIClient.token);
                UserInfo userInfo = userApi.me(0);
                saveSetting(userInfoSettingKey, userInfo);
                // finish does not clear topActivity, so this screen is still the launch context
                // for the next call.
                finish();
                startActivity(UserInfoActivity.class);
                VoiceUtil.play(VoiceEmotion.happy, "登录成功！", false);
            });
        });

        findViewById(R.id.buttonCustomerService).setOnClickListener(x -> {
            startActivity(FeedbackActivity.class);
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first open.
        AppUpdateManager.checkForUpdate(this);
    }
}
