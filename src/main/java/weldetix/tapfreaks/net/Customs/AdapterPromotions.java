/*
 * Shows promotions in a RecyclerView, each card with a title, subtitle, price, image and an expiry
 * label. Tapping a card opens ActivityPromotionDetail with that Promotion as an extra.
 * getItemViewType returns the position itself, so onCreateViewHolder receives the position as its
 * view type and can give the first item a separate layout.
 */
package weldetix.tapfreaks.net.Customs;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import weldetix.tapfreaks.net.ActivityPromotionDetail;
import weldetix.tapfreaks.net.Beans.Promotion;
import weldetix.tapfreaks.net.R;

public class AdapterPromotions extends RecyclerView.Adapter<AdapterPromotions.mViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Promotion> promotions;

    /**
     * The list is kept by reference; setPromotions only swaps the reference, so callers must
     * notify the adapter themselves.
     */
    public AdapterPromotions(Context context, ArrayList<Promotion> promotions) {
        this.context = context;
        this.promotions = promotions;
        inflater = LayoutInflater.from(context);
    }

    /**
     * i is the view type, which equals the position here, so 0 means the first promotion.
     */
    @Override
    public mViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The first promotion uses its own layout
        if(i == 0){
            return new mViewHolder(inflater.inflate(R.layout.item_first_promotion, viewGroup,false));
        }
        return new mViewHolder(inflater.inflate(R.layout.item_promotions, viewGroup,false));
    }

    @Override
    public void onBindViewHolder(mViewHolder mViewHolder, final int position) {
        mViewHolder.TV_promotion_heading.setText(promotions.get(position).getTitle());
        mViewHolder.TV_promotion_subtitle.setText(promotions.get(position).getSubtitle());
        // A price of "15" shows as "$15".
        mViewHolder.TV_promotion_price.setText("$"+ promotions.get(position).getPrice());
        // Picasso loads the image asynchronously into the holder's view.
        Picasso.with(context).load(promotions.get(position).getImageURL()).into(mViewHolder.IV_promotion_image);
        mViewHolder.IV_promotion_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Any isExpired value other than exactly "0", such as "1", shows the label; both branches
        // set visibility because a reused holder keeps its last state.
        if(promotions.get(position).getIsExpired().equals("0")){
            mViewHolder.TV_promotion_expiry.setVisibility(View.GONE);
        }else{
            mViewHolder.TV_promotion_expiry.setVisibility(View.VISIBLE);
        }
        // The listener captures the position it was bound with; putExtra with a Promotion needs it
        // to be Serializable or Parcelable.
        mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityPromotionDetail.class);
                intent.putExtra("promotion", promotions.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return promotions.size();
    }

    public ArrayList<Promotion> getPromotions() {
        return promotions;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so a holder is only recycled for the same
        // position.
        return position;
    }

    public void setPromotions(ArrayList<Promotion> promotions) {
        this.promotions = promotions;
    }

    /**
     * The constructor looks up all five views by id, so both card layouts must contain every one
     * of them.
     */
    class mViewHolder extends RecyclerView.ViewHolder{
        ImageView IV_promotion_image;
        TextView TV_promotion_heading, TV_promotion_subtitle, TV_promotion_price, TV_promotion_expiry;

        public mViewHolder(View itemView) {
            super(itemView);

            IV_promotion_image = (ImageView) itemView.findViewById(R.id.IV_promotion_image);
            TV_promotion_heading = (TextView) itemView.findViewById(R.id.TV_promotion_heading);
            TV_promotion_subtitle = (TextView) itemView.findViewById(R.id.TV_promotion_subtitle);
            TV_promotion_price = (TextView) itemView.findViewById(R.id.TV_promotion_price);
            TV_promotion_expiry = (TextView) itemView.findViewById(R.id.TV_promotion_expiry);
        }
    }

}
