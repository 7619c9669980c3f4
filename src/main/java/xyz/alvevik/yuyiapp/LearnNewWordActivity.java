/*
 * Steps through a course's words for learning, one at a time. The list is fetched on the backend
 * thread, then the total is shown and the first word displayed on the UI thread. Up and down move
 * an index that refreshWord keeps within range; each refresh shows the word and speaks it. The
 * furthest word reached is tracked, and reaching the last word enables the practice button.
 * Subclasses give the course and open their own practice screen.
 */
package xyz.alvevik.yuyiapp;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import xyz.alvevik.yuyiapp.common.CommonUtil;
import xyz.alvevik.yuyiapp.common.VoiceUtil;
import xyz.alvevik.yuyiapp.model.enums.Course;
import xyz.alvevik.yuyiapp.model.enums.VoiceEmotion;
import xyz.alvevik.yuyiapp.model.model.WordInfo;

public abstract class LearnNewWordActivity extends BaseActivity{

    /**
     * Replaced by the backend result; until then it is empty, which the empty checks in
     * refreshWord and the word tap depend on.
     */
    List<WordInfo> words = new ArrayList<>();
    int wordIndex = 0;
    /**
     * Furthest position reached, counted from one; it only grows.
     */
    int learnedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_new_word);
        findViewById(R.id.buttonBack).setOnClickListener(x -> {
            finish();
            VoiceUtil.stop();
        });
        findViewById(R.id.buttonUp).setOnClickListener(x -> {
            // At the first word the index stays put, but refreshWord still runs and speaks the
            // current word again.
            if(wordIndex > 0)
                wordIndex--;
            refreshWord();
        });

        findViewById(R.id.buttonDown).setOnClickListener(x -> {
            if(wordIndex < words.size() - 1)
                wordIndex++;
            refreshWord();
        });

        runOnBackend(() -> {
            // Assigned on the backend thread and read on the UI thread only after runOnUiThread
            // posts the display step.
            words = wordApi2.getWordsForLearn(0, getCourse());
            runOnUiThread(() -> {
                getTextView(R.id.textViewTotalCount).setText(String.valueOf(words.size()));
                refreshWord();
            });
        });
        // Stays disabled until refreshWord shows the last word.
        findViewById(R.id.buttonToPractise).setEnabled(false);
        findViewById(R.id.buttonToPractise).setOnClickListener(x -> {
            startPractiseActivity();
        });
        TextView textViewWord = getTextView(R.id.textViewWord);
        textViewWord.setOnClickListener(x -> {
            // the word list may not be loaded yet
            if(words.size() <= 0)
                return;
            WordInfo wordInfo = words.get(wordIndex);
            String msg = VoiceUtil.getWordMeaningVoiceText(wordInfo);
            VoiceUtil.play(VoiceEmotion.newscast, msg, false);
        });

        TextView textViewPhrase = getTextView(R.id.textViewPhrase);
        textViewPhrase.setOnClickListener(x -> {
            VoiceUtil.play(VoiceEmotion.newscast, textViewPhrase.getText().toString(), false);
        });

        TextView textViewSentence = getTextView(R.id.textViewSentence);
        textViewSentence.setOnClickListener(x -> {
            VoiceUtil.play(VoiceEmotion.newscast, textViewSentence.getText().toString(), false);
        });


        CommonUtil.setButtonAutoSize(findViewById(R.id.buttonBack), 0.15);
        CommonUtil.setButtonAutoSize(findViewById(R.id.buttonToPractise), 0.15);
        CommonUtil.setButtonAutoSize(findViewById(R.id.buttonUp), 0.15);
        CommonUtil.setButtonAutoSize(findViewById(R.id.buttonDown), 0.15);
    }

    void refreshWord() {
        if(words.size() <= 0)
            return;
        WordInfo wordInfo = words.get(wordIndex);
        getTextView(R.id.textViewWord).setText(wordInfo.word);
        // With no phrase, both lower fields move up one: the phrase view shows the sentence and
        // the sentence view shows its meaning.
        if (StringUtils.isBlank(wordInfo.phrase)) {
            getTextView(R.id.textViewPhrase).setText(wordInfo.sentence);
            getTextView(R.id.textViewSentence).setText(wordInfo.sentenceMeaning);
        } else {
            getTextView(R.id.textViewPhrase).setText(wordInfo.phrase);
            getTextView(R.id.textViewSentence).setText(wordInfo.sentence);
        }
        // Both are enabled, then disabled at the ends; with a one-word list index 0 is first and
        // last, so both stay off and practice turns on at once.
        findViewById(R.id.buttonUp).setEnabled(true);
        findViewById(R.id.buttonDown).setEnabled(true);
        if(wordIndex <= 0)
            findViewById(R.id.buttonUp).setEnabled(false);
        if(wordIndex >= words.size() - 1) {
            findViewById(R.id.buttonDown).setEnabled(false);
            findViewById(R.id.buttonToPractise).setEnabled(true);
        }
        VoiceUtil.playWord(wordInfo, true);
        // Going back from index 4 to 3 leaves learnedCount at 5; only passing the furthest word
        // raises it, so the closing prompt plays once when it reaches the list size.
        if(wordIndex + 1 > learnedCount) {
            learnedCount = wordIndex + 1;
            getTextView(R.id.textViewPractiseCount).setText(String.valueOf(learnedCount));

            if(learnedCount == words.size()) {
                VoiceUtil.play(VoiceEmotion.happy, "学习完了, 你记住了吗? 我们开始考试吧.", true);
            }
        }
    }

    abstract Course getCourse();
    abstract void startPractiseActivity();
}
