/*
 * Feeds a list of SalesmanListItem rows into a list view, each showing an organization's name, a
 * description built from its consultant and salesman counts, and three counters, each with a
 * button beside it. The adapter is also the click listener for every button. getView tags each
 * button with its row's item, so onClick can recover that item and open SpecialOrderListActivity
 * for the organization, with an order type chosen by which button was pressed.
 */
package com.priratra.emeibiz.core.salesmain;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.core.order.SpecialOrderListActivity;

import java.util.ArrayList;

public class OrganizationAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to the list show up after
     * notifyDataSetChanged; item ids are plain positions into it.
     */
    private ArrayList<SalesmanListItem> organizations;

    public OrganizationAdapter(Context context, ArrayList<SalesmanListItem> organizations) {
        this.context = context;
        this.organizations = organizations;
    }

    @Override
    public int getCount() {
        return organizations.size();
    }

    @Override
    public Object getItem(int position) {
        return organizations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrganizationViewHolder holder;
        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder stored as its tag, so findViewById runs only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_organization, null);
            holder = new OrganizationViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.questionPhotoView = (TextView) convertView.findViewById(R.id.tv_question_photo);
            holder.contractView = (TextView) convertView.findViewById(R.id.tv_contract);
            holder.overdueView = (TextView) convertView.findViewById(R.id.tv_overdue);

            holder.questionPhotoButton = convertView.findViewById(R.id.btn_question_photo);
            holder.contractButton = convertView.findViewById(R.id.btn_contract);
            holder.overdueButton = convertView.findViewById(R.id.btn_overdue);

            // All three buttons share this adapter as their listener, so wiring them happens once
            // per inflated row rather than on every bind.
            holder.questionPhotoButton.setOnClickListener(this);
            holder.contractButton.setOnClickListener(this);
            holder.overdueButton.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (OrganizationViewHolder) convertView.getTag();
        }
        SalesmanListItem organization = organizations.get(position);
        // Tags are reset on every bind because a recycled row may have shown another organization;
        // without this, a click would open the wrong organization's orders.
        holder.questionPhotoButton.setTag(organization);
        holder.contractButton.setTag(organization);
        holder.overdueButton.setTag(organization);

        holder.nameView.setText(organization.getOrgName());
        // The format string receives the consultant count first and the salesman count second.
        holder.descView.setText(context.getString(R.string.organization_desc, organization.getConsultantCount(), organization.getSalesmanCount()));

        holder.questionPhotoView.setText(organization.getQuestionPhotoCount());
        holder.contractView.setText(organization.getContractCount());
        holder.overdueView.setText(organization.getOverdueCount());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        SalesmanListItem organization = (SalesmanListItem) v.getTag();
        Intent intent = new Intent(context, SpecialOrderListActivity.class);
        intent.putExtra("ext_key_org_id", organization.getId());
        // The button id picks the order type extra; a click from any other view leaves the type
        // unset and still opens the list with just the organization id.
        switch (v.getId()) {
            case R.id.btn_question_photo:
                intent.putExtra("ext_key_order_type", "QUESTION_PHOTO");
                break;
            case R.id.btn_contract:
                intent.putExtra("ext_key_order_type", "CONTRACT");
                break;
            case R.id.btn_overdue:
                intent.putExtra("ext_key_order_type", "OVERDUE");
                break;
            default:
                break;
        }
        context.startActivity(intent);
    }

    private class OrganizationViewHolder {

        TextView nameView;
        TextView descView;

        TextView questionPhotoView;
        TextView contractView;
        TextView overdueView;

        View questionPhotoButton;
        View contractButton;
        View overdueButton;
    }
}
