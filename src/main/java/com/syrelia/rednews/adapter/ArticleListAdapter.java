/*
 * Binds a list of article entries to rows of the item_article layout. Each row shows the title, a
 * price range converted from hundredths, a Glide-loaded cover and an optional label styled by the
 * entry's type. Type 3 also shows a play icon. Tapping a row marks the entry opened, greys its
 * title and starts MainActivity with "showType" and the entry's id. The Context captured when rows
 * are created is reused for image loading, clearing and the launch, so binding relies on
 * onCreateViewHolder having run first.
 */
package com.syrelia.rednews.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrelia.android.R;
import com.syrelia.rednews.MainActivity;
import com.syrelia.rednews.bean.ArticleList;

import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ArticleViewHolder> {

    /**
     * ARGB colour for the label of type 2 entries; blueColor below is used for every other type.
     */
    private int highlightColor = 0xFFFF726F;
    private int blueColor = 0xFF80BCFF;

    private int titleColor = 0xFF1A1A1A;

    private Boolean selected = false;

    /**
     * Kept by reference as passed in; getItemCount treats null as empty, while onBindViewHolder
     * indexes it directly.
     */
    private List<ArticleList.DataBean.ListBean> articles;

    private Context context;

    public ArticleListAdapter(List<ArticleList.DataBean.ListBean> articles) {
        this.articles = articles;
    }

    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored so that onViewRecycled, onBindViewHolder and the click handler all have a Context
        // to use.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_article, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull ArticleViewHolder holder) {
        super.onViewRecycled(holder);
        ImageView imageView = holder.coverImage;
        if (imageView != null) {
            // Clearing the request when a row is recycled stops a pending load from landing in an
            // image view that is now bound to another entry.
            Glide.with(context).clear(imageView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleViewHolder holder, final int position) {
        final ArticleList.DataBean.ListBean article = articles.get(position);

        holder.titleText.setText(article.getTitle());
        // Reset on every bind because a recycled row may still be grey from an opened entry; the
        // check on isOpen below greys it again only when this entry is opened.
        holder.titleText.setTextColor(titleColor);

        // Both prices are divided by 100 and shown to two decimals: a view price of 150 and a max
        // of 300 display as "1.50 - 3.00元/阅读".
        holder.priceText.setText(String.format("%.2f - %.2f元/阅读", article.getViewPrice()/100d, article.getMaxViewPrice()/100d));

        // The cover list itself is the Glide model; default_pic shows until the load finishes or
        // when it fails.
        Glide.with(context).load(article.getCoverImgList()).apply(new RequestOptions().placeholder(R.drawable.default_pic)).into(holder.coverImage);

        // A null or empty label hides the label view with GONE, so it takes no space in the row.
        if (article.getLabel()!=null&&article.getLabel().length()>0) {
            holder.highText.setText(article.getLabel());
            holder.highText.setVisibility(View.VISIBLE);
        } else {
            holder.highText.setVisibility(View.GONE);
        }
        // The read count is always hidden but keeps its space, since INVISIBLE still lays the view
        // out.
        holder.readNumText.setVisibility(View.INVISIBLE);

        if(article.isOpen()){
            holder.titleText.setTextColor(Color.GRAY);
        }

        try {
            // Every branch sets the play icon's visibility, so a recycled row never keeps a stale
            // icon. Type 2 gets the red border and colour; every other type gets the blue one.
            if (article.getType() == 2) {
                holder.playIcon.setVisibility(View.GONE);
                holder.highText.setBackgroundResource(R.drawable.textview_border);
                holder.highText.setTextColor(highlightColor);
            } else if (article.getType() == 3) {//视频
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.highText.setBackgroundResource(R.drawable.textview_border_blue);
                holder.highText.setTextColor(blueColor);
            }else {
                holder.playIcon.setVisibility(View.GONE);
                holder.highText.setBackgroundResource(R.drawable.textview_border_blue);
                holder.highText.setTextColor(blueColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener closes over this row's entry and holder. Setting open on the list item lets
        // a later rebind of this position keep the title grey.
        holder.itemView.setOnClickListener(view -> {
                    article.setOpen(true);
                    holder.titleText.setTextColor(Color.GRAY);
                    Intent intent = new Intent(context, MainActivity.class);

                    intent.putExtra("showType", "article/detail");

                    intent.putExtra("id", article.getId());
                    context.startActivity(intent);

            });
    }


    @Override
    public int getItemCount() {
        return articles == null ? 0 : articles.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does no view lookups.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView priceText;
        TextView highText;
        TextView readNumText;
        ImageView coverImage;
        ImageView playIcon;

        public ArticleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.record_list_1t_title);
            highText = itemView.findViewById(R.id.record_list_item_1t_high);
            priceText = itemView.findViewById(R.id.record_list_item_1t_price);
            readNumText = itemView.findViewById(R.id.record_list_item_1t_read_num);
            coverImage = itemView.findViewById(R.id.record_list_1t_image);
            playIcon = itemView.findViewById(R.id.iv_play);
        }
    }
}
