/*
 * Wires the inherited word screen to the PINYIN course. It names the pinyin screens opened for
 * skipping, practice and new words, plus PinyinChatListActivity as the char-list screen and that
 * screen's button label.
 */
package xyz.alvevik.yuyiapp;

import xyz.alvevik.yuyiapp.model.enums.Course;

public class PinyinWordActivity extends WordActivity {

    @Override
    protected Course getCourse() {
        return Course.PINYIN;
    }

    @Override
    void startSkipWordActivity() {
        startActivity(PinyinSkipWordActivity.class);
    }

    @Override
    void startPractiseActivity() {
        startActivity(PinyinPractiseActivity.class);
    }

    @Override
    void startLearnNewWordActivity() {
        startActivity(PinyinLearnNewWordActivity.class);
    }

    @Override
    Class<?> getCharListActivityClass() {
        return PinyinChatListActivity.class;
    }

    @Override
    String getCharListButtonText() {
        return "声韵母表";
    }
}
