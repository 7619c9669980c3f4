/*
 * Chinese-character variant of the new-word screen: it uses the WORD course and opens Chinese
 * practice with "isNew" set.
 */
package xyz.alvevik.yuyiapp;

import xyz.alvevik.yuyiapp.model.enums.Course;

public class ChineseLearnNewWordActivity extends LearnNewWordActivity {


    @Override
    Course getCourse() {
        return Course.WORD;
    }

    @Override
    void startPractiseActivity() {
        startActivity(ChinesePractiseActivity.class, intent -> {
            intent.putExtra("isNew", true);
        });
    }
}
