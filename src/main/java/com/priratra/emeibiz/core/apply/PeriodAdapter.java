/*
 * Binds a list of period groups to list rows, each showing the group's period label with a suffix
 * and either the chosen rate description or a please-select prompt. Rows reuse recycled views
 * through a holder stored as the view tag. The adapter keeps the list object it is given, so
 * callers change groups in that list and call notifyDataSetChanged to refresh.
 */
package com.priratra.emeibiz.core.apply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priratra.emeibiz.R;

import java.util.ArrayList;

public class PeriodAdapter extends BaseAdapter {
    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        TextView periodText;
        TextView rateText;
        View divider;
    }

    private Context context;
    private ArrayList<PeriodGroup> periods;

    public PeriodAdapter(Context context, ArrayList<PeriodGroup> periods) {
        this.context = context;
        this.periods = periods;
    }

    @Override
    public int getCount() {
        return periods.size();
    }

    @Override
    public Object getItem(int position) {
        return periods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A null convertView means no row is available for reuse: inflate one and store its holder
        // as the tag; otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_periods, null);

            viewHolder = new ViewHolder();
            viewHolder.periodText = (TextView) convertView.findViewById(R.id.tv_periods);
            viewHolder.rateText = (TextView) convertView.findViewById(R.id.tv_rate);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PeriodGroup group = periods.get(position);
        viewHolder.periodText.setText(group.getPeriodLabel() + context.getString(R.string.period));

        // -1 marks a group with no rate chosen yet; any other value indexes into that group's own
        // RateOption list.
        if (group.getSelectedIndex() == -1) {
            viewHolder.rateText.setText(context.getString(R.string.please_select));
        } else {
            viewHolder.rateText.setText(group.get(group.getSelectedIndex()).getRateDesc());
        }
        // Only the last row hides its divider; the else branch restores it because a recycled view
        // may have come from the last position.
        if (position == periods.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
