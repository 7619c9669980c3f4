/*
 * Shows two grids of letters; tapping a cell speaks its own text. When the screen opens it speaks
 * a greeting, and the back button finishes it. Title text, the back button and each grid cell are
 * sized as fractions of the screen through CommonUtil. Each grid is walked once in onCreate,
 * giving every child a height tied to width and a tap that speaks its text.
 */
package xyz.alvevik.yuyiapp;

import android.os.Bundle;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import xyz.alvevik.yuyiapp.common.CommonUtil;
import xyz.alvevik.yuyiapp.common.LayoutDimension;
import xyz.alvevik.yuyiapp.common.VoiceUtil;
import xyz.alvevik.yuyiapp.model.enums.VoiceEmotion;

public class EnglishCharListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_english_char_list);
        VoiceUtil.play(VoiceEmotion.happy, "英语字母表!", false);
        findViewById(R.id.buttonBack).setOnClickListener(x -> {
            finish();
        });

        CommonUtil.setFontSizeRate(getTextView(R.id.textView6), 0.06);
        CommonUtil.setFontSizeRate(getTextView(R.id.textView15), 0.06);

        CommonUtil.setButtonAutoSize(findViewById(R.id.buttonBack), 0.15);
        // This GridLayout overload is separate from BaseActivity's setOnClick(Runnable, int...).
        setOnClick(findViewById(R.id.grideLayout1));
        setOnClick(findViewById(R.id.grideLayout2));
    }

    void setOnClick(GridLayout gridLayout) {
        int childCount = gridLayout.getChildCount();
        for (int index = 0; index < childCount; index++) {
            // Every child of the grid must be a TextView, or this cast fails.
            TextView textView = (TextView) gridLayout.getChildAt(index);
            CommonUtil.setLayoutRate(textView, LayoutDimension.HEIGHT, LayoutDimension.WIDTH, 0.08 );
            textView.setOnClickListener(x -> {
                // Each listener reads its own cell's text at tap time, so a cell's text changed
                // later is what gets spoken.
                VoiceUtil.play(VoiceEmotion.newscast, textView.getText().toString(), false);
            });
        }
    }
}
