/*
 * Binds the inherited new-word learning flow to the PINYIN course and starts pinyin practice with
 * the isNew extra set to true.
 */
package xyz.alvevik.yuyiapp;

import xyz.alvevik.yuyiapp.model.enums.Course;

public class PinyinLearnNewWordActivity extends LearnNewWordActivity {

    @Override
    Course getCourse() {
        return Course.PINYIN;
    }

    @Override
    void startPractiseActivity() {
        startActivity(PinyinPractiseActivity.class, intent -> {
            intent.putExtra("isNew", true);
        });
    }
}
