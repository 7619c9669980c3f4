/*
 * Home screen that sends taps to the user-info and word-course screens, asks once for agreement to
 * the user terms, and refreshes the signed-in user's data each time it comes to the front.
 * onCreate wires the clicks and shows the agreement dialog while no "user_agreement" setting is
 * stored. onResume sends the user to login when no user info is stored. Otherwise it greets them
 * by voice, then on a background thread fetches today's and yesterday's activities and the course
 * progress, posts the text back through runOnUiThread, and finally starts an update check.
 */
package xyz.alvevik.yuyiapp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.math.BigDecimal;
import java.util.List;

import xyz.alvevik.yuyiapp.appupgrade.AppUpdateManager;
import xyz.alvevik.yuyiapp.common.CommonUtil;
import xyz.alvevik.yuyiapp.common.LayoutDimension;
import xyz.alvevik.yuyiapp.common.VoiceUtil;
import xyz.alvevik.yuyiapp.model.enums.ActivityName;
import xyz.alvevik.yuyiapp.model.enums.Course;
import xyz.alvevik.yuyiapp.model.enums.VoiceEmotion;
import xyz.alvevik.yuyiapp.model.model.CourseInfo;
import xyz.alvevik.yuyiapp.model.model.UserActivityInfo;
import xyz.alvevik.yuyiapp.model.model.UserInfo;

public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getTextView(R.id.textViewUserName).setOnClickListener((View view) -> {
            startActivity(UserInfoActivity.class);
        });

        findViewById(R.id.wordEntry).setOnClickListener((View view) -> {
            startActivity(ChineseWordActivity.class);
        });

        findViewById(R.id.wordEntryEnglish).setOnClickListener((View view) -> {
            startActivity(EnglishWordActivity.class);
        });

        String userAgreementSettingKey = "user_agreement";
        // The setting is written only from the agree button, so declining leaves it unset and the
        // dialog appears again on the next launch.
        if (getSetting(userAgreementSettingKey) == null) {
            String html = getString(R.string.user_agreement_notice);
            TextView textView = new TextView(this);
            CommonUtil.setTextFromHtml(textView, html);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("用户协议与隐私政策").setView(textView)
                    .setPositiveButton("同意", (x, y) -> {
                        saveSetting(userAgreementSettingKey, "true");
                    })
                    .setNegativeButton("暂不使用", (x, y) -> {
                        // Declining closes the home screen rather than only dismissing the dialog.
                        finish();
                    })
                    .create().show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo userInfo = getSetting(userInfoSettingKey, UserInfo.class);
        // Returning early skips the greeting and every fetch; onResume runs again when the user
        // comes back from login.
        if (userInfo == null) {
            startActivity(LoginActivity.class);
            return;
        }
        getTextView(R.id.textViewUserName).setText(userInfo.name);
        CommonUtil.setLayoutRate(
                getTextView(R.id.textViewUserName),
                LayoutDimension.WIDTH, LayoutDimension.HEIGHT, 0.24);
        VoiceUtil.play(VoiceEmotion.happy, String.format("%s你好!", userInfo.name), false);
        // When the stored name equals the phone number, a second prompt is spoken after the
        // greeting, pointing the user to the name field.
        if (userInfo.name.equals(userInfo.phone)) {
            VoiceUtil.play(VoiceEmotion.happy, "你可以点击手机号进入个人信息页面填写你的姓名喔!", true);
        }

        // The server calls run off the UI thread; every view change inside is posted back with
        // runOnUiThread, directly here or through setCourseDisplay.
        runOnBackend(() -> {
            StringBuilder builder = new StringBuilder();
            List<UserActivityInfo> activities = userApi.getTodayActivities(0);
            builder.append("今天: ");
            addDisplay(builder, activities);

            activities = userApi.getYestodayActivities(0);
            builder.append("\n昨天: ");
            addDisplay(builder, activities);
            runOnUiThread(() -> {
                getTextView(R.id.textViewYestodayActivity).setText(builder.toString());
            });

            List<CourseInfo> courses = userApi.getCourses(0);
            for (CourseInfo courseInfo : courses) {
                // Course.valueOf throws IllegalArgumentException for a course string with no
                // matching constant; courses other than WORD and ENGLISH are skipped.
                Course course = Course.valueOf(courseInfo.course);
                if (course == Course.WORD) {
                    setCourseDisplay(R.id.textViewProgress, R.id.textViewCorrectPercent, courseInfo);
                } else if (course == Course.ENGLISH) {
                    setCourseDisplay(R.id.textViewProgressEnglish, R.id.textViewCorrectPercentEnglish, courseInfo);
                }
            }
            AppUpdateManager.checkForUpdate(this);
        });
    }

    /**
     * Safe to call from the background thread because all view work is posted to the UI thread;
     * progress of 100 or more turns the text green.
     */
    void setCourseDisplay(int textViewProgressId, int textViewCorrectPercentId, CourseInfo courseInfo) {
        runOnUiThread(() -> {
            BigDecimal progress = CommonUtil.getProgress(courseInfo);
            TextView textViewProgress = getTextView(textViewProgressId);
            textViewProgress.setText(progress + "%");
            if (progress.compareTo(new BigDecimal(100)) >= 0) {
                textViewProgress.setTextColor(Color.parseColor("#008B45"));
            }

            TextView textViewCorrectPercent = getTextView(textViewCorrectPercentId);
            CommonUtil.showCorrectPrecent(textViewCorrectPercent, courseInfo);
        });
    }

    /**
     * Builds one day's summary in two passes that share isFirst, so ", " appears only between
     * entries across both passes, and an empty list adds nothing after the label. First each
     * PRACTISE entry becomes course, activity and (correct:wrong), e.g. 8 correct and 2 wrong
     * gives "(8:2)". Then each course with a LEARN_NEW label from CommonUtil adds that label with
     * "学习" removed.
     */
    void addDisplay(StringBuilder builder, List<UserActivityInfo> activities) {
        boolean isFirst = true;
        for (UserActivityInfo activity : activities) {
            // Both valueOf calls run for every entry, not only practice ones, so any unknown
            // course or name string throws here.
            Course course = Course.valueOf(activity.course);
            ActivityName activityName = ActivityName.valueOf(activity.name);
            if (activityName == ActivityName.PRACTISE) {
                if (!isFirst) {
                    builder.append(", ");
                }
                isFirst = false;
                builder.append(String.format("%s%s(%s:%s)",
                        course.desc, activityName.desc, activity.correctCount, activity.wrongCount));
            }
        }

        for (Course course : Course.values()) {
            String activityNameForDisplay = CommonUtil.getActivityName(activities, course, ActivityName.LEARN_NEW);
            if (activityNameForDisplay != null) {
                if (!isFirst) {
                    builder.append(", ");
                }
                isFirst = false;
                activityNameForDisplay = activityNameForDisplay.replace("学习", "");
                builder.append(String.format("%s%s", course.desc, activityNameForDisplay));
            }
        }
    }
}
