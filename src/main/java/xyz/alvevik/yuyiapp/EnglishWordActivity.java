/*
 * English word screen: it opens the English practice, skip-word and new-word screens, and gives
 * the letter list as its letter-chart screen.
 */
package xyz.alvevik.yuyiapp;

import xyz.alvevik.yuyiapp.model.enums.Course;

public class EnglishWordActivity extends WordActivity {

    @Override
    protected Course getCourse() {
        return Course.ENGLISH;
    }

    @Override
    void startSkipWordActivity() {
        startActivity(EnglishSkipWordActivity.class);
    }

    @Override
    void startPractiseActivity() {
        startActivity(EnglishPractiseActivity.class);
    }

    @Override
    void startLearnNewWordActivity() {
        startActivity(EnglishLearnNewWordActivity.class);
    }

    @Override
    Class<?> getCharListActivityClass() {
        return EnglishCharListActivity.class;
    }
}
