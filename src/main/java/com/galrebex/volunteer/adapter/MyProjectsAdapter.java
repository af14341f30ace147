/*
 * Binds project records into list rows showing the subject, the state text, a date range cut to
 * its date part and a kaoqin button. Whether that button shows comes from shouldShowKaoqinButton,
 * which combines the constructor's userType and selection strings with the item's state id. Clicks
 * report only the row position to the listener given to setMissionOperationListener.
 */
package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrebex.volunteer.R;
import com.galrebex.volunteer.bean.ProjectBean;

import java.util.List;

public class MyProjectsAdapter extends GenerateListViewBaseAdapter<ProjectBean> {

    public interface IMissionOperationListener {
        void onKaoqinClick(int index);
    }

    IMissionOperationListener listener;
    boolean showKaoqinButton = true;
    String selection;
    String userType;

    public MyProjectsAdapter(Context context, String selection, String userType) {
        super(context);

        this.selection = selection;
        this.userType = userType;
    }

    public void setShowKaoqinButton(boolean showKaoqinButton) {
        this.showKaoqinButton = showKaoqinButton;
    }

    /**
     * Returns false when userType equals MANAGER_HIDDEN ignoring case, or when the state id is 35
     * and selection is "4" or "1"; otherwise returns true. For example, state 35 with selection
     * "2" shows the button, while state 35 with selection "1" hides it. selection is read only
     * when the state id is 35, so it must be non-null in that case.
     */
    private boolean shouldShowKaoqinButton(int position) {
        boolean result = false;

        if (TextUtils.isEmpty(userType) || !userType.equalsIgnoreCase("MANAGER_HIDDEN")) {
            ProjectBean item = getItem(position);
            if (item.getStateId() == 35 && selection.equalsIgnoreCase("4")) {

            } else if (item.getStateId() == 35 && selection.equalsIgnoreCase("1")) {

            } else {
                result = true;
            }
        }

        return result;
    }

    public void setMissionOperationListener(IMissionOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Appends to the inherited data list and keeps duplicates; a null list is ignored. No redraw
     * is requested here, so the caller must notify the list itself.
     */
    public void addDataListAtFoot(List<ProjectBean> lists) {
        if (null != lists) {
            mDatas.addAll(lists);
        }
    }

    @Override
    protected View createView(int position) {
        View view = getLayoutInflater().inflate(R.layout.my_project_item, null);
        ViewHolder holder = new ViewHolder();

        holder.textView_subject = (TextView) view
                .findViewById(R.id.textView_subject);
        holder.textView_state = (TextView) view
                .findViewById(R.id.textView_state);
        holder.textView_date = (TextView) view.findViewById(R.id.textView_date);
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
        // String.valueOf turns a null start date into the text "null", and StringBuilder appends a
        // null end date the same way.
        holder.textView_date
                .setText(new StringBuilder(String.valueOf(formatDateString(item.getStartDate())))
                        .append("  --  ").append(formatDateString(item.getEndDate()))
                        .toString());

        // Visibility is set in both branches, so the button always follows the current item.
        if (shouldShowKaoqinButton(position) == false) {
            holder.button_kaoqin.setVisibility(android.view.View.GONE);
        } else {
            holder.button_kaoqin.setVisibility(android.view.View.VISIBLE);
        }

        // The listener field is read at click time, so a listener set after binding still gets
        // clicks; the index passed is the position bound into this view.
        holder.button_kaoqin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onKaoqinClick(position);
                }
            }
        });
    }

    /**
     * Keeps only the text before the first space, so "a b c" becomes "a". Null, empty or
     * space-free strings come back unchanged.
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
        TextView textView_state;
        TextView textView_date;
        Button button_kaoqin;
    }
}
