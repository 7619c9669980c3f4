/*
 * Checks, without a server, the pure rules behind the home and course screens. These are how
 * MainActivity.addDisplay orders and labels the day's activities, how CommonUtil rounds progress
 * and colours the correct rate, and how CrashHandler words its toasts. Two builders create input
 * objects with only the fields these checks need.
 */
package xyz.alvevik.yuyiapp;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import xyz.alvevik.yuyiapp.common.CommonUtil;
import xyz.alvevik.yuyiapp.common.CrashHandler;
import xyz.alvevik.yuyiapp.model.common.UserException;
import xyz.alvevik.yuyiapp.model.model.CourseInfo;
import xyz.alvevik.yuyiapp.model.model.UserActivityInfo;

/**
 * The rules the account and home jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    static UserActivityInfo activity(String course, String name, int correct, int wrong) {
        UserActivityInfo info = new UserActivityInfo();
        info.course = course;
        info.name = name;
        info.correctCount = correct;
        info.wrongCount = wrong;
        return info;
    }

    static CourseInfo course(int learned, int total, double correctPercent) {
        CourseInfo info = new CourseInfo();
        info.learnedCount = learned;
        info.totalCount = total;
        info.correctPercent = correctPercent;
        return info;
    }

    @Test
    public void homeListsReviewsFirstThenOneLearnEntryPerCourse() {
        StringBuilder builder = new StringBuilder();
        // The input mixes both courses and both kinds. Practise entries come first in input order,
        // showing correct:wrong, so 8 and 2 become (8:2). The learn-new entries follow with WORD
        // before ENGLISH, even though ENGLISH was given first, so that order does not follow the
        // input.
        new MainActivity().addDisplay(builder, Arrays.asList(
                activity("ENGLISH", "LEARN_NEW", 5, 0),
                activity("WORD", "PRACTISE", 8, 2),
                activity("WORD", "LEARN_NEW", 5, 0),
                activity("ENGLISH", "PRACTISE", 3, 0)));
        assertEquals("汉字复习(8:2), 英语复习(3:0), 汉字新字√, 英语新字√", builder.toString());

        StringBuilder empty = new StringBuilder();
        // An empty list leaves the builder untouched, with no separator.
        new MainActivity().addDisplay(empty, Collections.emptyList());
        assertEquals("", empty.toString());
    }

    @Test
    public void progressIsAPercentWithTwoDecimals() {
        // 1 of 3 is 33.333…, which becomes 33.33. BigDecimal equals also compares scale, so 12 of
        // 12 must come back as 100.00, not 100.
        assertEquals(new BigDecimal("33.33"), CommonUtil.getProgress(course(1, 3, 0)));
        assertEquals(new BigDecimal("100.00"), CommonUtil.getProgress(course(12, 12, 0)));
    }

    @Test
    public void correctPercentIsRedUpTo99AndGreenAbove() {
        TextView textView = new TextView(RuntimeEnvironment.getApplication());
        // 99.0 is still red and prints with one decimal, while 99.5 is already green, so the
        // switch lies above 99.0 and at or below 99.5.
        CommonUtil.showCorrectPrecent(textView, course(0, 1, 99.0));
        assertEquals("99.0%", textView.getText().toString());
        assertEquals(Color.parseColor("#EE2C2C"), textView.getCurrentTextColor());
        CommonUtil.showCorrectPrecent(textView, course(0, 1, 99.5));
        assertEquals(Color.parseColor("#008B45"), textView.getCurrentTextColor());
    }

    @Test
    public void crashHandlerShowsABusinessMessageAsItIsAndNamesAnyOtherError() {
        // A UserException's message is shown as it is. Idling the main looper lets the toast
        // appear before it is read.
        CrashHandler.handleException(new UserException("余额不足"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        // Any other error, passed through the uncaught-exception path, shows a fixed prefix, its
        // simple class name and its message.
        new CrashHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未知错误, IllegalStateException: boom", ShadowToast.getTextOfLatestToast());
    }
}
