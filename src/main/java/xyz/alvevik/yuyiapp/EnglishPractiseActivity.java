/*
 * English practice: ENGLISH course, six options, no info before choosing, and spoken English
 * replies for right and wrong answers.
 */
package xyz.alvevik.yuyiapp;

import xyz.alvevik.yuyiapp.model.enums.Course;
import xyz.alvevik.yuyiapp.model.model.WordInfo;

public class EnglishPractiseActivity extends PractiseActivity {

    @Override
    Course getCourse() {
        return Course.ENGLISH;
    }

    @Override
    int getOptionCount() {
        return 6;
    }

    @Override
    String getCorrectVoice() {
        return "Correct!";
    }

    @Override
    String getWrongVoice() {
        return "No no no!";
    }

    @Override
    String getWrongWordVoice(WordInfo wordInfo) {
        // The correction says only the word itself, quoted.
        return String.format("It's \"%s\".", wordInfo.word) ;
    }

    @Override
    void startWordActivity() {
        startActivity(EnglishWordActivity.class);
    }

    @Override
    boolean shouldShowInfosBeforeChoose() {
        return false;
    }
}
