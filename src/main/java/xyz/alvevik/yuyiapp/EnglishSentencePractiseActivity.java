package xyz.alvevik.yuyiapp;

import xyz.alvevik.yuyiapp.model.enums.Course;

/**
 * Sentence practice bound to the ENGLISH course.
 */
public class EnglishSentencePractiseActivity extends SentencePractiseActivity {

    @Override
    Course getCourse() {
        return Course.ENGLISH;
    }
}
