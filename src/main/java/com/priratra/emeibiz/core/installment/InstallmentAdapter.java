/*
 * List adapter that renders each Installment as a row whose icon, date column and amount title
 * depend on its state. A warning button on the row opens a dialog with the overdue breakdown. Rows
 * keep a ViewHolder in the view tag, and the Installment is stored on the warning button's tag at
 * every bind, so the single click handler can tell which period was tapped. InstallmentActivity
 * owns and refills the list, then calls notifyDataSetChanged.
 */
package com.priratra.emeibiz.core.installment;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priratra.emeibiz.R;

import java.util.ArrayList;

public class InstallmentAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<Installment> installments;

    /**
     * The most recent dialog; the close button's listener dismisses whatever this field refers to
     * when clicked.
     */
    private Dialog dialog;

    public InstallmentAdapter(Context context, ArrayList<Installment> installments) {
        this.context = context;
        this.installments = installments;
    }

    @Override
    public int getCount() {
        return installments.size();
    }

    @Override
    public Object getItem(int position) {
        return installments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated once and their child views cached in a ViewHolder; recycled rows
        // get it back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_installment, null);
            viewHolder.periodText = (TextView) convertView.findViewById(R.id.tv_period);
            viewHolder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_state);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.dateTitleText = (TextView) convertView.findViewById(R.id.tv_date_title);
            viewHolder.amountText = (TextView) convertView.findViewById(R.id.tv_amount);
            viewHolder.amountTitleText = (TextView) convertView.findViewById(R.id.tv_amount_title);
            viewHolder.warningButton = (ImageView) convertView.findViewById(R.id.btn_warning);
            // The adapter handles every warning button, so the listener is attached only when a
            // row is first created.
            viewHolder.warningButton.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Installment installment = installments.get(position);

        viewHolder.periodText.setText(installment.getPeriod() + "期");
        // Re-tagged on each bind because a recycled button may still carry a previous row's
        // Installment.
        viewHolder.warningButton.setTag(installment);
        // The amount text is the currency symbol string followed by the raw periodAmount,
        // unformatted.
        viewHolder.amountText.setText(context.getString(R.string.rmb_symbol) + installment.getPeriodAmount());
        // The string switch needs a non-null state. A state outside the four listed cases leaves
        // icon, date, titles and button visibility as last bound to this view.
        switch (installment.getState()) {
            case "UNREPAID":
                viewHolder.stateIcon.setImageResource(R.drawable.instalment_weihuan);
                viewHolder.dateText.setText(installment.getRepayDate());
                viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.text_green));
                viewHolder.dateTitleText.setText("还款日");
                viewHolder.amountTitleText.setText("还款额");
                viewHolder.warningButton.setVisibility(View.GONE);
                break;
            case "PAYOFF":
                viewHolder.stateIcon.setImageResource(R.drawable.instalment_yihuan);
                viewHolder.dateText.setText(installment.getRepayDate());
                viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.text_green));
                viewHolder.dateTitleText.setText("还款日");
                viewHolder.amountTitleText.setText("还款额");
                viewHolder.warningButton.setVisibility(View.GONE);
                break;
            // Overdue and bad-debt rows share one layout: the day count in red with a 天 suffix,
            // overdue labels and a visible warning button.
            case "OVERDUE":
            case "BAD_DEBT":
                viewHolder.stateIcon.setImageResource(R.drawable.instalment_yuqi);
                viewHolder.dateText.setText(installment.getOverdueDays() + "天");
                viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.text_red));
                viewHolder.dateTitleText.setText("逾期天数");
                viewHolder.amountTitleText.setText("逾期还款额");
                viewHolder.warningButton.setVisibility(View.VISIBLE);
                break;
        }
        // Runs after the switch, so any row with an overdue detail shows the warning button, even
        // UNREPAID or PAYOFF rows that the switch just hid.
        if (installment.getOverdueDetail() != null) {
            viewHolder.warningButton.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        showOverdueDialog((Installment) v.getTag());
    }

    private void showOverdueDialog(Installment installment) {
        // Without a detail nothing opens, so a button made visible only by an OVERDUE or BAD_DEBT
        // state does nothing on tap.
        if (installment.getOverdueDetail() != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_overdue, null);
            TextView text1 = (TextView) view.findViewById(R.id.tv_1);
            TextView text2 = (TextView) view.findViewById(R.id.tv_2);
            TextView text3 = (TextView) view.findViewById(R.id.tv_3);
            TextView text4 = (TextView) view.findViewById(R.id.tv_4);

            text1.setText(installment.getOverdueDetail().getPeriodAmount());
            text2.setText(installment.getOverdueDetail().getOverdueInterest());
            text3.setText(installment.getOverdueDetail().getOverdueMgmtFee());
            text4.setText(installment.getOverdueDetail().getDerateAmount());

            // The listener reads the dialog field at click time; the field is assigned just below,
            // before the dialog is shown.
            view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog = new Dialog(context, R.style.AlertDialog);
            dialog.setContentView(view);
            dialog.show();
        }
    }

    private class ViewHolder {
        TextView periodText;

        ImageView stateIcon;

        TextView dateText;
        TextView dateTitleText;

        TextView amountText;
        TextView amountTitleText;

        ImageView warningButton;
    }
}
