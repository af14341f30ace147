/*
 * Binds project records into rows whose background drawable and kaoqin and zhaomu buttons are
 * chosen by the item's state id. Each bind logs the subject, state id and selection, fills the
 * subject and a date range cut to its date part, and then wires both buttons to the listener with
 * the row position. The state chain handles 50, 35, 100, 1000, 20 and 26 and has no final else.
 * Any other state leaves the background and button visibility as the view already had them.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrebex.volunteer.R;
import com.galrebex.volunteer.bean.ProjectBean;

import java.util.List;

public class PmProjectsAdapter extends GenerateListViewBaseAdapter<ProjectBean> {

    /**
     * Log tag for the debug line written on each bind.
     */
    final String TAG = "PmProjectsAdapter";

    public interface IMissionOperationListener {
        void onKaoqinClick(int index);

        void onZhaomuClick(int index);
    }

    IMissionOperationListener listener;

    public PmProjectsAdapter(Context context) {
        super(context);

    }

    public void setMissionOperationListener(IMissionOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Appends to the inherited data list, keeping duplicates and ignoring null. It requests no
     * redraw, so the caller must notify the list.
     */
    public void addDataListAtFoot(List<ProjectBean> lists) {
        if (null != lists) {
            mDatas.addAll(lists);
        }
    }

    @Override
    protected View createView(int position) {
        View view = getLayoutInflater().inflate(R.layout.project_item, null);
        ViewHolder holder = new ViewHolder();

        holder.textView_subject = (TextView) view
                .findViewById(R.id.textView_subject);
        holder.textView_date = (TextView) view.findViewById(R.id.textView_date);
        holder.button_kaoqin = (Button) view.findViewById(R.id.button_kaoqin);
        holder.button_zhaomu = (Button) view.findViewById(R.id.button_zhaomu);
        holder.projectLayout = (RelativeLayout) view.findViewById(R.id.project_wrap);

        view.setTag(holder);

        return view;
    }

    @Override
    protected void fillDataToView(View convertView, final int position) {
        ProjectBean item = getItem(position);

        // Runs on every bind, so one debug line is written for each row shown.
        Log.d(TAG, String.format("%s-state-%d--selection--%d",
                item.getSubject(), item.getStateId(), item.getSelection()));
        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.textView_subject.setText(item.getSubject());
        // A null start date becomes the text "null" through String.valueOf, and a null end date is
        // appended as "null" by StringBuilder.
        holder.textView_date
                .setText(new StringBuilder(String.valueOf(formatDateString(item.getStartDate())))
                        .append("  --  ").append(formatDateString(item.getEndDate()))
                        .toString());

        // Both click handlers read the listener at click time, so it may be set before or after
        // binding; with no listener, clicks do nothing.
        holder.button_kaoqin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onKaoqinClick(position);
                }
            }
        });
        
        holder.button_zhaomu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onZhaomuClick(position);
                }
            }
        });
        
        // 显示正在进行的项目，招募和考勤都可以，
        if (item.getStateId() == 50) {
            holder.projectLayout
                    .setBackgroundResource(R.drawable.bg_ongoing);
            holder.button_kaoqin.setVisibility(android.view.View.VISIBLE);
            holder.button_zhaomu.setVisibility(android.view.View.VISIBLE);
        } else if (item.getStateId() == 35) {     // 只能招募
            holder.projectLayout
                    .setBackgroundResource(R.drawable.project_35);
            holder.button_kaoqin.setVisibility(android.view.View.GONE);
            holder.button_zhaomu.setVisibility(android.view.View.VISIBLE);
        } else if (item.getStateId() == 100) {
            holder.projectLayout
                    .setBackgroundResource(R.drawable.project_100);
            holder.button_kaoqin.setVisibility(android.view.View.VISIBLE);
            holder.button_zhaomu.setVisibility(android.view.View.VISIBLE);
        } else if(item.getStateId() == 1000){
            holder.projectLayout
            .setBackgroundResource(R.drawable.project_1000);
            holder.button_kaoqin.setVisibility(android.view.View.VISIBLE);
            holder.button_zhaomu.setVisibility(android.view.View.VISIBLE);
        }  else if(item.getStateId() == 20 || item.getStateId() == 26 ){   //等待审核或审核未通过
 
            // For states 20 and 26 only the background differs; both buttons are hidden, so no
            // kaoqin or zhaomu action is offered.
            if(item.getStateId() == 20){
                holder.projectLayout
                .setBackgroundResource(R.drawable.waiting_for_coform);
            }else{
                holder.projectLayout
                .setBackgroundResource(R.drawable.conformfail);
            }
            holder.button_kaoqin.setVisibility(android.view.View.GONE);
            holder.button_zhaomu.setVisibility(android.view.View.GONE);
        }
        
    }

    /**
     * Cuts the string at its first space, so "a b" becomes "a". Null, empty or space-free input is
     * returned as given.
     */
    private String formatDateString(String date) {
        if (!TextUtils.isEmpty(date)) {

            int index = date.indexOf(" ");
            if (-1 != index) {
                date = date.substring(0, index);
            }

        }
        return date;
    }

    private class ViewHolder {
        TextView textView_subject;
        TextView textView_date;
        /**
         * projectLayout is the row's wrapping layout, and its background carries the
         * state-dependent drawable.
         */
        RelativeLayout projectLayout;
        Button button_kaoqin;
        Button button_zhaomu;
    }
}
