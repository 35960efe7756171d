/*
 * Binds a list of RequestInfo records to list rows, one row per record. Each row shows the
 * record's key, value, message and detail, and gets a state icon chosen from the value. Rows are
 * recycled through a CommitViewHolder stored in each view's tag. Every bind attaches fresh click
 * listeners that toggle the row's reason panel.
 */
package com.qualatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.net.RequestInfo;
import com.qualatra.treasuremap.R;

import java.util.ArrayList;

public class CommitInfoAdapter extends BaseAdapter{
    /**
     * Package-visible so the click listeners can read the record at their position; every element
     * is cast to RequestInfo when bound.
     */
    ArrayList items;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
     */
    public CommitInfoAdapter(Context context, ArrayList arrayList) {
        this.inflater = LayoutInflater.from(context);
        this.items = arrayList;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with a record when the list changes.
        return i;
    }

    /**
     * Matches the state text against three fixed strings. A value that matches none leaves the
     * view's existing background in place, and a null state throws NullPointerException.
     */
    private void setStateBackground(View v,String state) {
    	if(state.equals("通过")) {
    		v.setBackgroundResource(R.drawable.icon_task_pass);
    	}else if(state.equals("待审核")){
    		v.setBackgroundResource(R.drawable.icon_task_audit);
    	}else if(state.equals("不通过")) {
    		v.setBackgroundResource(R.drawable.icon_task_rejected);
    	}
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {
        CommitViewHolder holder;
        if (view == null){
            try{
                // Inflated with no parent, so the inflater does not apply the XML root's layout
                // parameters.
                view = inflater.inflate(R.layout.listview_item_commit_info, null);
            }catch(Exception err){
                AppUtils.log("getView:" + err.getMessage());
            }

            holder = new CommitViewHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.item_name);
            holder.detailView = (TextView) view.findViewById(R.id.item_detail);
            holder.stateView = (TextView) view.findViewById(R.id.item_task_state);
            holder.scoreView = (TextView) view.findViewById(R.id.tv_score_num);
            holder.taskInfoLayout = (LinearLayout) view.findViewById(R.id.layout_taskinfo);
            holder.taskStateLayout = (LinearLayout) view.findViewById(R.id.layout_taskstate);
            holder.reasonLayout = (LinearLayout) view.findViewById(R.id.linear_reason);
            // A newly created row starts with the reason panel hidden; the click listeners toggle
            // it from there.
            holder.reasonLayout.setVisibility(View.GONE);
            view.setTag(holder); 
        } else {
            // A recycled row reuses the views that were looked up when it was first created.
            holder = (CommitViewHolder) view.getTag();
        }
        // Listeners are set on every call so a recycled row acts on its current position
        holder.taskInfoLayout.setOnClickListener(new TaskInfoClickListener(this, i, holder));
        holder.taskStateLayout.setOnClickListener(new TaskStateClickListener(this, i, holder));

        holder.nameView.setText(((RequestInfo)items.get(i)).getKey());
        holder.stateView.setText(((RequestInfo)items.get(i)).getValue());
        holder.detailView.setText(((RequestInfo)items.get(i)).getMessage());
        holder.scoreView.setText(((RequestInfo)items.get(i)).getDetail());
        // Uses the same value shown in the state text, so the icon and the text agree.
        setStateBackground(holder.stateView,((RequestInfo)items.get(i)).getValue());

        return view;
    }
}
