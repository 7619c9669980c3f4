/*
 * Shows every word of one course in a grid and lets a tap flip a word between learned and
 * unlearned. Subclasses supply the course and the column count. onCreate fetches the whole word
 * list on the backend thread and sets the adapter only when the list arrives, so the grid stays
 * empty until then. The adapter writes each tap into that shared list before sending the change,
 * so a recycled cell shows the new state when it is bound again, even before the request ends.
 */
package xyz.alvevik.yuyiapp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import xyz.alvevik.yuyiapp.common.CommonUtil;
import xyz.alvevik.yuyiapp.model.enums.Course;
import xyz.alvevik.yuyiapp.model.model.UserWord;

/**
 * Grid of all the course's words; learned ones are marked, and a tap marks a word learned or
 * unlearned on the server.
 */
public abstract class SkipWordActivity extends BaseActivity {

    abstract Course getCourse();

    abstract int getSpanCount();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skip_word);
        findViewById(R.id.buttonBack).setOnClickListener(x -> finish());

        RecyclerView recyclerView = findViewById(R.id.recyclerViewWords);
        recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
        runOnBackend(() -> {
            List<UserWord> words = wordApi2.getAllWords(0, getCourse());
            // The adapter is set back on the UI thread, since RecyclerView must only be touched
            // there. It keeps the fetched list itself, not a copy.
            runOnUiThread(() -> recyclerView.setAdapter(new RecyclerViewAdapter(words)));
        });
    }

    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<UserWord> words;

        RecyclerViewAdapter(List<UserWord> words) {
            this.words = words;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(24);
            textView.setPadding(0, 16, 0, 16);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(textView) {
            };
            // The position is read when the tap happens, not when the holder is created, because
            // the same holder is bound to other words as the grid scrolls.
            textView.setOnClickListener(x -> {
                UserWord word = words.get(holder.getAdapterPosition());
                // The flag is flipped first so that the backend branch sends the new state. For
                // example, tapping an unlearned word marks it learned and calls setLearned with a
                // one-word list.
                word.isLearned = !word.isLearned;
                CommonUtil.switchDoneState(textView);
                List<String> list = Collections.singletonList(word.word);
                runOnBackend(() -> {
                    if (word.isLearned) {
                        wordApi2.setLearned(0, getCourse(), list);
                    } else {
                        wordApi2.setUnlearned(0, getCourse(), list);
                    }
                });
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            UserWord word = words.get(position);
            TextView textView = (TextView) holder.itemView;
            textView.setText(word.word);
            // switchDoneState runs only when the view's selected flag disagrees with the word. A
            // recycled cell that already matches is left alone, and one last used for a learned
            // word is switched back for an unlearned one.
            if (textView.isSelected() != word.isLearned) {
                CommonUtil.switchDoneState(textView);
            }
        }

        @Override
        public int getItemCount() {
            return words.size();
        }
    }
}
