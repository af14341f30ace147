/*
 * Binds project records into rows showing the subject, the state text and the start and end dates
 * as given. The kaoqin and zhaomu buttons report the row position to an optional listener. Button
 * visibility is never changed here, and dates are not cut to their date part.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrebex.volunteer.R;
import com.galrebex.volunteer.bean.ProjectBean;

import java.util.List;

public class ProjectsAdapter extends GenerateListViewBaseAdapter<ProjectBean> {

    public interface IMissionOperationListener {
        void onKaoqinClick(int index);

        void onZhaomuClick(int index);
    }

    IMissionOperationListener listener;

    public ProjectsAdapter(Context context) {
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
        holder.textView_state = (TextView) view
                .findViewById(R.id.textView_state);
        holder.textView_date = (TextView) view.findViewById(R.id.textView_date);
        holder.button_zhaomu = (Button) view.findViewById(R.id.button_zhaomu);
        holder.button_kaoqin = (Button) view.findViewById(R.id.button_kaoqin);

        view.setTag(holder);

        return view;
    }

    @Override
    protected void fillDataToView(View convertView, final int position) {
        ProjectBean item = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.textView_subject.setText(item.getSubject());
        holder.textView_state.setText(item.getState());
        // Dates are printed whole, including any time part, and a null date prints as "null".
        holder.textView_date
                .setText(new StringBuilder(String.valueOf(item.getStartDate()))
                        .append("  --  ").append(item.getEndDate()).toString());

        // The listener field is read at click time, so setMissionOperationListener may be called
        // before or after binding; without a listener, taps do nothing.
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
    }

    private class ViewHolder {
        TextView textView_subject;
        TextView textView_state;
        TextView textView_date;
        Button button_zhaomu;
        Button button_kaoqin;
    }
}
