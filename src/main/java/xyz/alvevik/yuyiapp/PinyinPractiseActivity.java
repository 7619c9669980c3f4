/*
 * Configures the inherited practice screen for the PINYIN course, with six answer options and no
 * word details shown before a choice; its word screen is PinyinWordActivity.
 */
package xyz.alvevik.yuyiapp;

import xyz.alvevik.yuyiapp.common.VoiceUtil;
import xyz.alvevik.yuyiapp.model.enums.Course;
import xyz.alvevik.yuyiapp.model.model.WordInfo;

public class PinyinPractiseActivity extends PractiseActivity {

    @Override
    Course getCourse() {
        return Course.PINYIN;
    }

    @Override
    String getWrongWordVoice(WordInfo wordInfo) {
        // The spoken wrong-choice phrase uses the chosen word's pinyin voice text with tone
        // argument 0.
        return String.format("你选的这个拼音是: %s.", VoiceUtil.getPinyinVoiceText(wordInfo.word, 0));
    }

    @Override
    void startWordActivity() {
        startActivity(PinyinWordActivity.class);
    }

    @Override
    int getOptionCount() {
        return 6;
    }

    @Override
    boolean shouldShowInfosBeforeChoose() {
        return false;
    }
}
