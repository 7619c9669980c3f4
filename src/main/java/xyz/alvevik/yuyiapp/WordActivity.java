/*
 * Builds one course's hub screen, where four buttons lead to screens the subclass picks and two
 * more appear only when the course has them. onCreate wires the buttons once. onResume fetches the
 * user's courses and today's activities on the backend thread, then on the UI thread writes this
 * course's progress and correct rate. It also relabels and marks as done the learn and practise
 * buttons when today's activities include them.
 */
package xyz.alvevik.yuyiapp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import xyz.alvevik.yuyiapp.common.CommonUtil;
import xyz.alvevik.yuyiapp.common.CourseConfig;
import xyz.alvevik.yuyiapp.model.enums.ActivityName;
import xyz.alvevik.yuyiapp.model.enums.Course;
import xyz.alvevik.yuyiapp.model.model.CourseInfo;
import xyz.alvevik.yuyiapp.model.model.UserActivityInfo;

/**
 * Course hub: the course's progress and today's state, and the ways into the course; subclasses
 * pick the course and its screens.
 */
public abstract class WordActivity extends BaseActivity {

    protected abstract Course getCourse();

    abstract void startSkipWordActivity();

    abstract void startPractiseActivity();

    abstract void startLearnNewWordActivity();

    /**
     * Null when the course has no character-list screen; its button is then hidden.
     */
    abstract Class<?> getCharListActivityClass();

    /**
     * This is the default label; a course with a different list screen overrides it.
     */
    String getCharListButtonText() {
        return "英语字母表";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);

        findViewById(R.id.buttonBack).setOnClickListener(x -> finish());
        findViewById(R.id.buttonLearnNew).setOnClickListener(x -> startLearnNewWordActivity());
        findViewById(R.id.buttonPractise).setOnClickListener(x -> startPractiseActivity());
        findViewById(R.id.buttonSkipWord).setOnClickListener(x -> startSkipWordActivity());

        // The sentence-practise screen comes from the shared course config rather than from a
        // subclass method, and a null class hides its button.
        Class<?> sentencePractiseActivityClass = CourseConfig.getConfig(getCourse()).sentencePractiseActivityClass;
        View buttonSentencePractise = findViewById(R.id.buttonSentencePractise);
        if (sentencePractiseActivityClass == null) {
            buttonSentencePractise.setVisibility(View.GONE);
        }
        buttonSentencePractise.setOnClickListener(x -> startActivity(sentencePractiseActivityClass));

        TextView buttonCharList = getTextView(R.id.buttonCharList);
        buttonCharList.setText(getCharListButtonText());
        if (getCharListActivityClass() == null) {
            buttonCharList.setVisibility(View.GONE);
        }
        // The class is asked for again at click time, so the click uses whatever the subclass
        // returns then.
        buttonCharList.setOnClickListener(x -> startActivity(getCharListActivityClass()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so returning from a lesson shows the new state.
        runOnBackend(() -> {
            List<CourseInfo> courses = userApi.getCourses(0);
            List<UserActivityInfo> activities = userApi.getTodayActivities(0);
            runOnUiThread(() -> {
                for (CourseInfo courseInfo : courses) {
                    // The enum name is compared with the server's course string. If no entry
                    // matches, both fields keep their previous text.
                    if (getCourse().name().equals(courseInfo.course)) {
                        getTextView(R.id.textViewProgress).setText(CommonUtil.getProgress(courseInfo) + "%");
                        CommonUtil.showCorrectPrecent(getTextView(R.id.textViewCorrectPercent), courseInfo);
                    }
                }
                // A non-null name means today's activities hold a LEARN_NEW entry for this course,
                // and the button then shows that name instead of its label.
                String learnNewName = CommonUtil.getActivityName(activities, getCourse(), ActivityName.LEARN_NEW);
                if (learnNewName != null) {
                    getTextView(R.id.buttonLearnNew).setText(learnNewName);
                    CommonUtil.setAsDone(getTextView(R.id.buttonLearnNew));
                }
                int practiseCount = CommonUtil.getActivityCount(activities, getCourse(), ActivityName.PRACTISE);
                if (practiseCount > 0) {
                    // For example, a count of 3 shows the practise description followed by (3次).
                    getTextView(R.id.buttonPractise).setText(String.format("%s(%s次)", ActivityName.PRACTISE.desc, practiseCount));
                    CommonUtil.setAsDone(getTextView(R.id.buttonPractise));
                }
            });
        });
    }
}
