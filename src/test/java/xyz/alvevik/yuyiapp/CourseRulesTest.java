/*
 * Checks the rules of the practise, sentence and pinyin code, and which buttons each course hub
 * shows. The helpers build questions and words with only their text set, and words() reduces a
 * sentence's word objects to their text for comparison. Some tests call methods on activities
 * built with new, while others log in and start the activity so its views and loaded data exist.
 */
package xyz.alvevik.yuyiapp;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import xyz.alvevik.yuyiapp.common.PinyinUtil;
import xyz.alvevik.yuyiapp.model.model.WordInfo;
import xyz.alvevik.yuyiapp.model.model.WordQuestion;

/**
 * The rules the course jobs rest on.
 */
public class CourseRulesTest extends AppTest {

    static WordInfo word(String word) {
        WordInfo info = new WordInfo();
        info.word = word;
        return info;
    }

    /**
     * Options are added in the given order, so an option's index is its position among the
     * arguments.
     */
    static PractiseActivity.WordQuestionUpdate question(String word, String... options) {
        WordQuestion question = new WordQuestion();
        question.wordInfo = word(word);
        for (String option : options) {
            question.optionWordInfos.add(word(option));
        }
        return new PractiseActivity.WordQuestionUpdate(question);
    }

    static List<String> words(List<SentencePractiseActivity.Word> list) {
        List<String> words = new ArrayList<>();
        for (SentencePractiseActivity.Word word : list) {
            words.add(word.word);
        }
        return words;
    }

    @Test
    public void theCorrectOptionIsTheOneWithTheQuestionsWord() {
        // 大 is the third option, which is index 2 counted from zero.
        assertEquals(2, question("大", "人", "口", "大", "小").correctIndex);
    }

    @Test
    public void theFirstPhraseIsCutAtThePauseMarkOnlyAfterTwoCharacters() {
        PractiseActivity practise = new ChinesePractiseActivity();
        // The pause mark 、 after two characters cuts the phrase to 人们. After one character, as in
        // 人、们, the whole text is kept, and text without the mark comes back unchanged.
        assertEquals("人们", practise.getFirstPhrase("人们、大人"));
        assertEquals("人、们", practise.getFirstPhrase("人、们"));
        assertEquals("大人", practise.getFirstPhrase("大人"));
    }

    @Test
    public void countingSummarisesTheExamAndTheReview() {
        login();
        ChinesePractiseActivity practise = start(ChinesePractiseActivity.class);
        waitFor(() -> practise.getTextView(R.id.textViewTotalCount).getText().length() > 0);
        // The loaded questions are replaced with two known ones. The first is correct at index 0
        // and the second at index 1, and answers are given by setting chooseIndex.
        practise.questionsUpdate.clear();
        practise.questionsUpdate.addAll(Arrays.asList(question("人", "人", "口"), question("口", "人", "口")));
        practise.questionsUpdate.get(0).chooseIndex = 0;
        // While the second question is still unanswered, the summary is empty.
        assertEquals("", practise.refreshCounting());

        practise.questionsUpdate.get(1).chooseIndex = 1;
        assertEquals("复习结束, 全部答对, 你的小脑瓜真聪明呀! 请提交结果吧!", practise.refreshCounting());
        // isNew switches the wording from a review to an exam, so the same answers produce a
        // different message.
        practise.isNew = true;
        assertEquals("全部答对, 考试通过, 你真棒! 请提交结果吧!", practise.refreshCounting());
        // Choosing 0 makes the second answer wrong. In an exam this asks for a retake and relabels
        // the submit button; in a review the result can still be submitted, and the wrong count
        // reads 1.
        practise.questionsUpdate.get(1).chooseIndex = 0;
        assertEquals("你有1个字答错了, 需要再考一遍喔!", practise.refreshCounting());
        assertEquals("再考一遍", practise.getTextView(R.id.buttonSubmit).getText().toString());
        practise.isNew = false;
        assertEquals("复习结束! 你有1个字答错了, 要多多复习喔, 请提交结果吧!", practise.refreshCounting());
        assertEquals("1", practise.getTextView(R.id.textViewWrongCount).getText().toString());
    }

    @Test
    public void sentencesLoseTheirPunctuationAndSplitIntoCharactersOrWords() {
        SentencePractiseActivity.Sentence chinese = new SentencePractiseActivity.Sentence();
        // The full-width colon, quotes and exclamation mark are dropped, leaving four single
        // characters. unChooseWords holds the same characters in shuffled order, so both lists are
        // sorted before comparing.
        chinese.sentence = "我说：“你好！”";
        chinese.prepareChinese();
        assertEquals(Arrays.asList("我", "说", "你", "好"), words(chinese.chooseWords));
        List<String> shuffled = words(chinese.unChooseWords);
        shuffled.sort(null);
        List<String> expected = new ArrayList<>(words(chinese.chooseWords));
        expected.sort(null);
        assertEquals(expected, shuffled);

        SentencePractiseActivity.Sentence english = new SentencePractiseActivity.Sentence();
        // The quotes, comma and question mark are removed, and the text splits into whole words.
        english.sentence = "Can I have \"some\" water, please?";
        english.prepareEnglish();
        assertEquals(Arrays.asList("Can", "I", "have", "some", "water", "please"), words(english.chooseWords));
    }

    @Test
    public void pinyinTakesItsToneMarkOnTheRightLetter() {
        // In these cases the mark goes on a when present, and otherwise on the second letter of iu
        // or ui. v becomes ü, and tone 0 adds no mark but still turns v into ü.
        assertEquals("guàng", PinyinUtil.toDisplay("guang", 4));
        assertEquals("niú", PinyinUtil.toDisplay("niu", 2));
        assertEquals("duì", PinyinUtil.toDisplay("dui", 4));
        assertEquals("jiā", PinyinUtil.toDisplay("jia", 1));
        assertEquals("lǚ", PinyinUtil.toDisplay("lv", 3));
        assertEquals("lüe", PinyinUtil.toDisplay("lve", 0));
    }

    @Test
    public void eachHubHidesWhatItsCourseLacks() {
        login();
        ChineseWordActivity chinese = start(ChineseWordActivity.class);
        // The Chinese course has no character-list screen, so its button is gone.
        assertEquals(View.GONE, chinese.findViewById(R.id.buttonCharList).getVisibility());

        EnglishWordActivity english = start(EnglishWordActivity.class);
        // English shows sentence practise and the default list label. Pinyin hides sentence
        // practise, has its own label and list screen, and its practise button opens the pinyin
        // practise screen.
        assertEquals(View.VISIBLE, english.findViewById(R.id.buttonSentencePractise).getVisibility());
        assertEquals("英语字母表", english.getTextView(R.id.buttonCharList).getText().toString());
        click(english.findViewById(R.id.buttonCharList));
        assertEquals(EnglishCharListActivity.class.getName(), nextIntent().getComponent().getClassName());

        PinyinWordActivity pinyin = start(PinyinWordActivity.class);
        assertEquals(View.GONE, pinyin.findViewById(R.id.buttonSentencePractise).getVisibility());
        assertEquals("声韵母表", pinyin.getTextView(R.id.buttonCharList).getText().toString());
        click(pinyin.findViewById(R.id.buttonCharList));
        assertEquals(PinyinChatListActivity.class.getName(), nextIntent().getComponent().getClassName());
        click(pinyin.findViewById(R.id.buttonPractise));
        assertEquals(PinyinPractiseActivity.class.getName(), nextIntent().getComponent().getClassName());
    }
}
