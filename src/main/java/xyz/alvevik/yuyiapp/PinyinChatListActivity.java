/*
 * Fills a pinyin chart from nested layouts. The first two blocks take consecutive entries of
 * PinyinUtil.charList, and the third shows each sample syllable in four tones. loopTextView walks
 * every TextView in each child LinearLayout in layout order and sets the English typeface before
 * handing it to a callback. The shared charIndex counter carries over from the first block into
 * the second. Tapping a cell enlarges it, toggles its done state and plays its audio.
 */
package xyz.alvevik.yuyiapp;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import xyz.alvevik.yuyiapp.common.Action1;
import xyz.alvevik.yuyiapp.common.AnimateUtil;
import xyz.alvevik.yuyiapp.common.CommonUtil;
import xyz.alvevik.yuyiapp.common.PinyinUtil;
import xyz.alvevik.yuyiapp.common.VoiceUtil;
import xyz.alvevik.yuyiapp.model.enums.VoiceEmotion;

public class PinyinChatListActivity extends BaseActivity {

    /**
     * Each syllable takes four consecutive cells, one per tone, so the third block needs 9 × 4 =
     * 36 TextViews.
     */
    static String[] pinyinSamples = "a,o,da,wo,dui,chu,niu,jian,guang".split(",");
    /**
     * Starts at -1 because it is incremented before use, so the first cell reads index 0.
     */
    int charIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinyin_chat_list);
        VoiceUtil.play(VoiceEmotion.happy, "拼音声母韵母表!", false);

        setOnClick(() -> closeActivity()
                , R.id.imageViewBack, R.id.textViewBack);

        // Reset before filling, so the first block starts at entry 0 and the second continues
        // where the first stopped.
        charIndex = -1;
        configCharBlock(findViewById(R.id.linearLayoutChar1));
        configCharBlock(findViewById(R.id.linearLayoutChar2));
        configPinyinBlock(findViewById(R.id.linearLayoutChar3));
    }


    void configCharBlock(LinearLayout container) {
        loopTextView(container, tv -> {
            charIndex++;
            // The two blocks together must not hold more cells than charList has entries, or this
            // get throws.
            String pinyin = PinyinUtil.charList.get(charIndex);
            tv.setText(PinyinUtil.toDisplay(pinyin, 0));
            setScaleClick(tv, t -> {
                AnimateUtil.large(t);
                CommonUtil.switchDoneState(tv);
                VoiceUtil.playAsset("pinyin_char/" + pinyin + ".mp3");
            });
        });
    }

    void configPinyinBlock(LinearLayout container) {
        List<TextView> tvList = new ArrayList<>();
        loopTextView(container, tv -> {
            tvList.add(tv);
        });

        for (int i = 0; i < pinyinSamples.length; i++) {
            String pinyin = pinyinSamples[i];
            for (int tone = 1; tone <= 4; tone++) {
                // Copied into an effectively final local so that each click lambda captures its
                // own tone.
                int finalTone = tone;
                // Syllable index 2 ("da") with tone 3 gives cell 2 × 4 + 3 − 1 = 10.
                TextView tv = tvList.get(i * 4 + tone - 1);
                tv.setText(PinyinUtil.toDisplay(pinyin, tone));
                setScaleClick(tv, t -> {
                    AnimateUtil.large(t);
                    CommonUtil.switchDoneState(tv);
                    VoiceUtil.playPinyin(pinyin, finalTone, false);
                });
            }
        }
    }

    void loopTextView(LinearLayout container, Action1<TextView> action1) {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = container.getChildAt(i);
            // Direct children that are not LinearLayout are skipped, so only one level of nesting
            // is searched.
            if (childView instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) childView;
                int itemCount = linearLayout.getChildCount();
                for (int j = 0; j < itemCount; j++) {
                    // Every item in a row is cast to TextView, so any other view type there throws
                    // ClassCastException.
                    TextView tv = (TextView) linearLayout.getChildAt(j);
                    tv.setTypeface(englishTypeface);
                    action1.invoke(tv);
                }
            }
        }
    }
}
