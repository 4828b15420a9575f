/*
 * Shows strength figures as cards, each with a count, a description and a background image taken
 * from PojoStrength. MyViewHolder sizes each card as a share of the screen. onBindViewHolder sets
 * the texts and a padding that adds extra space at the first and last positions. A tap on a card
 * goes to the listener set through onItemClickListner, together with the full list and the
 * position.
 */
package com.lannolio.hajiriapplication.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolio.hajiriapplication.Pojo.PojoStrength;
import com.lannolio.hajiriapplication.R;
import com.lannolio.hajiriapplication.Utils.TextViewSFProBold;
import com.lannolio.hajiriapplication.Utils.TextViewSFProRegular;

import java.util.List;

public class AdapterStrength extends RecyclerView.Adapter<AdapterStrength.MyViewHolder> {
    private Activity context;
    private List<PojoStrength> pojoStrengths;

    /**
     * Pixel sizes are read once from dimension resources and cast to int, and they are used as the
     * side padding of each item.
     */
    private final int margin_12;
    private final int margin_14;

    private OnItemClickListner mOnItemClickListner;


    public AdapterStrength(@NonNull Activity context, @NonNull List<PojoStrength> pojoStrengths) {
        this.context = context;
        this.pojoStrengths = pojoStrengths;

        margin_12 = (int) context.getResources().getDimension(R.dimen.dp_12);
        margin_14 = (int) context.getResources().getDimension(R.dimen.dp_14);
    }

    public void onItemClickListner(OnItemClickListner mOnItemClickListner) {
        this.mOnItemClickListner = mOnItemClickListner;
    }

    @Override
    public int getItemCount() {
        return pojoStrengths.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PojoStrength pojoStrength = pojoStrengths.get(position);

        // String.valueOf never returns an empty string, so only the "0" test matters. For example,
        // 5 sets "5", while 0 clears the count text.
        if (!TextUtils.isEmpty(String.valueOf(pojoStrength.getStrengthCount())) &&
                !String.valueOf(pojoStrength.getStrengthCount()).equals("0")) {
            holder.tvStrengthCount.setText(String.valueOf(pojoStrength.getStrengthCount()));
        } else {
            holder.tvStrengthCount.setText("");
        }
        if (!TextUtils.isEmpty(pojoStrength.getStrengthDesc())) {
            holder.tvStrengthDesc.setText(pojoStrength.getStrengthDesc());
        }

        // The left padding is margin_14 on the first item and margin_12 on the others, and the
        // right padding is margin_14 only on the last item. With three items, position 0 gets left
        // 14 and right 0, position 1 gets 12 and 0, and position 2 gets 12 and 14. A single item
        // gets 14 on both sides.
        holder.rlStrengthMain.setPadding(position == 0 ? margin_14 : margin_12,
                0,
                position == pojoStrengths.size() - 1 ? margin_14 : 0,
                0);

        // getStrengthBackground is used as a drawable resource id.
        holder.aciStrengthBg.setImageResource(pojoStrength.getStrengthBackground());

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_strength_item, parent, false);

        return new MyViewHolder(v);
    }

    public interface OnItemClickListner {
        void onItemClickListner(List<PojoStrength> pojoStrengths, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView cvStrength;
        private RelativeLayout rlStrength;
        private RelativeLayout rlStrengthMain;

        private TextViewSFProBold tvStrengthCount;
        private TextViewSFProRegular tvStrengthDesc;

        private AppCompatImageView aciStrengthBg;

        MyViewHolder(View itemView) {
            super(itemView);

            cvStrength = itemView.findViewById(R.id.cv_strength);
            rlStrength = itemView.findViewById(R.id.rl_strength);
            rlStrengthMain = itemView.findViewById(R.id.rl_strength_main);

            tvStrengthCount = itemView.findViewById(R.id.tv_strength_count);
            tvStrengthDesc = itemView.findViewById(R.id.tv_strength_desc);

            aciStrengthBg = itemView.findViewById(R.id.aci_strength_bg);

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;

            // The card is sized at 35% of the screen width and 13% of the screen height, and the
            // integer math truncates. On a 1080 by 2340 pixel screen this gives 378 by 304 pixels.
            int requiredWidth = (screenWidth * 35) / 100;
            int requiredHeight = (screenHeight * 13) / 100;


            // The layout params from the inflated layout are edited and then set back, so that the
            // new size applies to this card.
            ViewGroup.LayoutParams cardViewParams = cvStrength.getLayoutParams();
            cardViewParams.width = requiredWidth;
            cardViewParams.height = requiredHeight;
            cvStrength.setLayoutParams(cardViewParams);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListner != null) {
                // Passes the full list, since this adapter has no filtered list.
                mOnItemClickListner.onItemClickListner(pojoStrengths, getLayoutPosition());
            }
        }
    }

}
