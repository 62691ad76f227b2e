/*
 * Binds Offer items into RecyclerView cards showing a follower count and a star cost. Each holder
 * gets the listener when it is created and reports a tap anywhere on its card as the adapter
 * position, so the receiver looks the offer up in its own list.
 */
package com.tiktok.tikfans.tikgrow.HelperClasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tiktok.tikfans.tikgrow.Models.Offer;
import com.tiktok.tikfans.tikgrow.R;

import java.util.ArrayList;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Offer> offerData;
    private OnOfferClickListener mOnOfferClick;

    //constructor


    public OfferAdapter(Context mContext, ArrayList<Offer> offerData, OnOfferClickListener onOfferClickListener) {
        this.mContext = mContext;
        this.offerData = offerData;
        this.mOnOfferClick = onOfferClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cardview_item_get_followers,viewGroup,false);
        return new MyViewHolder(view,mOnOfferClick);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {

                // getValue is shown as the follower count, so 500 renders as "500 Followers", and
                // getStars is shown as the plain number.
                myViewHolder.followers_nbr.setText(Integer.toString(offerData.get(i).getValue())+" Followers");
                myViewHolder.stars_nbr.setText(Integer.toString(offerData.get(i).getStars()));


    }

    /**
     * Swaps only the list reference; nothing here tells the RecyclerView to redraw.
     */
    public void setOfferData(ArrayList<Offer> offerData) {
        this.offerData = offerData;
    }

    @Override
    public int getItemCount() {
        return offerData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView followers_nbr, stars_nbr;
        LinearLayout use;
        OnOfferClickListener onOfferClickListener;


        public MyViewHolder(@NonNull View itemView, OnOfferClickListener onOfferClickListener) {
            super(itemView);

            followers_nbr = itemView.findViewById(R.id.nbr_followers);
            stars_nbr = itemView.findViewById(R.id.nbr_stars);
            use = itemView.findViewById(R.id.btn_use);

            this.onOfferClickListener = onOfferClickListener;
            // The whole card is the click target, set once when the holder is made, so rebinding
            // does not replace it.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reads the position at tap time, so it stays correct after moves.
            // It can be RecyclerView.NO_POSITION while the adapter is updating.
            onOfferClickListener.OnOfferClick(getAdapterPosition());
        }
    }


    public interface OnOfferClickListener {
        public void OnOfferClick(int position);
    }
}
