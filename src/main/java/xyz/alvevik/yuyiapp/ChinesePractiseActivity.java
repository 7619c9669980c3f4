/*
 * Chinese-character practice: WORD course, ten options, character info shown before choosing, and
 * a wrong answer speaks the character with its first phrase.
 */
package xyz.alvevik.yuyiapp;

import xyz.alvevik.yuyiapp.model.enums.Course;
import xyz.alvevik.yuyiapp.model.model.WordInfo;

public class ChinesePractiseActivity extends PractiseActivity {

    @Override
    Course getCourse() {
        return Course.WORD;
    }

    @Override
    int getOptionCount() {
        return 10;
    }

    @Override
    String getWrongWordVoice(WordInfo wordInfo) {
        // Only the first phrase from the phrase field goes into the spoken correction.
        String phrase = getFirstPhrase(wordInfo.phrase);
        return String.format("这个字是\"%s\", \"%s\"的\"%s\"!", wordInfo.word, phrase, wordInfo.word);
    }

    @Override
    void startWordActivity() {
        startActivity(ChineseWordActivity.class);
    }

    @Override
    boolean shouldShowInfosBeforeChoose() {
        return true;
    }
}
