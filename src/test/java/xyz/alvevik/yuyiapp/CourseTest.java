/*
 * Drives the course screens for a logged-in user by tapping views, then checks the views and the
 * server records read back through wordApi2 and userApi. Most tests first seed server state with
 * wordApi2 calls, start an activity, and use waitFor to wait out its asynchronous load. They then
 * assert on text, on enabled state, or on the class of the next launched intent. The static
 * helpers answerAll and tapWord play through a practise or sentence screen the way a user would.
 * isLearned polls the server's word list, and voiceFile rebuilds the cache path that VoiceTest
 * also uses.
 */
package xyz.alvevik.yuyiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import xyz.alvevik.yuyiapp.common.APIClient;
import xyz.alvevik.yuyiapp.common.AnimateDialog;
import xyz.alvevik.yuyiapp.common.CommonUtil;
import xyz.alvevik.yuyiapp.model.api.WordApi2;
import xyz.alvevik.yuyiapp.model.enums.Course;
import xyz.alvevik.yuyiapp.model.enums.VoiceEmotion;
import xyz.alvevik.yuyiapp.model.model.UserWord;
import xyz.alvevik.yuyiapp.model.model.WordInfo;

/**
 * Jobs 6 to 13: the course hub, skip words, learning, exam, review, sentences, alphabet and
 * pinyin chart, against the server stand-in.
 */
public class CourseTest extends AppTest {

    /**
     * Static and shared by the static helpers and all the tests, so every call in this class goes
     * through this one client.
     */
    static WordApi2 wordApi2 = APIClient.getAPI(WordApi2.class);

    /**
     * Reduces the next launched intent to its target class name, so a screen change is checked
     * with one string comparison; an intent without an explicit component makes getComponent()
     * return null and this throws.
     */
    static String nextScreen() {
        return nextIntent().getComponent().getClassName();
    }

    /**
     * Fetches the whole course list from the server on every call, which lets it serve as a
     * waitFor condition that polls until an update lands. The first entry with the same word
     * decides the result. A word that is not listed throws AssertionError carrying the word, so a
     * wrong word fails the test instead of reading as unlearned.
     */
    static boolean isLearned(Course course, String word) {
        for (UserWord userWord : wordApi2.getAllWords(0, course)) {
            if (userWord.word.equals(word)) {
                return userWord.isLearned;
            }
        }
        throw new AssertionError(word);
    }

    @Test
    public void theHubShowsTheCourseAndLeadsIntoIt() {
        login();
        // The progress, percent and check mark asserted below all depend on these three words
        // being learned before the hub loads.
        wordApi2.submitLearnResult(0, Course.WORD, Arrays.asList("人", "口", "大"));
        ChineseWordActivity hub = start(ChineseWordActivity.class);
        // The hub fills its labels after an asynchronous load, so reading them straight after
        // start would see empty text.
        waitFor(() -> hub.getTextView(R.id.textViewProgress).getText().length() > 0);
        assertEquals("25.00%", hub.getTextView(R.id.textViewProgress).getText().toString());
        assertEquals("100.0%", hub.getTextView(R.id.textViewCorrectPercent).getText().toString());
        assertEquals("学习新字√", hub.getTextView(R.id.buttonLearnNew).getText().toString());
        assertEquals("复习", hub.getTextView(R.id.buttonPractise).getText().toString());

        // Each button is tapped and its intent checked before the next one, because nextIntent is
        // read once per click.
        click(hub.findViewById(R.id.buttonLearnNew));
        assertEquals(ChineseLearnNewWordActivity.class.getName(), nextScreen());
        click(hub.findViewById(R.id.buttonPractise));
        Intent review = nextIntent();
        assertEquals(ChinesePractiseActivity.class.getName(), review.getComponent().getClassName());
        // The review opened from the hub must not carry isNew true; with the false default, a
        // missing extra also passes.
        assertFalse(review.getBooleanExtra("isNew", false));
        click(hub.findViewById(R.id.buttonSkipWord));
        assertEquals(ChineseSkipWordActivity.class.getName(), nextScreen());
        click(hub.findViewById(R.id.buttonSentencePractise));
        assertEquals(ChineseSentencePractiseActivity.class.getName(), nextScreen());
        click(hub.findViewById(R.id.buttonBack));
        assertTrue(hub.isFinishing());
    }

    @Test
    public void aTapOnASkipWordMarksItLearnedAndAnotherUnlearned() {
        login();
        EnglishSkipWordActivity skip = start(EnglishSkipWordActivity.class);
        RecyclerView grid = skip.findViewById(R.id.recyclerViewWords);
        // findViewHolderForAdapterPosition returns null until the loaded grid has laid out a row,
        // so both the adapter and the first holder are awaited.
        waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals(12, grid.getAdapter().getItemCount());
        // Twelve words in four columns, which makes three rows.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        TextView apple = (TextView) grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("apple", apple.getText().toString());
        // Each tap toggles the word: the first marks it learned on the server and selects the
        // cell, and the second undoes both. The server check is polled because the update reaches
        // it asynchronously.
        click(apple);
        waitFor(() -> isLearned(Course.ENGLISH, "apple"));
        assertTrue(apple.isSelected());
        click(apple);
        waitFor(() -> !isLearned(Course.ENGLISH, "apple"));
        assertFalse(apple.isSelected());
    }

    @Test
    public void learningStepsThroughTheBatchThenOpensTheExam() {
        login();
        PinyinLearnNewWordActivity learn = start(PinyinLearnNewWordActivity.class);
        // A total of 5 shows that the batch has arrived, and the word label is only meaningful
        // after that.
        waitFor(() -> learn.getTextView(R.id.textViewTotalCount).getText().toString().equals("5"));
        assertEquals("bā", learn.getTextView(R.id.textViewWord).getText().toString());
        View toPractise = learn.findViewById(R.id.buttonToPractise);
        // Four steps forward from the first of five words reach the last one; the practise button
        // is checked disabled before each step, so it stays off on words one to four.
        for (int i = 0; i < 4; i++) {
            assertFalse(toPractise.isEnabled());
            click(learn.findViewById(R.id.buttonDown));
        }
        assertEquals("shuǐ", learn.getTextView(R.id.textViewWord).getText().toString());
        assertEquals("5", learn.getTextView(R.id.textViewPractiseCount).getText().toString());
        assertTrue(toPractise.isEnabled());
        // Being enabled is not enough: the button must also have a visible area on screen.
        assertTrue(toPractise.getGlobalVisibleRect(new Rect()));
        click(toPractise);
        Intent exam = nextIntent();
        assertEquals(PinyinPractiseActivity.class.getName(), exam.getComponent().getClassName());
        // Unlike the review opened from the hub, an exam reached from learning carries isNew true.
        assertTrue(exam.getBooleanExtra("isNew", false));
    }

    /**
     * Answers every question, the first one wrong when asked, as a user taps them.
     */
    static void answerAll(PractiseActivity practise, boolean firstWrong) {
        // questionsUpdate is empty until the questions load, and the loop below would then run
        // zero times and pass without tapping.
        waitFor(() -> practise.getTextView(R.id.textViewTotalCount).getText().length() > 0);
        for (int i = 0; i < practise.questionsUpdate.size(); i++) {
            // The question is read at the activity's own wordIndex, not at i, because buttonDown
            // moves that index; following it keeps each tap on the question shown.
            PractiseActivity.WordQuestionUpdate question = practise.questionsUpdate.get(practise.wordIndex);
            // A wrong pick is the next option, wrapping around: with correctIndex 5 of 6 options
            // it is (5 + 1) % 6 = 0. With two or more options it never equals the right one.
            int choice = firstWrong && i == 0 ? (question.correctIndex + 1) % question.optionWordInfos.size() : question.correctIndex;
            // wordSlots maps an option index to the id of the view that shows it.
            click(practise.findViewById(practise.wordSlots.get(choice)));
            // buttonDown is tapped only once any wrong-word playback has ended.
            waitFor(() -> !practise.isPlayingWrongWord());
            click(practise.findViewById(R.id.buttonDown));
        }
    }

    @Test
    public void anExamAllRightMarksTheBatchLearned() {
        login();
        // The batch is fetched before the exam starts so its questions can be compared word by
        // word, in the same order.
        List<WordInfo> batch = wordApi2.getWordsForLearn(0, Course.PINYIN);
        PinyinPractiseActivity exam = start(PinyinPractiseActivity.class, new Intent().putExtra("isNew", true));
        answerAll(exam, false);
        assertEquals(batch.size(), exam.questionsUpdate.size());
        for (int i = 0; i < batch.size(); i++) {
            assertEquals(batch.get(i).word, exam.questionsUpdate.get(i).wordInfo.word);
            assertEquals(6, exam.questionsUpdate.get(i).optionWordInfos.size());
        }
        assertEquals("0", exam.getTextView(R.id.textViewWrongCount).getText().toString());
        // A clean exam returns to the hub and closes itself, and every word of the batch is then
        // learned.
        click(exam.findViewById(R.id.buttonSubmit));
        assertEquals(PinyinWordActivity.class.getName(), nextScreen());
        assertTrue(exam.isFinishing());
        for (WordInfo word : batch) {
            assertTrue(isLearned(Course.PINYIN, word.word));
        }
    }

    @Test
    public void anExamWithAMistakeStartsAgainAndSubmitsNothing() {
        login();
        EnglishPractiseActivity exam = start(EnglishPractiseActivity.class, new Intent().putExtra("isNew", true));
        answerAll(exam, true);
        // The single wrong answer turns submit into a retake that reopens the same exam with isNew
        // true.
        assertEquals("1", exam.getTextView(R.id.textViewWrongCount).getText().toString());
        assertEquals("再考一遍", exam.getTextView(R.id.buttonSubmit).getText().toString());
        click(exam.findViewById(R.id.buttonSubmit));
        Intent again = nextIntent();
        assertEquals(EnglishPractiseActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("isNew", false));
        // The course list is indexed by the enum's ordinal; 0 learned words shows that the failed
        // exam sent no result.
        assertEquals(0, userApi.getCourses(0).get(Course.ENGLISH.ordinal()).learnedCount);
    }

    @Test
    public void tapsBeforeTheQuestionsArriveAreIgnored() {
        login();
        // The taps below come before loading.countDown(), and every check comes after it.
        CountDownLatch loading = hold(BaseActivity.backend);
        EnglishPractiseActivity exam = start(EnglishPractiseActivity.class, new Intent().putExtra("isNew", true));
        click(exam.findViewById(R.id.textViewWord1));
        click(exam.findViewById(R.id.textViewPhrase));
        click(exam.findViewById(R.id.textViewSentence));
        loading.countDown();
        waitFor(() -> exam.getTextView(R.id.textViewTotalCount).getText().toString().equals("5"));
        // A practise count of 0 once the 5 questions are shown means that none of the early taps
        // counted.
        assertEquals("0", exam.getTextView(R.id.textViewPractiseCount).getText().toString());
    }

    @Test
    public void aReviewRecordsTheRightAndWrongWords() {
        login();
        // Four learned words give four review questions. Answering the first wrong leaves 3 of 4
        // right, which is the 75.0 percent and correctCount 3 asserted below.
        wordApi2.setLearned(0, Course.WORD, Arrays.asList("人", "口", "大", "小"));
        ChinesePractiseActivity review = start(ChinesePractiseActivity.class);
        answerAll(review, true);
        click(review.findViewById(R.id.buttonSubmit));
        assertEquals(ChineseWordActivity.class.getName(), nextScreen());
        assertEquals(75.0, userApi.getCourses(0).get(Course.WORD.ordinal()).correctPercent, 0);
        assertEquals(3, userApi.getTodayActivities(0).get(0).correctCount);
    }

    /**
     * Taps one candidate word of the current sentence. The expected word is the first entry of
     * chooseWords that is not yet chosen; the null check keeps that first one while the loop runs
     * on. With right true it taps the first untapped candidate equal to it, and with right false
     * the first one that differs. If no candidate qualifies, nothing is tapped.
     */
    static void tapWord(SentencePractiseActivity practise, boolean right) {
        SentencePractiseActivity.Sentence sentence = practise.sentences.get(practise.pageIndex);
        String expected = null;
        for (SentencePractiseActivity.Word word : sentence.chooseWords) {
            if (expected == null && !word.isChoose) {
                expected = word.word;
            }
        }
        for (int i = 0; i < sentence.unChooseWords.size(); i++) {
            SentencePractiseActivity.Word word = sentence.unChooseWords.get(i);
            // When every word is already chosen, expected stays null and equals is false for every
            // candidate, so a right tap then does nothing.
            if (!word.isChoose && word.word.equals(expected) == right) {
                RecyclerView words = practise.findViewById(R.id.recyclerViewUnChooseWords);
                // The index is copied into an effectively final local so the lambda can capture
                // it.
                int position = i;
                // The holder may not be laid out yet, and a tap is held back until the
                // wrong-answer playback has stopped.
                waitFor(() -> words.findViewHolderForAdapterPosition(position) != null && !practise.isPlayingWrong());
                click(words.findViewHolderForAdapterPosition(position).itemView);
                return;
            }
        }
    }

    @Test
    public void aSentenceIsRebuiltByTappingItsWordsAndSubmittedForACoin() {
        login();
        // One learned word gives a sentence total of 1.
        wordApi2.setLearned(0, Course.WORD, Arrays.asList("人"));
        ChineseSentencePractiseActivity practise = start(ChineseSentencePractiseActivity.class);
        waitFor(() -> practise.getTextView(R.id.textViewTotalCount).getText().toString().equals("1"));
        SentencePractiseActivity.Sentence sentence = practise.sentences.get(0);
        assertEquals("我们都是中国人", sentence.sentence.replace("。", ""));
        // The wrong tap flags the sentence. The correct taps that follow still complete it, and
        // the error shows up later in the day's detail.
        tapWord(practise, false);
        assertTrue(sentence.hasError);
        // One right tap per word of the sentence, so each pass places the next expected word.
        for (int i = 0; i < sentence.chooseWords.size(); i++) {
            tapWord(practise, true);
        }
        assertTrue(sentence.isComplete);
        waitFor(() -> practise.buttonSubmit.isEnabled());
        click(practise.buttonSubmit);
        // The dialog is looked up by its tag once it exists, and is made visible before the screen
        // is expected to finish.
        waitFor(() -> practise.getSupportFragmentManager().findFragmentByTag(AnimateDialog.TAG) != null);
        makeVisible(((DialogFragment) practise.getSupportFragmentManager().findFragmentByTag(AnimateDialog.TAG)).getDialog());
        waitFor(practise::isFinishing);
        AccountTest.waitForToast("恭喜你获得1个金币!");
        // Completing the sentence earns exactly one coin.
        assertEquals(1, userApi.me(0).coinCount);
        assertEquals("正确:  错误: 人", userApi.getTodayActivities(0).get(0).detail);
    }

    @Test
    public void leavingTheLastSentenceAtOnceStillEnablesSubmit() {
        login();
        // Two learned words give two sentences.
        wordApi2.setLearned(0, Course.WORD, Arrays.asList("人", "口"));
        ChineseSentencePractiseActivity practise = start(ChineseSentencePractiseActivity.class);
        waitFor(() -> practise.getTextView(R.id.textViewTotalCount).getText().toString().equals("2"));
        for (int i = 0; i < practise.sentences.get(0).chooseWords.size(); i++) {
            tapWord(practise, true);
        }
        waitFor(() -> practise.findViewById(R.id.buttonDown).isEnabled());
        click(practise.findViewById(R.id.buttonDown));
        for (int i = 0; i < practise.sentences.get(1).chooseWords.size(); i++) {
            tapWord(practise, true);
        }
        // Going back to the first sentence straight after completing the last one must not stop
        // submit from becoming enabled.
        click(practise.findViewById(R.id.buttonUp));
        waitFor(() -> practise.buttonSubmit.isEnabled());
    }

    @Test
    public void anEnglishSentenceShowsItsMeaningAndFlowsItsWords() {
        login();
        // One learned English word gives one sentence; a holder at position 3 means four word
        // cells have been laid out.
        wordApi2.setLearned(0, Course.ENGLISH, Arrays.asList("cat"));
        EnglishSentencePractiseActivity practise = start(EnglishSentencePractiseActivity.class);
        RecyclerView words = practise.findViewById(R.id.recyclerViewUnChooseWords);
        waitFor(() -> words.findViewHolderForAdapterPosition(3) != null);
        assertEquals("猫在睡觉。", practise.getTextView(R.id.textViewSentenceMeaning).getText().toString());
        assertTrue(words.getLayoutManager() instanceof FlexboxLayoutManager);
        // The sentence's words must keep their order: The, cat, is, sleeping.
        assertEquals(Arrays.asList("The", "cat", "is", "sleeping"), CourseRulesTest.words(practise.sentences.get(0).chooseWords));
    }

    /**
     * Rebuilds the cache path that played speech is expected to be written to: the activity's
     * cache directory, then voice_, CommonUtil.md5Hex of the emotion value, an underscore and the
     * text, then .mp3. The tests treat this file existing as proof that the text was fetched.
     */
    static File voiceFile(Activity activity, VoiceEmotion emotion, String text) {
        return new File(activity.getCacheDir(), "voice_" + CommonUtil.md5Hex(emotion.value + "_" + text) + ".mp3");
    }

    @Test
    public void everyLetterOfTheAlphabetSpeaks() {
        login();
        EnglishCharListActivity alphabet = start(EnglishCharListActivity.class);
        // Both grids must have 26 letter cells each, and every cell is tapped and waited on one at
        // a time.
        for (int grid : new int[]{R.id.grideLayout1, R.id.grideLayout2}) {
            ViewGroup letters = alphabet.findViewById(grid);
            assertEquals(26, letters.getChildCount());
            for (int i = 0; i < letters.getChildCount(); i++) {
                TextView letter = (TextView) letters.getChildAt(i);
                click(letter);
                // The letter's text is read when the condition runs, so the path matches the text
                // shown on the tapped cell.
                waitFor(() -> voiceFile(alphabet, VoiceEmotion.newscast, letter.getText().toString()).exists());
            }
        }
    }

    @Test
    public void thePinyinChartShowsEachPieceAndPlaysATappedOne() {
        login();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media player created after this point is collected, so the newest one can be
        // checked once a cell is tapped.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        PinyinChatListActivity chart = start(PinyinChatListActivity.class);
        List<TextView> cells = new ArrayList<>();
        for (int block : new int[]{R.id.linearLayoutChar1, R.id.linearLayoutChar2, R.id.linearLayoutChar3}) {
            chart.loopTextView(chart.findViewById(block), cells::add);
        }
        // Three blocks of 23, 24 and 36 cells give 83 cells. Index 28 (23 + 5) is the sixth cell
        // of the second block, index 47 is the first cell of the third block, and index 82 is the
        // last cell.
        assertEquals(23 + 24 + 36, cells.size());
        assertEquals("b", cells.get(0).getText().toString());
        assertEquals("ü", cells.get(23 + 5).getText().toString());
        assertEquals("ā á ǎ à", cells.get(47).getText() + " " + cells.get(48).getText() + " " + cells.get(49).getText() + " " + cells.get(50).getText());
        assertEquals("guàng", cells.get(82).getText().toString());

        // Tapping an initial selects it and starts a media player.
        click(cells.get(0));
        assertTrue(cells.get(0).isSelected());
        waitFor(() -> !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        // Index 56 is the tenth cell of the third block; it is spoken through the voice cache
        // rather than a media player.
        click(cells.get(56));
        waitFor(() -> voiceFile(chart, VoiceEmotion.newscast, "dá").exists());
    }
}
