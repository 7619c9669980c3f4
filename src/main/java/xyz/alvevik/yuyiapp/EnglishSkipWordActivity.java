/*
 * English skip-word screen: ENGLISH course, laid out four to a row.
 */
package xyz.alvevik.yuyiapp;

import xyz.alvevik.yuyiapp.model.enums.Course;

public class EnglishSkipWordActivity extends SkipWordActivity {

    @Override
    Course getCourse() {
        return Course.ENGLISH;
    }

    @Override
    int getSpanCount() {
        return 4;
    }
}
