/*
 * Chinese-character word screen: every navigation method opens the Chinese version of the
 * practice, skip-word or new-word screen for the WORD course.
 */
package xyz.alvevik.yuyiapp;

import xyz.alvevik.yuyiapp.model.enums.Course;

public class ChineseWordActivity extends WordActivity {

    @Override
    protected Course getCourse() {
        return Course.WORD;
    }

    @Override
    void startSkipWordActivity() {
        startActivity(ChineseSkipWordActivity.class);
    }

    @Override
    void startPractiseActivity() {
        startActivity(ChinesePractiseActivity.class);
    }

    @Override
    void startLearnNewWordActivity() {
        startActivity(ChineseLearnNewWordActivity.class);
    }

    @Override
    Class<?> getCharListActivityClass() {
        return null;
    }
}
