/*
 * Abstract quiz screen: each question shows one target word's options in up to ten slots, and a
 * subclass supplies the course, option count, voice texts, the screen to open afterwards and
 * whether clues show before an answer. onCreate trims the slots to getOptionCount, wires the
 * navigation, option, clue and submit clicks, then loads the questions on a background thread and
 * hands them to the UI thread. The clicks share questionsUpdate, wordIndex and isPlayingWrongWord;
 * the last blocks input while a wrong-answer explanation is still playing. Each answer updates the
 * counters through refreshCounting, whose non-empty result is the closing voice text. Submit posts
 * a review result, restarts a failed exam, or posts the learned words.
 */
package xyz.alvevik.yuyiapp;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import xyz.alvevik.yuyiapp.common.CommonUtil;
import xyz.alvevik.yuyiapp.common.SubmitingUtil;
import xyz.alvevik.yuyiapp.common.VoiceUtil;
import xyz.alvevik.yuyiapp.model.enums.Course;
import xyz.alvevik.yuyiapp.model.enums.VoiceEmotion;
import xyz.alvevik.yuyiapp.model.model.WordInfo;
import xyz.alvevik.yuyiapp.model.model.WordPractiseResult;
import xyz.alvevik.yuyiapp.model.model.WordQuestion;

public abstract class PractiseActivity extends BaseActivity {
    /**
     * Adds the user's choice, -1 until answered, and the index of the option whose word equals the
     * question's word.
     */
    public static class WordQuestionUpdate extends WordQuestion {
        public int chooseIndex = -1;
        public int correctIndex;

        public WordQuestionUpdate(WordQuestion wordQuestion) {
            this.wordInfo = wordQuestion.wordInfo;
            this.optionWordInfos = wordQuestion.optionWordInfos;
            // If several options match, the last one wins; if none matches, correctIndex stays at
            // its default of 0.
            for (int index = 0; index < wordQuestion.optionWordInfos.size(); ++index) {
                if (this.optionWordInfos.get(index).word.equals(this.wordInfo.word)) {
                    this.correctIndex = index;
                }
            }
        }

        /**
         * Uses the phrase when it is not blank and the sentence otherwise; getSentenceDisplay
         * moves along in step, so the two clue lines never both show the sentence.
         */
        public String getPhraseDisplay() {
            return StringUtils.isNotBlank(this.wordInfo.phrase)
                    ? this.wordInfo.phrase : this.wordInfo.sentence;
        }

        public String getSentenceDisplay() {
            return StringUtils.isNotBlank(this.wordInfo.phrase)
                    ? this.wordInfo.sentence : this.wordInfo.sentenceMeaning;
        }
    }

    /**
     * Index into questionsUpdate of the question on screen; the up and down buttons keep it in
     * range.
     */
    int wordIndex = 0;

    List<WordQuestionUpdate> questionsUpdate = new ArrayList<>();
    List<Integer> wordSlots = new ArrayList<>();
    String title;
    boolean isPlayingWrongWord;
    boolean isNew;

    {
        // Slots are listed alternately from the two groups (1, 6, 2, 7, …), and onCreate trims
        // from the end. With 4 options, word1, word6, word2 and word7 remain. Option index i is
        // shown in wordSlots.get(i).
        wordSlots.add(R.id.textViewWord1);
        wordSlots.add(R.id.textViewWord6);
        wordSlots.add(R.id.textViewWord2);
        wordSlots.add(R.id.textViewWord7);
        wordSlots.add(R.id.textViewWord3);
        wordSlots.add(R.id.textViewWord8);
        wordSlots.add(R.id.textViewWord4);
        wordSlots.add(R.id.textViewWord9);
        wordSlots.add(R.id.textViewWord5);
        wordSlots.add(R.id.textViewWord10);
    }

    abstract Course getCourse();

    abstract boolean shouldShowInfosBeforeChoose();

    abstract int getOptionCount();

    abstract String getWrongWordVoice(WordInfo wordInfo);

    abstract void startWordActivity();

    String getCorrectVoice() {
        return "对!";
    }

    String getWrongVoice() {
        return "错!";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practise);

        // With getOptionCount() of 4, this hides and drops the last six entries; the ones left are
        // the slots that get click handlers.
        while (wordSlots.size() > getOptionCount()) {
            int index = wordSlots.size() - 1;
            findViewById(wordSlots.get(index)).setVisibility(View.GONE);
            wordSlots.remove(index);
        }

        // isNew picks exam mode, which loads learning questions and must be passed with no
        // mistakes, over review mode, which loads practice questions.
        isNew = getIntent().getBooleanExtra("isNew", false);
        title = isNew ? "考试" : "复习";

        findViewById(R.id.buttonBack).setOnClickListener(x -> {
            String msg = String.format("返回后当前%s进度将丢失, 确定要返回吗?", title);
            VoiceUtil.play(VoiceEmotion.happy, msg, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("取消" + title).setMessage(msg)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定返回", (dialog, which) -> {
                        // Stops any speech as well, since leaving the screen would not end the
                        // voice.
                        finish();
                        VoiceUtil.stop();
                    })
                    .show();
        });

        // Both arrows are ignored while a wrong-answer explanation plays. The index is clamped,
        // and the word is still redrawn and replayed when it could not move.
        findViewById(R.id.buttonUp).setOnClickListener(x -> {
            if (isPlayingWrongWord()) {
                return;
            }
            if (wordIndex > 0) {
                --wordIndex;
            }
            refreshWord();
            playCurrentWord();
        });
        findViewById(R.id.buttonDown).setOnClickListener(x -> {
            if (isPlayingWrongWord()) {
                return;
            }
            // The down button is enabled only once the current question is answered (see
            // refreshWord), so questions must be answered in order.
            if (wordIndex < questionsUpdate.size() - 1) {
                ++wordIndex;
            }
            refreshWord();
            playCurrentWord();
        });

        for (int i = 0; i < wordSlots.size(); ++i) {
            final int finalIndex = i;
            findViewById(wordSlots.get(i)).setOnClickListener(x -> {
                if (isPlayingWrongWord() || this.questionsUpdate.size() <= 0) {
                    return;
                }

                WordQuestionUpdate wordQuestionUpdate = this.questionsUpdate.get(this.wordIndex);
                // Answers are final: once chosen, tapping any option only speaks that option's
                // word, with its first phrase or its meaning when available.
                if (wordQuestionUpdate.chooseIndex >= 0) {
                    WordInfo wordInfo = wordQuestionUpdate.optionWordInfos.get(finalIndex);
                    String msg = wordInfo.word;
                    if (StringUtils.isNotBlank(wordInfo.phrase)) {
                        String phrase = getFirstPhrase(wordInfo.phrase);
                        msg = String.format("%s. %s.", wordInfo.word, phrase);
                    } else if (StringUtils.isNotBlank(wordInfo.wordMeaning)) {
                        msg = VoiceUtil.getWordMeaningVoiceText(wordInfo);
                    }
                    VoiceUtil.play(VoiceEmotion.newscast, msg, false);
                } else {
                    // The first tap records the choice and redraws, so the colours show before any
                    // voice plays.
                    wordQuestionUpdate.chooseIndex = finalIndex;
                    refreshWord();

                    if (wordQuestionUpdate.chooseIndex == wordQuestionUpdate.correctIndex) {
                        VoiceUtil.play(VoiceEmotion.happy, getCorrectVoice(), false);
                    } else {
                        VoiceUtil.play(VoiceEmotion.happy, getWrongVoice(), false);
                        WordInfo chooseWordInfo = wordQuestionUpdate.optionWordInfos.get(wordQuestionUpdate.chooseIndex);
                        String msg = getWrongWordVoice(chooseWordInfo);
                        VoiceUtil.play(VoiceEmotion.happy, msg, true);
                        // Set after the explanation is queued; isPlayingWrongWord() then blocks
                        // input until VoiceUtil reports that playback has stopped.
                        isPlayingWrongWord = true;
                    }

                    // refreshCounting returns text only after the last unanswered question is
                    // answered. That text is played on a background thread, which first waits 2000
                    // ms when a wrong-answer explanation was just started.
                    String endVoice = refreshCounting();
                    if (endVoice != "") {
                        runOnBackend(()-> {
                            if (this.isPlayingWrongWord) {
                                sleep(2000);
                            }
                            VoiceUtil.play(VoiceEmotion.happy, endVoice, true);
                        });
                    }
                }
            });
        }

        TextView textViewPhrase = getTextView(R.id.textViewPhrase);
        // The clue tap always speaks the full phrase, even while the shown text has the target
        // word blanked.
        textViewPhrase.setOnClickListener(x -> {
            if (this.questionsUpdate.size() <= 0) {
                return;
            }
            WordQuestionUpdate wordQuestion = this.questionsUpdate.get(this.wordIndex);
            VoiceUtil.play(VoiceEmotion.newscast, wordQuestion.getPhraseDisplay(), false);
        });

        TextView textViewSentence = getTextView(R.id.textViewSentence);
        textViewSentence.setOnClickListener(x -> {
            if (this.questionsUpdate.size() <= 0) {
                return;
            }
            WordQuestionUpdate wordQuestion = this.questionsUpdate.get(this.wordIndex);
            VoiceUtil.play(VoiceEmotion.newscast, wordQuestion.getSentenceDisplay(), false);
        });

        // Questions come from the learning or practice endpoint by mode and are wrapped before
        // reaching the UI thread.
        runOnBackend(() -> {
            List<WordQuestion> questions;
            if (isNew) {
                questions = wordApi2.getQuestionsForLearn(0, getCourse(), getOptionCount());
            } else {
                questions = wordApi2.getQuestionsForPractise(0, getCourse(), getOptionCount());
            }
            // Filled here and handed to the UI thread, which alone reads questionsUpdate.
            List<WordQuestionUpdate> loaded = new ArrayList<>();
            for (WordQuestion question : questions) {
                WordQuestionUpdate wordQuestionUpdate = new WordQuestionUpdate(question);
                loaded.add(wordQuestionUpdate);
            }

            runOnUiThread(() -> {
                questionsUpdate.addAll(loaded);
                // With an empty list, zero answered equals zero total, so this call already
                // enables submit and returns a closing text that is not played here.
                refreshCounting();
                refreshWord();
                playCurrentWord();
            });
        });

        // Stays disabled until refreshCounting finds every question answered.
        findViewById(R.id.buttonSubmit).setEnabled(false);
        findViewById(R.id.buttonSubmit).setOnClickListener(x -> {
            if(isPlayingWrongWord()) return;

            // Returns when SubmitingUtil reports the button as already submitting.
            if (SubmitingUtil.isSubmitting(findViewById(R.id.buttonSubmit))) return;
            if (!isNew) {
                // Submit is enabled only when every question has a choice, so each word lands in
                // exactly one of the two lists.
                WordPractiseResult result = new WordPractiseResult();
                result.correctWords = new ArrayList<>();
                result.wrongWords = new ArrayList<>();
                for (WordQuestionUpdate wordQuestionUpdate : this.questionsUpdate) {
                    if (wordQuestionUpdate.chooseIndex == wordQuestionUpdate.correctIndex) {
                        result.correctWords.add(wordQuestionUpdate.wordInfo.word);
                    } else {
                        result.wrongWords.add(wordQuestionUpdate.wordInfo.word);
                    }
                }

                runOnBackend(() -> {
                    wordApi2.submitPractiseResult(0, getCourse(), result);
                    VoiceUtil.toastAnPlay(VoiceEmotion.happy, "提交成功!");
                    this.finish();
                    startWordActivity();
                });
            }

            // Reads back the wrong count that refreshCounting wrote into the view, so that text
            // must stay a plain integer. In review mode both branches below are skipped.
            Integer wrongCount = Integer.valueOf(getTextView(R.id.textViewWrongCount).getText().toString());
            if (isNew && wrongCount > 0) {
                this.finish();
                // Reopens the same subclass in exam mode, which fetches the learning questions
                // again.
                startActivity(getClass(), (intent) -> intent.putExtra("isNew", true));
            }

            if (isNew && wrongCount == 0) {
                // All question words are submitted, since this branch runs only when none was
                // answered wrongly.
                List<String> words = new ArrayList<>();
                for (WordQuestionUpdate wordQuestionUpdate : questionsUpdate) {
                    words.add(wordQuestionUpdate.wordInfo.word);
                }
                runOnBackend(() -> {
                    wordApi2.submitLearnResult(0, getCourse(), words);
                    VoiceUtil.toastAnPlay(VoiceEmotion.happy, "提交成功!");
                    this.finish();
                    startWordActivity();
                });
            }
        });

        CommonUtil.setButtonAutoSize(findViewById(R.id.buttonBack), 0.15);
        CommonUtil.setButtonAutoSize(findViewById(R.id.buttonSubmit), 0.15);
        CommonUtil.setButtonAutoSize(findViewById(R.id.buttonUp), 0.15);
        CommonUtil.setButtonAutoSize(findViewById(R.id.buttonDown), 0.15);
    }

    /**
     * Cuts at the first "、" only when it sits after index 1: "ab、cd" gives "ab", while "a、b" comes
     * back unchanged.
     */
    String getFirstPhrase(String phrase) {
        int pauseMarkIndex = phrase.indexOf("、");
        if (pauseMarkIndex > 1) {
            return phrase.substring(0, pauseMarkIndex);
        }
        return phrase;
    }

    /**
     * Clears the flag once playback ends, so it is true only while a started explanation is still
     * playing.
     */
    boolean isPlayingWrongWord() {
        if (this.isPlayingWrongWord && VoiceUtil.isPlaying()) {
            return true;
        }
        isPlayingWrongWord = false;
        return false;
    }

    /**
     * An unanswered choice of -1 never equals correctIndex, so correctCount counts only answered
     * questions. For example, 10 questions with 7 answered and 5 correct shows wrong 2 and returns
     * "" because 7 ≠ 10.
     */
    String refreshCounting() {
        getTextView(R.id.textViewTotalCount).setText(String.valueOf(this.questionsUpdate.size()));

        int practiseCount = 0;
        for (WordQuestionUpdate wordQuestionUpdate : this.questionsUpdate) {
            if (wordQuestionUpdate.chooseIndex >= 0) {
                ++practiseCount;
            }
        }
        getTextView(R.id.textViewPractiseCount).setText(String.valueOf(practiseCount));

        int correctCount = 0;
        for (WordQuestionUpdate wordQuestionUpdate : this.questionsUpdate) {
            if (wordQuestionUpdate.chooseIndex == wordQuestionUpdate.correctIndex) {
                ++correctCount;
            }
        }
        getTextView(R.id.textViewCorrectCount).setText(String.valueOf(correctCount));

        int wrongCount = practiseCount - correctCount;
        getTextView(R.id.textViewWrongCount).setText(String.valueOf(wrongCount));

        if (practiseCount == questionsUpdate.size()) {
            findViewById(R.id.buttonSubmit).setEnabled(true);
            // Back is locked once all questions are answered and unlocked again only when a failed
            // exam must be retaken.
            findViewById(R.id.buttonBack).setEnabled(false);

            if (isNew && wrongCount > 0) {
                getTextView(R.id.buttonSubmit).setText("再考一遍");
                findViewById(R.id.buttonBack).setEnabled(true);
            }

            if (isNew && wrongCount > 0) {
                return String.format("你有%s个字答错了, 需要再考一遍喔!", wrongCount);
            } else if (isNew) {
                return "全部答对, 考试通过, 你真棒! 请提交结果吧!";
            } else if (wrongCount > 0) {
                return String.format("复习结束! 你有%s个字答错了, 要多多复习喔, 请提交结果吧!", wrongCount);
            } else {
                 return "复习结束, 全部答对, 你的小脑瓜真聪明呀! 请提交结果吧!";
            }
        }

        return "";
    }

    /**
     * Redraws the current question: the option colours, the clue lines, and the arrows' enabled
     * state.
     */
    void refreshWord() {
        if (this.questionsUpdate.size() <= 0) {
            return;
        }
        WordQuestionUpdate wordQuestion = this.questionsUpdate.get(this.wordIndex);

        for (int index = 0; index < wordQuestion.optionWordInfos.size(); ++index) {
            String option = wordQuestion.optionWordInfos.get(index).word;

            // Option i goes into wordSlots.get(i), so a question must not have more options than
            // slots remain.
            @SuppressLint("ResourceType") TextView textView = getTextView(wordSlots.get(index));
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setText(option);
            textView.setBackgroundColor(Color.parseColor("#7ACDDC39"));
            // Every slot is reset first; then a wrong choice turns pink, and after any answer the
            // correct option is marked done.
            if (index == wordQuestion.chooseIndex && wordQuestion.chooseIndex != wordQuestion.correctIndex) {
                textView.setBackgroundColor(Color.parseColor("#E91E63"));
            }
            if (index == wordQuestion.correctIndex && wordQuestion.chooseIndex >= 0) {
                CommonUtil.setAsDone(textView);
            }
        }

        String phrase = wordQuestion.getPhraseDisplay();
        String sentence = wordQuestion.getSentenceDisplay();
        if (wordQuestion.chooseIndex >= 0) {
            getTextView(R.id.textViewPhrase).setText(phrase);
            getTextView(R.id.textViewSentence).setText(sentence);
        } else if (shouldShowInfosBeforeChoose()) {
            // Before an answer, clues hide the target word: for the word "山", the phrase "高山"
            // shows as "高□".
            phrase = phrase.replace(wordQuestion.wordInfo.word, "□");
            sentence = sentence.replace(wordQuestion.wordInfo.word, "□");
            getTextView(R.id.textViewPhrase).setText(phrase);
            getTextView(R.id.textViewSentence).setText(sentence);
        } else {
            getTextView(R.id.textViewPhrase).setText("");
            getTextView(R.id.textViewSentence).setText("");
        }

        findViewById(R.id.buttonUp).setEnabled(false);
        if (this.wordIndex > 0) {
            findViewById(R.id.buttonUp).setEnabled(true);
        }
        findViewById(R.id.buttonDown).setEnabled(false);
        // Down needs both a next question and an answer to the current one.
        if (this.wordIndex < this.questionsUpdate.size() - 1
                && this.questionsUpdate.get(this.wordIndex).chooseIndex >= 0) {
            findViewById(R.id.buttonDown).setEnabled(true);
        }
    }

    /**
     * Speaks the current word and does nothing until questions have loaded.
     */
    void playCurrentWord() {
        if (this.questionsUpdate.size() <= 0) {
            return;
        }
        VoiceUtil.playWord(this.questionsUpdate.get(this.wordIndex).wordInfo, false);
    }
}
