/*
 * Backs a card list in which each card shows a user's name and cover image, with skip and follow
 * buttons. getView inflates or reuses a row, fills it from the CardItem at that position, and
 * sends both button taps to one OnSkipClickListener with that card's username. Picasso loads the
 * images. The static bitmap helpers decode local resources at a reduced sample size in two passes.
 */
package com.tiktok.tikfans.tikgrow.HelperClasses;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tiktok.tikfans.tikgrow.Models.CardItem;
import com.tiktok.tikfans.tikgrow.R;

import java.util.List;

public class CardsAdapter extends BaseAdapter {

    /**
     * The list is held by reference, so changes the caller makes to it show up on the next
     * getCount and getView.
     */
    private List<CardItem> data;
    private Context context;
    private OnSkipClickListener onSkipClickListener;
    private static final int AVATAR_WIDTH = 150;
    private static final int AVATAR_HEIGHT = 300;

    public CardsAdapter(Context context, List<CardItem> data, OnSkipClickListener onSkipClickListener) {
        this.data = data;
        this.context = context;
        this.onSkipClickListener = onSkipClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CardItem getItem(int i) {
        // Returns null for any index at or past the end instead of throwing.
        if (data.size() > i)
            return data.get(i);
        else
            return null;
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so an item's id shifts when earlier items are removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // is stored as the tag. Otherwise the stored holder is reused, so findViewById runs once
        // per row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.card_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.username.setText("@" + getItem(position).getUsername());
        // Listeners are set again on every bind because a recycled row would otherwise keep
        // reporting the username of the position it showed before.
        holder.skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipClickListener.OnSkipClick(getItem(position).getUsername());

            }
        });
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipClickListener.OnFollowClick(getItem(position).getUsername());

            }
        });
        // Picasso shows the pic drawable while loading and when loading fails. A new load into the
        // same ImageView replaces one still pending from the row's previous position.
        Picasso.with(holder.avatar.getContext())
                .load(getItem(position).getCover())
                .placeholder(R.drawable.pic)
                .error(R.drawable.pic)
                .into(holder.avatar);


        return convertView;
    }

    private class ViewHolder {
        private ImageView avatar;
        private TextView username;
        private Button skip;
        private Button follow;

        public ViewHolder(View view) {
            avatar = view.findViewById(R.id.avatar);
            username = view.findViewById(R.id.user_name);
            skip = view.findViewById(R.id.btn_skip);
            follow = view.findViewById(R.id.btn_follow);
        }
    }

    public interface OnSkipClickListener {
        public void OnSkipClick(String username);
        public void OnFollowClick(String username);


    }

    /**
     * Decodes twice: first only the bounds, to learn the size, then the pixels at the computed
     * sample size, so the full-size bitmap is never allocated.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles the factor while one more halving would keep both sides at or above the
            // request. Example: a 1200 by 600 image (width by height) with a 150 by 300 request
            // gives halves of 600 and 300. Factor 1 passes, factor 2 gives 150, which is below
            // 300, so 2 is returned.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


}
