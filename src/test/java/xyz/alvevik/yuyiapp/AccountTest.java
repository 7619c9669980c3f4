package xyz.alvevik.yuyiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import xyz.alvevik.yuyiapp.common.APIClient;
import xyz.alvevik.yuyiapp.model.api.WordApi2;
import xyz.alvevik.yuyiapp.model.enums.Course;
import xyz.alvevik.yuyiapp.model.model.UserInfo;
import xyz.alvevik.yuyiapp.model.model.WordPractiseResult;

/**
 * Jobs 2 to 5: login, home, profile and session expiry, against the server stand-in.
 */
public class AccountTest extends AppTest {

    /**
     * This waits until the latest toast has exactly this text. A toast with any other text keeps
     * it waiting until waitFor's limit.
     */
    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginWithTheSentCodeSavesTheUserAndOpensTheProfile() {
        LoginActivity login = start(LoginActivity.class);
        String phone = newPhone();
        login.getEditText(R.id.editTextTextUserName).setText(phone);
        click(login.findViewById(R.id.buttonSendVerifyCode));
        waitForToast("验证码已发送");

        login.getEditText(R.id.editTextTextPassword).setText(server.api.codes.get(phone));
        click(login.findViewById(R.id.buttonLogin));
        // A successful login opens the profile rather than home and finishes the login screen.
        assertEquals(UserInfoActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The saved token must be the same one the API client holds after login.
        assertEquals(APIClient.token, login.getSetting(BaseActivity.tokenSettingKey));
        assertEquals(phone, login.getSetting(BaseActivity.userInfoSettingKey, UserInfo.class).phone);
    }

    @Test
    public void aWrongCodeIsRefused() {
        LoginActivity login = start(LoginActivity.class);
        String phone = newPhone();
        // Sending through the API creates a real code for this phone, so the typed text is wrong
        // rather than missing.
        userApi.sendVerifyCode(phone);
        login.getEditText(R.id.editTextTextUserName).setText(phone);
        login.getEditText(R.id.editTextTextPassword).setText("wrong");
        click(login.findViewById(R.id.buttonLogin));
        waitForToast("验证码错误");
        assertFalse(login.isFinishing());
        // A refused login saves no token.
        assertNull(login.getSetting(BaseActivity.tokenSettingKey));
    }

    @Test
    public void homeShowsTheUsersDayAndCoursesAndLinksOn() {
        UserInfo user = login();
        WordApi2 wordApi2 = APIClient.getAPI(WordApi2.class);
        // Five learned words and a practice with three right and one wrong give the numbers below.
        // Today's text shows 3:1, and the correct rate is 3 of 4, shown as 75.0%.
        wordApi2.submitLearnResult(0, Course.WORD, Arrays.asList("人", "口", "大", "小", "山"));
        WordPractiseResult result = new WordPractiseResult();
        result.correctWords = Arrays.asList("人", "口", "大");
        result.wrongWords = Collections.singletonList("小");
        wordApi2.submitPractiseResult(0, Course.WORD, result);

        MainActivity main = start(MainActivity.class);
        waitFor(() -> main.getTextView(R.id.textViewCorrectPercent).getText().length() > 0);
        assertEquals(user.name, main.getTextView(R.id.textViewUserName).getText().toString());
        // Yesterday's part is empty for a new user, and today's lists the review before the learn
        // entry, as addDisplay orders them.
        assertEquals("今天: 汉字复习(3:1), 汉字新字√\n昨天: ", main.getTextView(R.id.textViewYestodayActivity).getText().toString());
        // This comes from the five learned words over the course total, rounded to two places like
        // 33.33 for one of three.
        assertEquals("41.67%", main.getTextView(R.id.textViewProgress).getText().toString());
        assertEquals("75.0%", main.getTextView(R.id.textViewCorrectPercent).getText().toString());
        // The English course has no activity, and the test expects 0.00% progress with 100.0%
        // correct.
        assertEquals("0.00%", main.getTextView(R.id.textViewProgressEnglish).getText().toString());
        assertEquals("100.0%", main.getTextView(R.id.textViewCorrectPercentEnglish).getText().toString());

        // Each click is matched with the next started intent, so the three links are checked in
        // the order they are clicked.
        click(main.findViewById(R.id.textViewUserName));
        assertEquals(UserInfoActivity.class.getName(), nextIntent().getComponent().getClassName());
        click(main.findViewById(R.id.wordEntry));
        assertEquals(ChineseWordActivity.class.getName(), nextIntent().getComponent().getClassName());
        click(main.findViewById(R.id.wordEntryEnglish));
        assertEquals(EnglishWordActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void homeWithoutAUserOpensLogin() {
        // With no saved user, home opens login.
        start(MainActivity.class);
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void theProfileSavesTheNameAndHomeGreetsByIt() {
        UserInfo user = login();
        UserInfoActivity profile = start(UserInfoActivity.class);
        assertEquals(user.phone, profile.getTextView(R.id.textViewPhone).getText().toString());

        profile.getEditText(R.id.editTextName).setText("小明");
        click(profile.findViewById(R.id.buttonSave));
        // Saving opens home. The name is checked both on the server and in the saved settings
        // before home is built from that intent.
        Intent home = nextIntent();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("小明", userApi.me(0).name);
        assertEquals("小明", profile.getSetting(BaseActivity.userInfoSettingKey, UserInfo.class).name);
        // open builds the screen from the intent, so home reads the name saved moments before.
        MainActivity main = (MainActivity) open(home);
        assertEquals("小明", main.getTextView(R.id.textViewUserName).getText().toString());
    }

    @Test
    public void aBlankNameIsRefused() {
        UserInfo user = login();
        UserInfoActivity profile = start(UserInfoActivity.class);
        // A single space counts as blank: the test expects the refusal toast, the old name kept on
        // the server and the profile still open.
        profile.getEditText(R.id.editTextName).setText(" ");
        click(profile.findViewById(R.id.buttonSave));
        waitForToast("请填写姓名");
        assertEquals(user.name, userApi.me(0).name);
        assertFalse(profile.isFinishing());
    }

    @Test
    public void aStaleTokenClearsItAndOpensLogin() {
        login();
        APIClient.token = "stale";
        start(MainActivity.class);
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        waitForToast("登录失效, 请重新登录.");
        assertNull(APIClient.token);
    }
}
