/*
 * Shows the user's recorded activities: the list is fetched on a background thread and handed to a
 * RecyclerView adapter on the UI thread. Each row shows the date, course, activity name and
 * correct and wrong counts. Tapping a row opens a dialog with that record's detail text.
 */
package xyz.alvevik.yuyiapp;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import xyz.alvevik.yuyiapp.common.CommonUtil;
import xyz.alvevik.yuyiapp.common.MyDialogFragment;
import xyz.alvevik.yuyiapp.model.enums.ActivityName;
import xyz.alvevik.yuyiapp.model.enums.Course;
import xyz.alvevik.yuyiapp.model.model.UserActivityInfo;
import xyz.alvevik.yuyiapp.model.util.DateUtil;

public class UserHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_history);
        setOnClick(() -> {
            closeActivity();
        }, R.id.imageViewBack, R.id.textViewBack);

        runOnBackend(() -> {
            // The whole history is loaded in one call, and the adapter is set only after it
            // returns, so the list stays empty until then.
            List<UserActivityInfo> activities = userApi.getAllActivities(0);
            runOnUiThread(() -> {
                RecyclerView recyclerView = findViewById(R.id.recyclerViewHistoryList);
                RecyclerViewAdapter adapter = new RecyclerViewAdapter(activities);
                recyclerView.setAdapter(adapter);
            });
        });

    }

    public static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.Holder> {

        List<UserActivityInfo> activities;

        public RecyclerViewAdapter(List<UserActivityInfo> activities) {
            this.activities = activities;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_history_item, null);
            Holder holder = new Holder(itemView);

            setScaleClick(itemView, view -> {
                // The position is read when the tap happens, not when the holder is created,
                // because a holder is reused for different rows.
                int position = holder.getAdapterPosition();
                UserActivityInfo info = activities.get(position);
                // Course.valueOf and ActivityName.valueOf throw IllegalArgumentException when the
                // stored string matches no enum constant.
                Course course = Course.valueOf(info.course);
                ActivityName name = ActivityName.valueOf(info.name);

                TextView textViewDetail = new TextView(parent.getContext());
                String detail = info.detail;
                // show only the part listing the mistakes, when present
                detail = detail.indexOf("错误:") > 0 ? detail.substring(detail.indexOf("错误:")) : detail;
                // The cut happens only when the marker appears after the first character; when it
                // is at index 0 or absent, the whole detail is kept.
                textViewDetail.setText(detail);
                textViewDetail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

                // 10 dp is converted to pixels so the padding scales with screen density.
                int padding = CommonUtil.dpToPx(10);
                textViewDetail.setPadding(padding, padding, padding, padding);

                // The title joins the record's date, formatted as yyyy-MM-dd, with the course and
                // activity descriptions.
                MyDialogFragment.show(new AlertDialog
                        .Builder(parent.getContext())
                        .setTitle(String.format("%s，%s%s",
                                DateUtil.toString(info.createTime, "yyyy-MM-dd"),
                                course.desc, name.desc))
                        .setIcon(R.drawable.history_icon)
                        .setView(textViewDetail)
                        .setPositiveButton("关闭", null)
                        .create());
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Rows resolve both enums the same way as the tap handler, so an unknown stored name
            // fails during binding as well.
            UserActivityInfo info = activities.get(position);
            Course course = Course.valueOf(info.course);
            ActivityName name = ActivityName.valueOf(info.name);
            holder.textViewTitle.setText(String.format("%s，%s",
                    DateUtil.toString(info.createTime, "yyyy-MM-dd"), course.desc));
            holder.textViewDetail.setText(String.format("%s，正确：%s，错误：%s",
                    name.desc, info.correctCount, info.wrongCount));
        }

        @Override
        public int getItemCount() {
            return activities.size();
        }

        public static class Holder extends RecyclerView.ViewHolder {

            private TextView textViewTitle;
            private TextView textViewDetail;

            public Holder(View itemView) {
                super(itemView);
                textViewTitle = itemView.findViewById(R.id.textViewTitle);
                textViewDetail = itemView.findViewById(R.id.textViewDetail);
            }
        }
    }

}
