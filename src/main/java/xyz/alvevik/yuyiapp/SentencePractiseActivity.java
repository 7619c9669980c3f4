/*
 * Runs a sentence-rebuilding drill. Sentences for the subclass's course are fetched on a
 * background thread, and each is split into ordered target slots plus a shuffled pool of the same
 * tokens. The user taps pool tokens to fill the slots from left to right. refreshCurrentPage
 * rebuilds both lists for the sentence at pageIndex and wires the pool's tap handler, which checks
 * each tap, marks errors, and on the final slot plays feedback, updates paging and may advance by
 * itself. Paging forward is blocked until the current sentence is complete, and only finishing the
 * last sentence enables submit, which reports each sentence's word as correct or wrong.
 */
package xyz.alvevik.yuyiapp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import xyz.alvevik.yuyiapp.common.Action2;
import xyz.alvevik.yuyiapp.common.ActiveUtil;
import xyz.alvevik.yuyiapp.common.AnimateDialog;
import xyz.alvevik.yuyiapp.common.AnimateUtil;
import xyz.alvevik.yuyiapp.common.MyDialogFragment;
import xyz.alvevik.yuyiapp.common.MyMediaPlayer;
import xyz.alvevik.yuyiapp.common.SubmitingUtil;
import xyz.alvevik.yuyiapp.common.VoiceUtil;
import xyz.alvevik.yuyiapp.model.enums.Course;
import xyz.alvevik.yuyiapp.model.enums.VoiceEmotion;
import xyz.alvevik.yuyiapp.model.model.WordInfo;
import xyz.alvevik.yuyiapp.model.model.WordPractiseResult;

public abstract class SentencePractiseActivity extends BaseActivity {

    /**
     * Pool of shuffled tokens (unChooseWords) and row of target slots (chooseWords) for the
     * current page; both get new adapters on every page change.
     */
    RecyclerView recyclerViewUnChooseWords;
    RecyclerView recyclerViewChooseWords;

    /**
     * Index into sentences of the shown page; the up and down handlers keep it within 0..size-1.
     */
    int pageIndex = 0;

    /**
     * Filled once on a background thread in onCreate; every page method returns early while it is
     * still empty.
     */
    List<Sentence> sentences = new ArrayList<>();

    TextView buttonSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentence_practise);

        recyclerViewUnChooseWords = findViewById(R.id.recyclerViewUnChooseWords);
        recyclerViewChooseWords = findViewById(R.id.recyclerViewChooseWords);

        // The pool's layout manager is not set here because refreshCurrentPage picks one per
        // sentence.
        recyclerViewChooseWords.setLayoutManager(new FlexboxLayoutManager(this));

        setOnClick(() -> {
            onBackPressed();
        }, R.id.imageViewBack, R.id.textViewBack);

        // Only English sentences show a meaning; refreshCurrentPage fills that text for this
        // course alone.
        if (getCourse() != Course.ENGLISH) {
            getTextView(R.id.textViewSentenceMeaning).setVisibility(View.GONE);
        }

        // Both page buttons clamp pageIndex and still refresh, so a press at either end just
        // rebuilds and replays the current page.
        setScaleClick(R.id.buttonUp, view -> {
            if (pageIndex > 0) {
                pageIndex -= 1;
            }
            refreshCurrentPage();
        });

        setScaleClick(R.id.buttonDown, view -> {
            if (pageIndex < (sentences.size() - 1)) {
                pageIndex += 1;
            }
            refreshCurrentPage();
        });

        setScaleClick(R.id.imageViewReplay, view -> {
            playCurrentSentence(false);
        });

        buttonSubmit = getTextView(R.id.buttonSubmit);
        // Stays disabled until the last sentence is completed in the pool tap handler.
        buttonSubmit.setEnabled(false);

        setScaleClick(buttonSubmit, view -> {
            // Returns early when SubmitingUtil reports the button as already submitting, so
            // repeated taps don't send the result twice.
            if (SubmitingUtil.isSubmitting(findViewById(R.id.buttonSubmit))) {
                return;
            }

            WordPractiseResult result = new WordPractiseResult();
            result.correctWords = new ArrayList<>();
            result.wrongWords = new ArrayList<>();
            // Each sentence adds its word exactly once: to wrongWords if any wrong tap was made on
            // it, otherwise to correctWords.
            for (Sentence sentence : sentences) {
                if (sentence.hasError) {
                    result.wrongWords.add(sentence.word);
                } else {
                    result.correctWords.add(sentence.word);
                }
            }

            // The API call runs off the UI thread; the success dialog's callback marks the
            // activity done and closes it.
            runOnBackend(() -> {
                wordApi2.submitSentencePractiseResult(0, getCourse(), result);
                coinCount = 1;
                AnimateDialog.show(R.raw.animate_submit_successful, 1f, 0, "#60000000", () -> {
                    isDone = true;
                    closeActivity();
                });
                VoiceUtil.play(VoiceEmotion.happy, "提交成功!", false);
            });

        });

        // Builds every Sentence before touching the UI, then shows the total and the first page on
        // the UI thread.
        runOnBackend(() -> {
            List<WordInfo> wordInfoList = wordApi2.getSentencesForPractise(0, getCourse());
            for (WordInfo wordInfo : wordInfoList) {
                Sentence sentence = new Sentence();
                sentence.word = wordInfo.word;
                sentence.sentence = wordInfo.sentence;
                sentence.sentenceMeaning = wordInfo.sentenceMeaning;

                // A course other than WORD or ENGLISH throws here, on the background thread,
                // before anything is shown.
                if (getCourse() == Course.WORD) {
                    sentence.prepareChinese();
                } else if (getCourse() == Course.ENGLISH) {
                    sentence.prepareEnglish();
                } else {
                    throw new RuntimeException("未知的代码分支");
                }

                sentences.add(sentence);
            }

            runOnUiThread(() -> {
                getTextView(R.id.textViewTotalCount).setText(String.valueOf(sentences.size()));
                refreshCurrentPage();
            });
        });

    }

    @Override
    public void onBackPressed() {
        // The same warning is spoken and shown; only the positive button closes the activity and
        // stops playback, while the negative one just dismisses the dialog.
        String text = "返回后当前练习进度将丢失, 确定要返回吗?";
        VoiceUtil.play(VoiceEmotion.happy, text, false);

        MyDialogFragment.show(new AlertDialog
                .Builder(this)
                .setTitle("取消练习")
                .setIcon(R.drawable.back_icon)
                .setMessage(text)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定返回", (dialog, which) -> {
                    closeActivity();
                    MyMediaPlayer.stop();
                })
                .create());
    }

    /**
     * Set when a wrong tap starts its spoken feedback; read through isPlayingWrong() so pool taps
     * are ignored until that playback ends.
     */
    boolean isPlayingWrong;

    /**
     * Rebuilds the whole page for pageIndex: new adapters for slots and pool, the pool layout, the
     * paging buttons and the slot background, then replays the sentence. It runs after loading,
     * after each page button press and from the auto-advance callback.
     */
    public void refreshCurrentPage() {
        if (sentences.size() <= 0) {
            return;
        }

        Sentence sentence = sentences.get(pageIndex);
        getTextView(R.id.textViewPractiseCount).setText(String.valueOf(pageIndex + 1));

        // The slot adapter (isDoneList true) shows only the words already chosen; tapping a shown
        // slot speaks its text.
        RecyclerViewAdapter chooseWordAdapter = new RecyclerViewAdapter(sentence.chooseWords, true, getCourse(), (adapter, holder) -> {
            String text = holder.textViewWord.getText().toString();
            text = VoiceUtil.wordForSpeak(text) + ". ";
            VoiceUtil.play(VoiceEmotion.newscast, text, false);
        });
        recyclerViewChooseWords.setAdapter(chooseWordAdapter);
        if (getCourse() == Course.ENGLISH) {
            getTextView(R.id.textViewSentenceMeaning).setText(sentence.sentenceMeaning);
        }

        // Compares the tapped token with the first unfilled slot, so slots always fill strictly
        // from left to right.
        RecyclerViewAdapter unChooseWordAdapter = new RecyclerViewAdapter(sentence.unChooseWords, false, getCourse(), (adapter, holder) -> {
            // Taps made while a previous wrong tap's voice is still playing are ignored.
            if (isPlayingWrong()) {
                return;
            }

            // the next word expected is the first one not yet chosen
            Word chooseWord = null;
            int position = -1;
            for (int i = 0; i < sentence.chooseWords.size(); i++) {
                Word word = sentence.chooseWords.get(i);
                if (word.isChoose) {
                    continue;
                }
                chooseWord = word;
                position = i;
                break;
            }

            // No open slot means the sentence is already complete.
            if (chooseWord == null) {
                return;
            }

            // Looks up the Word by adapter position; a token already moved to a slot is hidden and
            // ignored.
            int unChoosePosition = holder.getAdapterPosition();
            Word unChooseWord = sentence.unChooseWords.get(unChoosePosition);
            if (unChooseWord.isChoose) {
                return;
            }

            // Tokens are matched by text, not identity, so with a repeated word either pool copy
            // fills the slot. A mismatch shakes the token, marks the sentence as having an error
            // for the submit result, and speaks which token was picked.
            if (!unChooseWord.word.equals(chooseWord.word)) {
                VoiceUtil.playRaw(R.raw.error);
                isPlayingWrong = true;
                AnimateUtil.shake(holder.textViewWord);
                adapter.notifyItemChanged(unChoosePosition);
                sentence.hasError = true;

                String voiceText;
                if (getCourse() == Course.WORD) {
                    voiceText = "你选的这个字是: " + VoiceUtil.wordForSpeak(unChooseWord.word);
                } else {
                    voiceText = "你选的这个单词是: " + VoiceUtil.wordForSpeak(unChooseWord.word);
                }
                VoiceUtil.play(VoiceEmotion.happy, voiceText, true);
                return;
            }

            VoiceUtil.playRaw(R.raw.success);

            // Both copies are marked, so on rebind the pool hides the token and the slot shows it.
            unChooseWord.isChoose = true;
            chooseWord.isChoose = true;

            RecyclerViewAdapter.setAsDoneDisplay(holder.textViewWord, getCourse());
            AnimateUtil.large(holder.textViewWord);
            adapter.notifyItemChanged(unChoosePosition);
            chooseWordAdapter.notifyItemChanged(position);

            // Slots fill in order, so filling the last one completes the sentence; with 5 slots,
            // position 4 completes it.
            if (position >= sentence.chooseWords.size() - 1) {
                sentence.isComplete = true;
                // The delays sleep on a background thread and hop back to the UI thread: 500 ms
                // before the completion effect, then 300 ms more before paging and submit are
                // updated.
                runOnBackend(() -> {
                    sleep(500);

                    runOnUiThread(() -> {
                        AnimateUtil.active(recyclerViewChooseWords);
                        VoiceUtil.playRaw(R.raw.complete);
                        refreshChooseWordCardsDisplay();
                    });

                    sleep(300);
                    runOnUiThread(() -> {
                        refreshPageUpDownButtons();

                        // Completing the last page's sentence is what enables submit, even when
                        // the user has already paged back.
                        if (sentences.indexOf(sentence) >= sentences.size() - 1) {
                            // indexOf finds the sentence captured by this handler, not the page
                            // now shown, so paging back does not stop submit from being enabled.
                            buttonSubmit.setEnabled(true);
                            ActiveUtil.startActive(buttonSubmit);

                            VoiceUtil.playRaw(R.raw.congratulation2, true);
                            String text = String.format("你已经完成%s个句子的练习, 真棒!!! " +
                                    "请提交结果吧!", sentences.size());
                            VoiceUtil.play(VoiceEmotion.happy, text, true);
                        }

                        // move on to the next page once playback ends, unless the user already changed page
                        if (pageIndex < sentences.size() - 1) {
                            int currIndex = pageIndex;
                            MyMediaPlayer.setOnCompleteCallback(() -> {
                                if (currIndex != pageIndex) {
                                    return;
                                }
                                // Advancing goes through buttonDown's click handler, so it clamps
                                // and refreshes exactly like a manual press.
                                findViewById(R.id.buttonDown).callOnClick();
                            });
                        }
                    });
                });
            }

        });

        if (getCourse() == Course.WORD) {
            // lay the Chinese characters out in two rows
            int spanCount = (sentence.unChooseWords.size() / 2) + (sentence.unChooseWords.size() % 2);
            // The column count is half the token count, rounded up; 7 characters give 3 + 1 = 4
            // columns, so 4 on the first row and 3 on the second.
            recyclerViewUnChooseWords.setLayoutManager(new GridLayoutManager(this, spanCount));
        } else {
            recyclerViewUnChooseWords.setLayoutManager(new FlexboxLayoutManager(this));
        }
        recyclerViewUnChooseWords.setAdapter(unChooseWordAdapter);

        refreshPageUpDownButtons();

        refreshChooseWordCardsDisplay();

        VoiceUtil.playRaw(R.raw.page_change);
        playCurrentSentence(true);
    }

    /**
     * True only while a wrong-tap voice is still playing. Once the flag is unset or the player has
     * stopped, it clears the flag and returns false, so the block ends by itself when playback
     * finishes.
     */
    boolean isPlayingWrong() {
        if (!isPlayingWrong || !MyMediaPlayer.isPlaying()) {
            isPlayingWrong = false;
            return false;
        }

        return true;
    }

    /**
     * Switches the slot row background between the done image and the normal image, depending on
     * whether the current sentence is complete.
     */
    public void refreshChooseWordCardsDisplay() {
        if (sentences.size() <= 0) {
            return;
        }
        Sentence sentence = sentences.get(pageIndex);
        if (sentence.isComplete) {
            recyclerViewChooseWords.setBackgroundResource(R.mipmap.choose_word_cards_done_bg);
        } else {
            recyclerViewChooseWords.setBackgroundResource(R.mipmap.choose_word_cards_bg);
        }
    }

    /**
     * Enables both buttons, then disables up on the first page and down on the last page or while
     * the current sentence is incomplete, so the user can only move past completed sentences.
     */
    public void refreshPageUpDownButtons() {
        findViewById(R.id.buttonUp).setEnabled(true);
        findViewById(R.id.buttonDown).setEnabled(true);

        if (pageIndex <= 0) {
            findViewById(R.id.buttonUp).setEnabled(false);
        }
        if (pageIndex >= (sentences.size() - 1)) {
            findViewById(R.id.buttonDown).setEnabled(false);
        }
        if (sentences.size() > 0 && !sentences.get(pageIndex).isComplete) {
            findViewById(R.id.buttonDown).setEnabled(false);
        }
    }

    /**
     * Speaks the current sentence and clears the wrong-tap flag, so pool taps are accepted again.
     */
    public void playCurrentSentence(boolean immediately) {
        if (sentences.size() <= 0) {
            return;
        }
        Sentence sentence = sentences.get(pageIndex);
        VoiceUtil.play(VoiceEmotion.newscast, sentence.sentence, immediately);
        isPlayingWrong = false;
    }

    abstract Course getCourse();

    /**
     * One practise item: the target word, the sentence and its meaning, progress flags, and two
     * token lists with the same texts, chooseWords in sentence order and unChooseWords shuffled.
     * prepareChinese or prepareEnglish must run before the item is shown.
     */
    public static class Sentence {

        public String word;
        public String sentence;
        public String sentenceMeaning;

        /**
         * Set by any wrong tap and never reset, so a single mistake reports the word as wrong.
         */
        public boolean hasError = false;
        public boolean isComplete;

        public List<Word> chooseWords = new ArrayList<>();
        public List<Word> unChooseWords = new ArrayList<>();

        public void prepareChinese() {
            // Removes the listed full-width punctuation, then makes each remaining char a slot; a
            // four-character sentence ending in a full stop gives three tokens.
            String text = sentence.replaceAll("(?:。|，|、|？|“|”|！|：)", "");

            for (int i = 0, len = text.length(); i < len; i++) {
                Word word = new Word();
                word.word = text.substring(i, i + 1);
                chooseWords.add(word);
            }

            prepareUnChooseWords();
        }

        public void prepareEnglish() {
            // Removes commas, periods, double quotes and question marks, then splits on single
            // spaces; "Hi, Tom." gives the tokens Hi and Tom. Other punctuation, such as
            // apostrophes, stays part of its token.
            String text = sentence.replaceAll("(?:,|\\.|\"|\\?)", "");
            String[] wordArray = text.split(" ");
            for (String wordString : wordArray) {
                Word word = new Word();
                word.word = wordString;
                chooseWords.add(word);
            }

            prepareUnChooseWords();
        }

        /**
         * Creates new Word objects instead of sharing them, so marking a slot filled and marking a
         * pool token used stay independent.
         */
        void prepareUnChooseWords() {
            for (Word word : chooseWords) {
                Word copy = new Word();
                copy.word = word.word;
                unChooseWords.add(copy);
            }

            Collections.shuffle(unChooseWords);
        }
    }

    /**
     * A token; isChoose means a filled slot or a used pool token, depending on which list holds
     * it.
     */
    public static class Word {
        public String word;
        public boolean isChoose;
    }

    /**
     * Serves both lists: isDoneList selects the slot display, where only chosen words are visible,
     * over the pool display, where chosen words are hidden but keep their place.
     */
    public static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.Holder> {

        public List<Word> words;
        public boolean isDoneList;
        public Action2<RecyclerViewAdapter, Holder> itemOnClick;
        public Course course;

        public RecyclerViewAdapter(List<Word> words,
                                   boolean isDoneList,
                                   Course course,
                                   Action2<RecyclerViewAdapter, Holder> itemOnClick) {
            this.words = words;
            this.isDoneList = isDoneList;
            this.itemOnClick = itemOnClick;
            this.course = course;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutId = course == Course.WORD ?
                    R.layout.sentence_practise_word_item_chinese
                    :
                    R.layout.sentence_practise_word_item_english;
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
            Holder holder = new Holder(itemView);

            if (course == Course.ENGLISH) {
                holder.textViewWord.setTypeface(englishTypeface);
            }

            // Click handling is attached once per created holder and passes this adapter and the
            // holder to the callback.
            if (itemOnClick != null) {
                setScaleClick(holder.textViewWord, view -> {
                    itemOnClick.invoke(this, holder);
                });
            }
            return holder;
        }

        public void setDefaultDisplay(TextView textView) {
            if (course == Course.WORD) {
                textView.setBackgroundResource(R.mipmap.chinese_word_card_bg);
            } else if(course == Course.ENGLISH) {
                textView.setBackgroundResource(R.mipmap.english_word_card_bg);
            }
            textView.setTextColor(Color.parseColor("#000000"));
        }

        public static void setAsDoneDisplay(TextView textView, Course course) {
            if (course == Course.WORD) {
                textView.setBackgroundResource(R.mipmap.chinese_word_card_done_bg);
            } else if(course == Course.ENGLISH) {
                textView.setBackgroundResource(R.mipmap.english_word_card_done_bg);
            }
            textView.setTextColor(Color.parseColor("#f2e955"));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The text already on the view tells whether this holder has been bound before.
            String previousSpellText = holder.textViewWord.getText().toString();

            if (isDoneList) {
                setAsDoneDisplay(holder.textViewWord, course);
            } else {
                setDefaultDisplay(holder.textViewWord);
            }

            Word word = words.get(position);
            holder.textViewWord.setVisibility(View.VISIBLE);
            if (isDoneList && !word.isChoose) {
                holder.textViewWord.setVisibility(View.INVISIBLE);
            } else if (!isDoneList && word.isChoose) {
                holder.textViewWord.setVisibility(View.INVISIBLE);
            }

            // A blank pool card is new, so its text is set after a rotate animation; a card that
            // already has text gets the new text directly.
            if (StringUtils.isBlank(previousSpellText) && !isDoneList) {
                AnimateUtil.rotate(holder.textViewWord, true, () -> {
                    holder.textViewWord.setText(word.word);
                });
            } else {
                holder.textViewWord.setText(word.word);
            }

            // Visible slots get the enlarge animation on every bind, so notifyItemChanged on a
            // filled slot plays it.
            if (isDoneList && holder.textViewWord.getVisibility() == View.VISIBLE) {
                AnimateUtil.large(holder.textViewWord);
            }
        }

        @Override
        public int getItemCount() {
            return words.size();
        }

        public static class Holder extends RecyclerView.ViewHolder {

            private TextView textViewWord;

            public Holder(View itemView) {
                super(itemView);
                textViewWord = itemView.findViewById(R.id.textViewWord);
            }
        }
    }

}
