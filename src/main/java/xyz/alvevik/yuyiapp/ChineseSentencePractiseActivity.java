/*
 * Reuses the inherited sentence practice flow, supplying Course.WORD as the course it works on.
 */
package xyz.alvevik.yuyiapp;

import xyz.alvevik.yuyiapp.model.enums.Course;

public class ChineseSentencePractiseActivity extends SentencePractiseActivity {

    @Override
    Course getCourse() {
        return Course.WORD;
    }
}
