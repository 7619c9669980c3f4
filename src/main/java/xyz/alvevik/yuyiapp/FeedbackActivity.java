/*
 * Collects a contact and a feedback message and submits them through userApi.feedback. Each field
 * is checked for blank input first, and a toast names the first one missing. Only then is the
 * submit button's in-progress guard consulted. The upload, the spoken confirmation and closing the
 * screen run on a background thread.
 */
package xyz.alvevik.yuyiapp;

import android.os.Bundle;

import com.hjq.toast.ToastUtils;

import org.apache.commons.lang3.StringUtils;

import xyz.alvevik.yuyiapp.common.SubmitingUtil;
import xyz.alvevik.yuyiapp.common.VoiceUtil;
import xyz.alvevik.yuyiapp.model.enums.VoiceEmotion;

public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        setOnClick(() -> closeActivity()
                , R.id.imageViewBack, R.id.textViewBack);

        setScaleClick(R.id.buttonSubmit, view -> {
            String contact = getEditText(R.id.editTextContact).getText().toString();
            if (StringUtils.isBlank(contact)) {
                ToastUtils.show("请填写联系方式");
                return;
            }

            String content = getEditText(R.id.editTextContent).getText().toString();
            if (StringUtils.isBlank(content)) {
                ToastUtils.show("请填写反馈内容");
                return;
            }

            // This runs after validation, so a tap with a blank field never reaches the guard; a
            // true result drops this tap.
            if (SubmitingUtil.isSubmitting(findViewById(R.id.buttonSubmit))) {
                return;
            }

            runOnBackend(() -> {
                userApi.feedback(0, contact, content);
                VoiceUtil.toastAnPlay(VoiceEmotion.happy, "提交成功, 谢谢您的反馈!");
                closeActivity();
            });
        });
    }
}
