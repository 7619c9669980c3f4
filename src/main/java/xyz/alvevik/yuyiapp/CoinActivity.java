/*
 * Shows the user's coin balance and lets the user deduct coins after passing
 * CommonUtil.adultVerify. refreshCoinCount fetches the balance with userApi.me on a background
 * thread and writes it to the TextView on the UI thread. onResume triggers that fetch, and so does
 * each successful deduction. The deduction dialog parses an integer and sends its negation to
 * adjustCoinCount.
 */
package xyz.alvevik.yuyiapp;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import xyz.alvevik.yuyiapp.common.CommonUtil;
import xyz.alvevik.yuyiapp.common.MyDialogFragment;
import xyz.alvevik.yuyiapp.common.VoiceUtil;
import xyz.alvevik.yuyiapp.model.enums.VoiceEmotion;
import xyz.alvevik.yuyiapp.model.model.UserInfo;

public class CoinActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin);

        setOnClick(() -> closeActivity()
                , R.id.imageViewBack, R.id.textViewBack);

        // The dialog is only built inside the callback passed to CommonUtil.adultVerify.
        setScaleClick(R.id.buttonAdjust, view -> CommonUtil.adultVerify(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_confrm, null);
            TextView textViewContent = dialogView.findViewById(R.id.textViewContent);
            textViewContent.setText("请输入需要核销的金币数量: ");
            TextView editTextInput = dialogView.findViewById(R.id.editTextInput);
            // Signed input is accepted, so entering -5 sends +5 to adjustCoinCount.
            editTextInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            AlertDialog dialog = builder.setTitle("核销金币")
                    .setIcon(R.mipmap.coin)
                    .setView(dialogView)
                    .setPositiveButton("提交", (dialog1, which) -> {
                        int amount;
                        try {
                            // Parsing happens on the UI thread before any backend work, so
                            // unparseable text makes no request at all.
                            amount = Integer.parseInt(editTextInput.getText().toString());
                        } catch (NumberFormatException e) {
                            // empty or non-numeric input: nothing to submit
                            return;
                        }
                        // The request and the refresh run off the UI thread; refreshCoinCount then
                        // posts its text update back to the UI thread itself.
                        runOnBackend(() -> {
                            userApi.adjustCoinCount(0, -amount);
                            VoiceUtil.play(VoiceEmotion.happy, "核销成功!", false);
                            refreshCoinCount();
                        });
                    })
                    .setNegativeButton("返回", null)
                    .create();
            MyDialogFragment.show(dialog);
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        runOnBackend(() -> {
            refreshCoinCount();
        });
    }

    /**
     * Both callers run this inside runOnBackend, because userApi.me blocks; only the view update
     * is posted through runOnUiThread.
     */
    void refreshCoinCount() {
        UserInfo me = userApi.me(0);
        runOnUiThread(() -> {
            getTextView(R.id.textViewCoinCount).setText(String.valueOf(me.coinCount));
        });
    }
}
