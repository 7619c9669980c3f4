/*
 * Collects static helpers shared by the screens: counting and labelling a user's finished
 * activities per course, progress and correctness display, unit conversion and screen-proportional
 * sizing, MD5 hashing, a blocking file download and an adult-check dialog. The conversion and
 * sizing helpers share one DisplayMetrics that getDisplayMetrics fills from
 * BaseActivity.topActivity on first use, so an activity must be on screen by then. The dialog also
 * needs that activity, and httpClient is shared by every download.
 */
package xyz.alvevik.yuyiapp.common;

import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import xyz.alvevik.yuyiapp.BaseActivity;
import xyz.alvevik.yuyiapp.R;
import xyz.alvevik.yuyiapp.model.enums.ActivityName;
import xyz.alvevik.yuyiapp.model.enums.Course;
import xyz.alvevik.yuyiapp.model.enums.VoiceEmotion;
import xyz.alvevik.yuyiapp.model.model.CourseInfo;
import xyz.alvevik.yuyiapp.model.model.UserActivityInfo;

/**
 * 通用操作类.
 *
 */
public class CommonUtil {

    /**
     * 繁体数字.
     */
    final static String TRADITIONAL_NUMBERS = "壹贰叁肆伍陆柒捌玖";

    /**
     * HTTP客户端.
     */
    static OkHttpClient httpClient = new OkHttpClient();

    /**
     * 显示度量.
     */
    static DisplayMetrics displayMetrics = null;

    /**
     * 获得活动名称, 如果已经完成, 则名称后面追加"√".
     *
     * @param activityInfo 用户活动列表.
     * @param course       研习课.
     * @param activityName 活动名.
     * @return 活动名称，如果未完成，则返回null.
     */
    public static String getActivityName(List<UserActivityInfo> activityInfo, Course course, ActivityName activityName) {
        // A record matches when its course string equals the course enum's name and its name
        // equals activityName's enum name; the display text comes from desc.
        String name = activityName.desc;
        boolean isActive = false;
        for (UserActivityInfo ai : activityInfo) {
            if (!course.name().equals(ai.course)) {
                continue;
            }
            if (ai.name.equals(activityName.name())) {
                name += "√";
                isActive = true;
            }
        }
        // With no matching record, including an empty list, the result is null rather than the
        // bare name.
        return isActive ? name : null;
    }

    /**
     * 获得活动完成的次数.
     *
     * @param activityInfo 用户活动列表.
     * @param course       研习课.
     * @param activityName 活动名.
     * @return 完成次数.
     */
    public static int getActivityCount(List<UserActivityInfo> activityInfo, Course course, ActivityName activityName) {
        // Uses the same matching rule as getActivityName; each matching record counts once, and an
        // empty list gives 0.
        int count = 0;
        for (UserActivityInfo ai : activityInfo) {
            if (!course.name().equals(ai.course)) {
                continue;
            }
            if (ai.name.equals(activityName.name())) {
                count++;
            }
        }
        return count;
    }

    /**
     * 进度百分比.
     *
     * @param courseInfo 研习课进度.
     * @return 百分比.
     */
    public static BigDecimal getProgress(CourseInfo courseInfo) {
        // setScale(2) fixes the scale at two decimals, and divide keeps that scale with HALF_UP
        // rounding, so 2 of 3 learned gives 200.00 / 3 = 66.67; a totalCount of 0 throws
        // ArithmeticException.
        return new BigDecimal(courseInfo.learnedCount)
                .setScale(2).multiply(new BigDecimal(100))
                .divide(new BigDecimal(courseInfo.totalCount), RoundingMode.HALF_UP);
    }

    /**
     * 显示正确率.
     *
     * @param tv  显示控件.
     * @param ci  研习课进度.
     */
    public static void showCorrectPrecent(TextView tv, CourseInfo ci) {
        tv.setText(ci.correctPercent + "%");
        // Values up to and including 99.0 get the red color and only values above 99.0 get the
        // green one, so 99.0 is red and 99.5 is green.
        if (ci.correctPercent <= 99.0) {
            tv.setTextColor(Color.parseColor("#EE2C2C"));
        } else if (ci.correctPercent > 99.0) {
            tv.setTextColor(Color.parseColor("#008B45"));
        }
    }

    /**
     * 表示这是一个已完成课程.
     *
     * @param tv  显示控件.
     */
    public static void setAsDone(TextView tv) {
        tv.setBackgroundColor(Color.parseColor("#008B45"));
        tv.setTextColor(Color.parseColor("#FFFF00"));
    }

    /**
     * 切换已完成和未完成的显示.
     *
     * @param tv  显示控件.
     */
    public static void switchDoneState(TextView tv) {
        // The selected flag holds the done state: it is flipped first and the colors follow it,
        // with setAsDone's colors when done and a transparent background with black text
        // otherwise.
        tv.setSelected(!tv.isSelected());
        if (tv.isSelected()) {
            setAsDone(tv);
        } else {
            tv.setBackgroundColor(Color.TRANSPARENT);
            tv.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * sp像素转换.
     *
     * @param sp sp像素数.
     * @return px像素数.
     */
    public static int spToPx(float sp) {
        // The SP conversion uses the cached metrics and truncates, so 14sp at a scaledDensity of
        // 3.0 gives 42px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, CommonUtil.getDisplayMetrics());
    }

    /**
     * PX像素数转换为DP.
     *
     * @param px px像素数.
     * @return DP像素数.
     */
    public static int pxToDp(int px) {
        float f = CommonUtil.getDisplayMetrics().density;
        // Rounds up, so 100px at density 2.75 gives 36.36 and returns 37.
        return (int) Math.ceil(px / f);
    }

    /**
     * DP转换为PX像素数.
     *
     * @param dp DP像素数.
     * @return px像素数.
     */
    public static int dpToPx(int dp) {
        float f = CommonUtil.getDisplayMetrics().density;
        // Also rounds up, so 10dp at density 2.75 gives 27.5 and returns 28.
        return (int) Math.ceil(dp * f);
    }

    /**
     * 设置窗口全屏.
     *
     * @param window 窗口.
     */
    public static void setFullScreen(Window window) {
        // Immersive sticky mode hides the status and navigation bars; a swipe shows them briefly,
        // and they hide again by themselves.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * 计算MD5.
     *
     * @param s 要计算的字符串.
     * @return MD5.
     */
    public static String md5Hex(String s) {
        MessageDigest m;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // getBytes uses the platform default charset, so the hash of non-ASCII input depends on
        // it.
        m.update(s.getBytes());
        byte[] bytes = m.digest();
        return byteArrayToHexString(bytes);
    }

    /**
     * 将BYTE数组转换为HEX STRING.
     *
     * @param ba 字节数组.
     * @return HEX STRING.
     */
    public static String byteArrayToHexString(byte[] ba) {
        StringBuilder sb = new StringBuilder();
        for (byte b : ba) {
            // Masking with 0xff turns a negative byte into 0..255 before formatting, so -1 becomes
            // "ff"; each byte gives two characters, and an MD5 digest gives 32.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 下载文件.
     *
     * @param url 文件URL.
     * @return 文件字节数组.
     */
    public static byte[] downloadBytes(String url) {
        // execute() blocks until the response arrives, so this must run off the UI thread; I/O
        // errors become RuntimeException.
        Request req = new Request.Builder().url(url).build();
        Response response;
        try {
            response = httpClient.newCall(req).execute();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (!response.isSuccessful()) {
            // The failed response is closed before throwing; on success, body.bytes() reads the
            // whole body into memory and closes it.
            response.close();
            throw new IllegalStateException("文件下载失败, http code: " + response.code());
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IllegalStateException("文件下载失败, 返回体为空");
        }
        try {
            return body.bytes();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 进行成人验证, 只有验证通过后，才能执行后续的操作，否则一直停留以/前的界面。该操作会播放提示语音。
     *
     * @param whenVerified 验证通过后需要执行的操作.
     */
    public static void adultVerify(Runnable whenVerified) {
        // The voice prompt plays only once, because retries after a wrong answer go straight
        // through innerAdultVerify.
        VoiceUtil.play(VoiceEmotion.happy, "需要大人的帮助下操作喔!", false);
        innerAdultVerify(whenVerified);
    }

    /**
     * 进行成人验证(内部函数).
     *
     * @param whenVerified 验证通过后需要执行的操作.
     */
    static void innerAdultVerify(Runnable whenVerified) {
        String numbers = "", numberStrings = "";
        Random random = new Random();
        // Each of the four picks is an index from 0 to 8; the expected digit is the index plus 1
        // and the shown character is the one at that index, so indices 2, 0, 8, 4 expect 3195.
        for (int i = 0; i < 4; i++) {
            int j = random.nextInt(TRADITIONAL_NUMBERS.length());
            numbers += String.valueOf(j + 1);
            numberStrings += TRADITIONAL_NUMBERS.charAt(j);
        }
        AlertDialog.Builder ab = new AlertDialog.Builder(BaseActivity.topActivity);
        View view = BaseActivity.topActivity.getLayoutInflater().inflate(R.layout.dialog_confrm, null);
        TextView textViewContent = view.findViewById(R.id.textViewContent);
        textViewContent.setText("请输入阿拉伯数字: " + numberStrings);
        // Copied into an effectively final local so the button lambda can capture it.
        String finalNumbers = numbers;
        ab.setTitle("成人验证")
                .setView(view)
                .setPositiveButton("提交", (dialog, which) -> {
                    TextView textViewInput = view.findViewById(R.id.editTextInput);
                    String input = textViewInput.getText().toString();
                    // The input must match exactly, with no trimming; a wrong answer opens a fresh
                    // dialog with new digits, and the back button closes it without running
                    // whenVerified.
                    if (input.equals(finalNumbers)) {
                        whenVerified.run();
                    } else {
                        VoiceUtil.toastAnPlay(VoiceEmotion.happy, "验证不通过, 请重新操作!");
                        innerAdultVerify(whenVerified);
                    }
                })
                .setNegativeButton("返回", null)
                .create()
                .show();
    }

    /**
     * 获取显示度量.
     *
     * @return 显示度量.
     */
    static DisplayMetrics getDisplayMetrics() {
        // Filled once from the activity on top at the first call; every later call returns the
        // same object.
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            BaseActivity.topActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    /**
     * 设置布局宽度的比例.
     *
     * @param v                    需要设置的布局.
     * @param toViewDimension      布局的维度.
     * @param byScreenDimension    比较的屏幕维度.
     * @param relativeScreenRate   与屏幕的比例.
     */
    public static void setLayoutRate(View v, LayoutDimension toViewDimension, LayoutDimension byScreenDimension, double relativeScreenRate) {
        int sw;
        // Any value other than WIDTH selects the height, and the same rule picks which layout size
        // is set; a width of 1080 at rate 0.5 sets 540px.
        if (byScreenDimension == LayoutDimension.WIDTH) {
            sw = getDisplayMetrics().widthPixels;
        } else {
            sw = getDisplayMetrics().heightPixels;
        }
        int dist = (int) (sw * relativeScreenRate);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (toViewDimension == LayoutDimension.WIDTH) {
            lp.width = dist;
        } else {
            lp.height = dist;
        }
        v.setLayoutParams(lp);
    }

    /**
     * 设置字体大小的比例.
     *
     * @param v           文本视图.
     * @param sizeRate 与屏幕高度的比例.
     */
    public static void setFontSizeRate(TextView v, double sizeRate){
        // The size is in raw pixels and truncated, so a height of 1920 at rate 0.05 gives 96px.
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getDisplayMetrics().heightPixels * sizeRate));
    }

    /**
     * 设置按钮的大小范围.
     *
     * @param v          View.
     * @param heightRate 与屏幕高度的比例.
     */
    public static void setButtonAutoSize(View v, double heightRate) {
        // Views that are not TextViews are left unchanged; Buttons are TextViews, so they pass.
        if (!(v instanceof TextView)) {
            return;
        }

        TextView tv = (TextView) v;
        String text = tv.getText().toString();
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();

        // Width grows with the text length: a height of 1920, rate 0.05 and a two-character label
        // give 96 × 2 × 0.7 + 30 = 164px, and the font gets half the rate, 48px.
        layoutParams.width = (int) (getDisplayMetrics().heightPixels * heightRate * text.length() * 0.7 + 30);
        v.setLayoutParams(layoutParams);

        v.setPadding(0, 0, 0, 0);

        setFontSizeRate(tv, 0.5 * heightRate);
    }

    /**
     * 设置TextView的源码.
     *
     * @param v             需要设置的视图对象.
     * @param htmlTxt 要显示的内容源码.
     */
    public static void setTextFromHtml(TextView v, String htmlTxt) {
        v.setMovementMethod(LinkMovementMethod.getInstance());
        // API 24 and later use the flag-based fromHtml, and older devices use the one-argument
        // form; LinkMovementMethod makes links in the HTML clickable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            v.setText(Html.fromHtml(htmlTxt, Html.FROM_HTML_MODE_COMPACT));
        } else {
            v.setText(Html.fromHtml(htmlTxt));
        }
    }
}
