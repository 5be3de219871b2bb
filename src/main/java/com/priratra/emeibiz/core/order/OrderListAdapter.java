/*
 * Binds a list of order records into reusable list rows and sends taps on each row's links to
 * follow-up screens. getView inflates a row once, caches its child views in a ViewHolder kept as
 * the row's tag, then on every bind resets key parts to visible and hides or relabels them by the
 * order's state, sub-state, upload flags and whether AppType reports a salesman. Each clickable
 * child is tagged with its row position, and onClick reads that tag back to find the order and
 * open a profile screen, a call dialog, or an upload or web screen for a result. The row binding
 * and the click handler share the constructor's orders list and context.
 */
package com.priratra.emeibiz.core.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.core.app.AppType;
import com.priratra.emeibiz.core.personalcenter.OrgUserInfoActivity;
import com.priratra.emeibiz.core.personalcenter.SaleUserInfoActivity;
import com.priratra.emeibiz.core.upload.PicUploadActivity;
import com.priratra.emeibiz.core.webview.WebActivity;
import com.priratra.emeibiz.view.CallConfirmDialog;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	/**
	 * Held by reference and read directly by getCount, getItem and onClick, so the position tags
	 * set in getView index into this same list.
	 */
	private ArrayList<OrderItem> orders;

	public OrderListAdapter(Context context, ArrayList<OrderItem> orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than identifying an
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row: views are looked up and listeners attached once,
		// and later binds reuse the holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order, null);
			holder = new ViewHolder();
			holder.stateView = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			holder.customerNameView = (TextView) convertView
					.findViewById(R.id.tv_customer_name);
			holder.salesmanLayout = convertView
					.findViewById(R.id.ll_salesman);
			holder.salesmanNameView = (TextView) convertView
					.findViewById(R.id.tv_salesman_name);
			holder.itemView = (TextView) convertView.findViewById(R.id.tv_item);
			holder.callConsultantView = convertView
					.findViewById(R.id.tv_call_consultant);
			holder.dividerView = convertView.findViewById(R.id.divider);
			holder.amountLayout = convertView.findViewById(R.id.ll_amount);
			holder.amountView = (TextView) convertView
					.findViewById(R.id.tv_amount);
			holder.amountTitleView = (TextView) convertView
					.findViewById(R.id.tv_amount_title);
			holder.depositAmountLayout = convertView
					.findViewById(R.id.ll_deposit_amount);
			holder.depositAmountView = (TextView) convertView
					.findViewById(R.id.tv_deposit_amount);
			holder.orderTypeDescView = (TextView) convertView
					.findViewById(R.id.tv_order_type_desc);
			holder.buttonLayout = convertView.findViewById(R.id.ll_btn);
			holder.photoView = (TextView) convertView
					.findViewById(R.id.tv_photo);
			holder.questionView = (TextView) convertView
					.findViewById(R.id.tv_question);
			holder.contractView = (TextView) convertView
					.findViewById(R.id.tv_contract);
			holder.invoiceView = (TextView) convertView
					.findViewById(R.id.tv_invoice);

			// One listener serves every row; onClick tells buttons apart by view id and rows apart
			// by the position tag written at bind time.
			holder.customerNameView.setOnClickListener(this);
			holder.salesmanNameView.setOnClickListener(this);
			holder.callConsultantView.setOnClickListener(this);
			holder.photoView.setOnClickListener(this);
			holder.questionView.setOnClickListener(this);
			holder.contractView.setOnClickListener(this);
			holder.invoiceView.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderItem item = orders.get(position);

		// Tags are rewritten on every bind because a recycled row may have shown another position;
		// a stale tag would open the wrong order.
		holder.customerNameView.setTag(position);
		holder.salesmanNameView.setTag(position);
		holder.callConsultantView.setTag(position);
		holder.photoView.setTag(position);
		holder.questionView.setTag(position);
		holder.contractView.setTag(position);
		holder.invoiceView.setTag(position);

		// These views may have been hidden while the recycled row showed an earlier order, so they
		// start visible and the rules below hide them again.
		holder.callConsultantView.setVisibility(View.VISIBLE);
		holder.dividerView.setVisibility(View.VISIBLE);
		holder.amountLayout.setVisibility(View.VISIBLE);
		holder.orderTypeDescView.setVisibility(View.VISIBLE);
		holder.buttonLayout.setVisibility(View.VISIBLE);

		// orderState
		if (!TextUtils.isEmpty(item.getSubStateStr())
				&& !"null".equalsIgnoreCase(item.getSubStateStr())) {
			holder.stateView.setText(item.getSubStateStr());
		} else {
			holder.stateView.setText(item.getStateStr());
		}
		// 设置状态背景颜色
		if ("\u5df2\u903e\u671f".equals(holder.stateView.getText().toString())) {
			holder.stateView.setBackgroundResource(R.drawable.state_bg_red);
		} else if ("REPAID".equals(item.getState())) {
			holder.stateView.setBackgroundResource(R.drawable.state_bg_green);
		} else {
			holder.stateView.setBackgroundResource(R.drawable.state_bg_brown);
		}

		// createTime
		holder.dateView.setText(item.getCreateTime());

		// customerName + consultantMobile
		holder.customerNameView.setText(item.getRealName() + " "
				+ context.getString(R.string.arrow));
		// Salesman rows hide the salesman line and show the call link unless the order is
		// CANCELLED; other rows show the salesman name and never the call link.
		if (AppType.isSalesman()) {
			holder.salesmanLayout.setVisibility(View.GONE);
			// A String switch throws NullPointerException on a null value, so getState must not
			// return null here or in the later switches.
			switch (item.getState()) {
			case "CANCELLED":
				// 已取消的订单隐藏“咨询顾问电话”入口
				holder.callConsultantView.setVisibility(View.GONE);
				break;
			default:
				holder.callConsultantView.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			holder.salesmanLayout.setVisibility(View.VISIBLE);
			holder.salesmanNameView.setText(item.getServiceName() + " "
					+ context.getString(R.string.arrow));
			holder.callConsultantView.setVisibility(View.GONE);
		}

		// item
		holder.itemView.setText(item.getProjectName());

		// amount
		switch (item.getState()) {
		case "INPUTTING":
		case "SUBMITTED":
		case "PROCESSING":
		case "REJECTED":
			holder.amountView.setText(item.getApplyAmount());
			holder.amountTitleView.setText("\u7533\u8bf7\u91d1\u989d");
			break;
		default:
			holder.amountView.setText(item.getApprovedAmount());
			holder.amountTitleView.setText("\u6279\u6838\u91d1\u989d");
			break;

		}

		// 逾期金额、业务类型
		if (AppType.isSalesman()) {
			switch (item.getState()) {
			case "SIGNED":
			case "FINAL_PROCESSING":
			case "FINAL_ACCEPTED":
			case "LOAN":
			case "REPAYING":
			case "REPAID":
			case "CANCELLED":
				holder.depositAmountLayout.setVisibility(View.VISIBLE);
				holder.orderTypeDescView.setVisibility(View.VISIBLE);
				holder.depositAmountView.setText(item.getDepositAmount());
				holder.orderTypeDescView.setText(item.getOrderTypeDesc());
				break;
			default:
				holder.depositAmountLayout.setVisibility(View.GONE);
				holder.orderTypeDescView.setVisibility(View.GONE);
				break;
			}
			if (item.isOverdue()) {
				holder.depositAmountLayout.setVisibility(View.VISIBLE);
				holder.orderTypeDescView.setVisibility(View.VISIBLE);
				holder.depositAmountView.setText(item.getDepositAmount());
				holder.orderTypeDescView.setText(item.getOrderTypeDesc());
			}
		} else {
            holder.depositAmountLayout.setVisibility(View.GONE);
            holder.orderTypeDescView.setVisibility(View.GONE);
		}

		// 根据hasDeposit判断是否隐藏逾期金额
		if (!item.isHasDeposit()) {
			holder.depositAmountLayout.setVisibility(View.GONE);
		}
        //如果业务类型字段为"null",则隐藏
        if ("null".equalsIgnoreCase(item.getOrderTypeDesc())) {
            holder.orderTypeDescView.setVisibility(View.GONE);
        }

		// 各种资料的上传或查看按钮
		if (AppType.isSalesman()) {// 合照、合同图片、问卷、发票点击入口
			// 合照、问卷显示入口
			holder.photoView.setVisibility(View.VISIBLE);
			holder.questionView.setVisibility(View.VISIBLE);
			// 合同图片显示入口
			holder.contractView.setVisibility(View.VISIBLE);
			holder.invoiceView.setVisibility(View.VISIBLE);

            // 合照是否已上传
            if (item.isPhotoUploaded()) {
                // The finished photo label ends with a check mark, and onClick ignores taps on
                // this link once the photo is uploaded.
                holder.photoView.setText("\u5408\u7167\u5df2\u4f20 "
                        + context.getString(R.string.check_mark));
                holder.photoView.setTextColor(context.getResources().getColor(
                        R.color.text_green));
            } else {
                holder.photoView.setText("\u4e0a\u4f20\u5408\u7167 "
                        + context.getString(R.string.arrow));
                holder.photoView.setTextColor(context.getResources().getColor(
                        R.color.text_gold));
            }

			// 问卷是否已提交
			if (item.isQuestionnaireSubmitted()) {
				holder.questionView.setText("\u95ee\u5377\u5df2\u586b "
						+ context.getString(R.string.check_mark));
				holder.questionView.setTextColor(context.getResources()
						.getColor(R.color.text_green));
			} else {
				holder.questionView.setText("\u586b\u5199\u95ee\u5377 "
						+ context.getString(R.string.arrow));
				holder.questionView.setTextColor(context.getResources()
						.getColor(R.color.text_gold));
			}

			// 合同是否已上传
			if (item.isContractUploaded()) {
				holder.contractView.setText("\u67e5\u770b\u5408\u540c "
						+ context.getString(R.string.arrow));
				holder.contractView.setTextColor(context.getResources()
						.getColor(R.color.text_green));
			} else {
				holder.contractView.setText("\u4e0a\u4f20\u5408\u540c "
						+ context.getString(R.string.arrow));
				holder.contractView.setTextColor(context.getResources()
						.getColor(R.color.text_gold));
			}

			// 发票是否已上传
			if (item.isInvoiceUploaded()) {
				holder.invoiceView.setText("\u67e5\u770b\u53d1\u7968 "
						+ context.getString(R.string.arrow));
				holder.invoiceView.setTextColor(context.getResources()
						.getColor(R.color.text_green));
			} else {
				holder.invoiceView.setText("\u4e0a\u4f20\u53d1\u7968 "
						+ context.getString(R.string.arrow));
				holder.invoiceView.setTextColor(context.getResources()
						.getColor(R.color.text_gold));
			}
		} else {
            // 合照、问卷、合同按钮不显示
            holder.photoView.setVisibility(View.INVISIBLE);
            holder.questionView.setVisibility(View.INVISIBLE);
            holder.contractView.setVisibility(View.INVISIBLE);
			// 合同图片
            holder.invoiceView.setVisibility(View.VISIBLE);

			// 上传合同
            if (item.isContractUploaded()) {
                holder.invoiceView.setText("\u67e5\u770b\u5408\u540c "
                        + context.getString(R.string.arrow));
                holder.invoiceView.setTextColor(context.getResources()
                        .getColor(R.color.text_green));
            } else {
                holder.invoiceView.setText("\u4e0a\u4f20\u5408\u540c "
                        + context.getString(R.string.arrow));
                holder.invoiceView.setTextColor(context.getResources()
                        .getColor(R.color.text_gold));
            }
		}

		// 驳回或终审驳回时不显示底部按钮
		if ("REJECTED".equals(item.getState())
				|| "FINAL_REJECTED".equals(item.getState())) {
			holder.buttonLayout.setVisibility(View.GONE);
		}

		// 如果是已取消的订单(退款除外)不显示“底部按钮” & “咨询顾问电话” & “分割线” & “金额” & “业务类型”
		if ("CANCELLED".equals(item.getState())) {
			holder.buttonLayout.setVisibility(View.GONE);
			if (!"REFUNDED".equals(item.getSubState())) {
				holder.callConsultantView.setVisibility(View.GONE);
				holder.dividerView.setVisibility(View.GONE);
				holder.amountLayout.setVisibility(View.GONE);
				holder.orderTypeDescView.setVisibility(View.GONE);
				holder.buttonLayout.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Caches child views of one row so rebinding skips repeated findViewById lookups.
	 */
	private class ViewHolder {
		TextView stateView;
		TextView dateView;
		TextView customerNameView;
		View salesmanLayout;
		TextView salesmanNameView;
		TextView itemView;
		View callConsultantView;// 咨询顾问电话入口
		View dividerView;
		View amountLayout;
		TextView amountView;
		TextView amountTitleView;
		View depositAmountLayout;
		TextView depositAmountView;
		TextView orderTypeDescView;
		View buttonLayout;
		TextView photoView;
		TextView questionView;
		TextView contractView;
		TextView invoiceView;
	}

	@Override
	public void onClick(View v) {
		// The tag holds the Integer position set in getView for the row that was tapped.
		int position = (Integer) v.getTag();
		OrderItem item = orders.get(position);
		switch (v.getId()) {
		case R.id.tv_customer_name:
			// Salesmen open a profile screen keyed by the order serial number; others get the
			// name, mobile and city passed directly as extras.
			if (AppType.isSalesman()) {
				// 跳转到用户信息
				Intent userInfoIntent = new Intent(context,
						SaleUserInfoActivity.class);
				userInfoIntent.putExtra("ext_key_order_sn", item.getSn());
				context.startActivity(userInfoIntent);
			} else {
				Intent userInfoIntent = new Intent(context,
						OrgUserInfoActivity.class);
				userInfoIntent
						.putExtra("realName", item.getRealName());
				userInfoIntent.putExtra("mobile", item.getMobile());
				userInfoIntent.putExtra("city", item.getCity());
				context.startActivity(userInfoIntent);
			}
			break;
		case R.id.tv_salesman_name:
			// Numbers that are empty or the literal "null" leave the tap with no effect.
			if (!TextUtils.isEmpty(item.getServiceMobile())
					&& !"null".equalsIgnoreCase(item.getServiceMobile())) {
				new CallConfirmDialog(context).show("\u662f\u5426\u62e8\u6253\u4e1a\u52a1\u5458\u7535\u8bdd",
						item.getServiceMobile());
			}
			break;
		case R.id.tv_call_consultant:
			if (!TextUtils.isEmpty(item.getConsultantMobile())
					&& !"null".equalsIgnoreCase(item.getConsultantMobile())) {
				new CallConfirmDialog(context).show("\u662f\u5426\u62e8\u6253\u54a8\u8be2\u5e08\u7535\u8bdd",
						item.getConsultantMobile());
			}
			break;
		case R.id.tv_photo:
			// 合照是否已上传
			if (!item.isPhotoUploaded()) {
				Intent i = new Intent(context, PicUploadActivity.class);
				i.putExtra("ext_key_order_sn", item.getSn());
				i.putExtra("ext_key_upload_type", "USERPHOTO");
				i.putExtra("ext_key_position", position);
				((Activity) context).startActivityForResult(i,
						901);
			}
			break;
		case R.id.tv_question:
			// 问卷是否已提交
			if (!item.isQuestionnaireSubmitted()) {
				// Builds a relative path with a trailing "&"; for userId 7 and serial "A1" it
				// yields "/questionnaire.html?userId=7&orderSn=A1&".
				StringBuilder url = new StringBuilder();
				url.append("/questionnaire.html").append("?")
						.append("userId=").append(item.getUserId())
						.append("&orderSn=").append(item.getSn()).append("&");
				Intent i = new Intent(context, WebActivity.class);
				i.putExtra("url", url.toString());
				i.putExtra("title", context.getString(R.string.question));
				i.putExtra("hasParameter", true);
				i.putExtra("ext_key_position", position);
				((Activity) context).startActivityForResult(i,
						902);
			}
			break;
		case R.id.tv_contract:
			{
				// Opens the upload screen whether or not a contract exists, so the green view
				// label and the gold upload label both lead here.
				Intent i = new Intent(context, PicUploadActivity.class);
				i.putExtra("ext_key_order_sn", item.getSn());
				i.putExtra("ext_key_upload_type", "CONTRACT");
				i.putExtra("ext_key_position", position);
				((Activity) context).startActivityForResult(i,
						901);
			}
			break;
		case R.id.tv_invoice:
			// Salesmen upload an INVOICE; other users upload a CONTRACT, matching the contract
			// label this link shows for them.
			if (AppType.isSalesman()) {
				Intent i = new Intent(context, PicUploadActivity.class);
				i.putExtra("ext_key_order_sn", item.getSn());
				i.putExtra("ext_key_upload_type", "INVOICE");
				i.putExtra("ext_key_position", position);
				((Activity) context).startActivityForResult(i,
						901);
			} else {
				Intent i = new Intent(context, PicUploadActivity.class);
				i.putExtra("ext_key_order_sn", item.getSn());
				i.putExtra("ext_key_upload_type", "CONTRACT");
				i.putExtra("ext_key_position", position);
				((Activity) context).startActivityForResult(i,
						901);
			}
			break;
		default:
			break;
		}

	}
}
