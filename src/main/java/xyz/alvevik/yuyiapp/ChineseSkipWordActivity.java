/*
 * Chinese-character skip-word screen: WORD course, laid out ten to a row.
 */
package xyz.alvevik.yuyiapp;

import xyz.alvevik.yuyiapp.model.enums.Course;

public class ChineseSkipWordActivity extends SkipWordActivity {

    @Override
    Course getCourse() {
        return Course.WORD;
    }

    @Override
    int getSpanCount() {
        return 10;
    }
}
