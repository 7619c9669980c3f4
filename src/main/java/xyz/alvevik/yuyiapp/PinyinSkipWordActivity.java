/*
 * Points the inherited skip-word screen at the PINYIN course and lays its items out with a span
 * count of 4.
 */
package xyz.alvevik.yuyiapp;

import xyz.alvevik.yuyiapp.model.enums.Course;

public class PinyinSkipWordActivity extends SkipWordActivity {

    @Override
    Course getCourse() {
        return Course.PINYIN;
    }

    @Override
    int getSpanCount() {
        return 4;
    }

}
