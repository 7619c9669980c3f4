/*
 * English variant of the new-word screen: it uses the ENGLISH course and opens English practice
 * with "isNew" set.
 */
package xyz.alvevik.yuyiapp;

import xyz.alvevik.yuyiapp.model.enums.Course;

public class EnglishLearnNewWordActivity extends LearnNewWordActivity {

    @Override
    Course getCourse() {
        return Course.ENGLISH;
    }

    @Override
    void startPractiseActivity() {
        startActivity(EnglishPractiseActivity.class, intent -> {
            intent.putExtra("isNew", true);
        });
    }
}
