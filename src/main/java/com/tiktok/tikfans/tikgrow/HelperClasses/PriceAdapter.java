/*
 * Binds Price items into RecyclerView cards labelled with a dollar price and a star count, and
 * reports buy taps to an OnPriceClickListener as a list position. Two handlers lead to OnBuyClick:
 * one on the inner card, set at each bind, and one on the item view, set when the holder is made.
 */
package com.tiktok.tikfans.tikgrow.HelperClasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tiktok.tikfans.tikgrow.Models.Price;
import com.tiktok.tikfans.tikgrow.R;

import java.util.List;

public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.MyViewHolder> {
    private Context mContext;
    private List<Price> mData;
    private OnPriceClickListener onPriceClickListener;

    //constructor


    public PriceAdapter(Context mContext, List<Price> mData, OnPriceClickListener onPriceClickListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.onPriceClickListener = onPriceClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cardview_item_buy_stars,viewGroup,false);
        return new MyViewHolder(view,onPriceClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {

        // A price of 5 and 100 stars render as "$5 - 100 Stars". Both values are ints, so no cents
        // are shown.
        myViewHolder.price.setText("$"+Integer.toString(mData.get(position).getPrice())+" - "+Integer.toString(mData.get(position).getStars())+" Stars");
        myViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, which holds until the row is bound
                // again.
                onPriceClickListener.OnBuyClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView price;
        RelativeLayout cardView;
        OnPriceClickListener onPriceClickListener;

        public MyViewHolder(@NonNull View itemView,OnPriceClickListener onPriceClickListener) {
            super(itemView);

            price = itemView.findViewById(R.id.price_txtv);
            cardView = itemView.findViewById(R.id.cardview_id);

            this.onPriceClickListener = onPriceClickListener;
            // A tap on the item view outside the inner card lands here and reports the position at
            // tap time instead.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Can pass RecyclerView.NO_POSITION while the adapter is updating.
            onPriceClickListener.OnBuyClick(getAdapterPosition());
        }
    }

    public interface OnPriceClickListener {
        public void OnBuyClick(int position);
    }
}
