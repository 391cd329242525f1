/*
 * Lists TipsExchange content entries. Each row has three text fields, filled from the entry's
 * title, content and "is get" description. The Context given to the constructor inflates every
 * row, so it must be non-null before the first row is created.
 */
package com.syrelia.rednews.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrelia.android.R;
import com.syrelia.rednews.bean.TipsExchange;

import java.util.List;

public class WithdrawalAdapter extends RecyclerView.Adapter<WithdrawalAdapter.MyViewHolder> {
    private Context context;
    private List<TipsExchange.ContentListBean> items;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's Context rather than the parent's, without attaching to
        // the parent.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_withdrawal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Prefixing "" turns each value into text; a null value is shown as "null" instead of
        // throwing.
        holder.typeText.setText("" + items.get(position).getTitle());
        holder.numText.setText("" + items.get(position).getContent());
        holder.stateText.setText("" + items.get(position).getIsGetDescribe());
    }

    public WithdrawalAdapter(Context context, List<TipsExchange.ContentListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return items != null ? items.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView typeText, numText, stateText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.tv_type);
            numText = itemView.findViewById(R.id.tv_num);
            stateText = itemView.findViewById(R.id.tv_state);
        }
    }
}
