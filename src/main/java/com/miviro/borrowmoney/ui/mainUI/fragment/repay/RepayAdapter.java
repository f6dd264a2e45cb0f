/*
 * Shows each credit record as one row with an amount title, a creation time and a status label
 * whose text and colour depend on the record's status code. The item list and the optional click
 * listener come from BaseRecycleViewAdapter; rows are inflated from repay_item, and tapping one
 * hands the position and the whole list to that listener.
 */
package com.miviro.borrowmoney.ui.mainUI.fragment.repay;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseRecycleViewAdapter;
import com.miviro.borrowmoney.ui.mainUI.fragment.repay.bean.RepayItemBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;

public class RepayAdapter extends BaseRecycleViewAdapter<RepayAdapter.RepayItemViewHolder, RepayItemBean.DataBean.CreditRecordsBean> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * The inflater is built once from the context and reused for every row; the context also
     * resolves the status colours.
     */
    public RepayAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RepayItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.repay_item, parent, false);
        return new RepayItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RepayItemViewHolder holder, final int position) {
        RepayItemBean.DataBean.CreditRecordsBean bean = list.get(position);
        // The pattern always keeps two decimals and at least one integer digit, so a balance of
        // "1500" shows as 借款1500.00元 and "0.5" as 借款0.50元.
        DecimalFormat df = new DecimalFormat("######0.00");
        // getBalance must hold a number; Double.parseDouble throws NumberFormatException on other
        // text and NullPointerException on null.
        double balance = Double.parseDouble(bean.getBalance());
        holder.tv_title.setText("借款" + df.format(balance) + "元");
        if (!TextUtils.isEmpty(bean.getCreatedTime())) {
            // Only the first 19 characters are shown, for example a yyyy-MM-dd HH:mm:ss prefix; a
            // non-empty time shorter than 19 characters throws StringIndexOutOfBoundsException.
            holder.tv_time.setText(bean.getCreatedTime().substring(0, 19));
        }

        // Codes "1" and "2" each have their own colour; the other known codes share one. "8" has
        // no entry. An unknown code shows its raw text in that shared colour.
        if (bean.getStatus().equals("1")) {
            holder.tv_status.setText("待审核");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.repayitemstatus));
        } else if (bean.getStatus().equals("2")) {
            holder.tv_status.setText("待放款");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.repayitemstatusdelay));
        } else if (bean.getStatus().equals("3")) {
            holder.tv_status.setText("待还款");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.repayitemsstatusother));
        } else if (bean.getStatus().equals("4")) {
            holder.tv_status.setText("审核失败");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.repayitemsstatusother));
        } else if (bean.getStatus().equals("5")) {
            holder.tv_status.setText("已还款");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.repayitemsstatusother));
        } else if (bean.getStatus().equals("6")) {
            holder.tv_status.setText("已逾期");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.repayitemsstatusother));
        } else if (bean.getStatus().equals("7")) {
            holder.tv_status.setText("逾期还款");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.repayitemsstatusother));
        } else if (bean.getStatus().equals("9")) {
            holder.tv_status.setText("受理中");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.repayitemsstatusother));
        } else if (bean.getStatus().equals("10")) {
            holder.tv_status.setText("受理失败");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.repayitemsstatusother));
        } else if (bean.getStatus().equals("11")) {
            holder.tv_status.setText("放款失败");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.repayitemsstatusother));
        } else {
            holder.tv_status.setText(bean.getStatus());
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.repayitemsstatusother));
        }

        // The listener is read at bind time, so one set after a row was bound reaches that row
        // only when it is bound again; the reported position is the one captured at that bind.
        if (onAdapterItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterItemClickListener.onItemClick(v, position, list);
                }
            });
        }
    }

    /**
     * Returns whatever BaseRecycleViewAdapter gives; onCreateViewHolder ignores viewType and
     * always inflates repay_item.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // list must be non-null before the RecyclerView asks for the count.
        return list.size();
    }

    class RepayItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_status;
        private View itemView;

        public RepayItemViewHolder(View itemView) {
            super(itemView);
            // AutoUtils.autoSize scales the row before its text views are looked up; the itemView
            // field hides ViewHolder's own itemView but holds the same view.
            AutoUtils.autoSize(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            this.itemView = itemView;
        }
    }

}
