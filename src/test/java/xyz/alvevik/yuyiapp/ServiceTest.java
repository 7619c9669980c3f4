/*
 * Covers feedback, coin write-off behind an adult check, the charge page and the activity history,
 * each driven by taps and checked against dialogs, toasts and server records. latestDialog and
 * title read the most recent dialog that Robolectric recorded, and answerAdultCheck solves the
 * check that dialog shows. A test must therefore open the check before answering it. Server state
 * is seeded through API calls before a screen starts and read back afterwards through server.api
 * and userApi.
 */
package xyz.alvevik.yuyiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xyz.alvevik.yuyiapp.common.APIClient;
import xyz.alvevik.yuyiapp.model.api.WordApi2;
import xyz.alvevik.yuyiapp.model.enums.ActivityName;
import xyz.alvevik.yuyiapp.model.enums.Course;
import xyz.alvevik.yuyiapp.model.model.UserActivityInfo;
import xyz.alvevik.yuyiapp.model.model.WordPractiseResult;
import xyz.alvevik.yuyiapp.model.util.DateUtil;

/**
 * Jobs 14 to 17: feedback, coins, charge and history, against the server stand-in.
 */
public class ServiceTest extends AppTest {

    /**
     * The cast assumes the latest dialog is an androidx AlertDialog; any other kind throws
     * ClassCastException.
     */
    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Answers the adult check: its digits are written as "壹贰叁..." and asked for as "123...".
     */
    static void answerAdultCheck(boolean right) {
        AlertDialog dialog = latestDialog();
        String asked = ((TextView) dialog.findViewById(R.id.textViewContent)).getText().toString();
        StringBuilder digits = new StringBuilder();
        // Only the text after the first ": " is the question. Each character maps to its index in
        // the table plus one, so 叁伍 becomes 35, and a character outside the table gives -1 + 1 =
        // 0.
        for (char c : asked.substring(asked.indexOf(": ") + 2).toCharArray()) {
            digits.append("壹贰叁肆伍陆柒捌玖".indexOf(c) + 1);
        }
        ((TextView) dialog.findViewById(R.id.editTextInput)).setText(right ? digits.toString() : "0");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void feedbackNeedsBothFieldsAndReachesTheServiceBeforeLogin() {
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.buttonCustomerService));
        FeedbackActivity feedback = (FeedbackActivity) open(nextIntent());
        // New feedback is found at this index, whatever entries were stored before.
        int sent = server.api.feedbacks.size();

        // With both fields empty, only the contact prompt appears, so the contact check runs
        // first; the unchanged count shows that neither rejected attempt was sent.
        click(feedback.findViewById(R.id.buttonSubmit));
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
        feedback.getEditText(R.id.editTextContact).setText("13900001111");
        click(feedback.findViewById(R.id.buttonSubmit));
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.api.feedbacks.size());

        feedback.getEditText(R.id.editTextContent).setText("字太小了");
        click(feedback.findViewById(R.id.buttonSubmit));
        waitFor(feedback::isFinishing);
        AccountTest.waitForToast("提交成功, 谢谢您的反馈!");
        // Only the end of the stored entry is checked: the contact in brackets followed by the
        // content.
        assertTrue(server.api.feedbacks.get(sent).endsWith("13900001111] 字太小了"));
    }

    @Test
    public void coinsAreWrittenOffAfterTheAdultCheck() {
        login();
        // Five coins are seeded so the write-off has something to reduce.
        userApi.adjustCoinCount(0, 5);
        CoinActivity coins = start(CoinActivity.class);
        TextView count = coins.getTextView(R.id.textViewCoinCount);
        waitFor(() -> count.getText().toString().equals("5"));

        click(coins.findViewById(R.id.buttonAdjust));
        answerAdultCheck(true);
        AlertDialog amount = latestDialog();
        assertEquals("核销金币", title(amount));
        // Confirming without typing an amount leaves the count at 5.
        click(amount.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(5, userApi.me(0).coinCount);

        ((TextView) amount.findViewById(R.id.editTextInput)).setText("3");
        // The same amount dialog is confirmed again, now with 3, leaving 5 - 3 = 2 on screen and
        // on the server.
        click(amount.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> count.getText().toString().equals("2"));
        assertEquals(2, userApi.me(0).coinCount);
    }

    @Test
    public void aWrongAdultCheckAsksAgain() {
        login();
        CoinActivity coins = start(CoinActivity.class);
        click(coins.findViewById(R.id.buttonAdjust));
        AlertDialog first = latestDialog();
        answerAdultCheck(false);
        assertEquals("验证不通过, 请重新操作!", ShadowToast.getTextOfLatestToast());
        // The failed check is replaced by a fresh dialog with the same title rather than reopening
        // the first one.
        assertTrue(latestDialog() != first);
        assertEquals("成人验证", title(latestDialog()));
    }

    static String title(AlertDialog dialog) {
        // Reads the title view that appcompat's AlertDialog layout provides.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void theChargePageClosesByItsBackAction() {
        ChargeActivity charge = start(ChargeActivity.class);
        click(charge.findViewById(R.id.textViewBack));
        assertTrue(charge.isFinishing());
    }

    @Test
    public void historyListsAllActivitiesAndATapShowsTheMistakes() {
        login();
        WordApi2 wordApi2 = APIClient.getAPI(WordApi2.class);
        // One learning session and one review with 3 right and 1 wrong. The list shows the review
        // first, at position 0, and the learning at position 1.
        wordApi2.submitLearnResult(0, Course.ENGLISH, Arrays.asList("apple", "cat"));
        WordPractiseResult result = new WordPractiseResult();
        result.correctWords = Arrays.asList("人", "口", "大");
        result.wrongWords = Collections.singletonList("小");
        wordApi2.submitPractiseResult(0, Course.WORD, result);

        UserHistoryActivity history = start(UserHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerViewHistoryList);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Titles start with the current date in yyyy-MM-dd, so the expected text is built from
        // today.
        String today = DateUtil.toString(new Date(), "yyyy-MM-dd");
        UserHistoryActivity.RecyclerViewAdapter.Holder newest =
                (UserHistoryActivity.RecyclerViewAdapter.Holder) list.findViewHolderForAdapterPosition(0);
        assertEquals(today + "，汉字", ((TextView) newest.itemView.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals("复习，正确：3，错误：1", ((TextView) newest.itemView.findViewById(R.id.textViewDetail)).getText().toString());
        assertEquals("学习新字，正确：2，错误：0", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.textViewDetail)).getText().toString());

        // Tapping a row opens a dialog titled with date, course and activity, whose body shows
        // only the mistakes part of the detail.
        click(newest.itemView);
        assertEquals(today + "，汉字复习", title(latestDialog()));
        ViewGroup detail = latestDialog().findViewById(androidx.appcompat.R.id.custom);
        assertEquals("错误: 小", ((TextView) detail.getChildAt(0)).getText().toString());
    }

    @Test
    public void aDetailWithoutMistakesIsShownWhole() {
        login();
        UserHistoryActivity history = start(UserHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerViewHistoryList);
        waitFor(() -> list.getAdapter() != null);
        // A hand-built entry whose detail has no mistakes part; swapping the adapter shows it
        // without going through the server.
        UserActivityInfo info = new UserActivityInfo();
        info.createTime = new Date();
        info.course = Course.ENGLISH.name();
        info.name = ActivityName.LEARN_NEW.name();
        info.detail = "全部答对";
        list.setAdapter(new UserHistoryActivity.RecyclerViewAdapter(Collections.singletonList(info)));
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        ViewGroup detail = latestDialog().findViewById(androidx.appcompat.R.id.custom);
        assertEquals("全部答对", ((TextView) detail.getChildAt(0)).getText().toString());
    }
}
