/*
 * Shows one promotion passed in through the launching Intent: onCreate binds the views, reads the
 * Promotion under the "promotion" extra, fills title, subtitle and price, has Picasso load its
 * image, and sets the expiry label's visibility.
 */
package weldetix.tapfreaks.net;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import weldetix.tapfreaks.net.Beans.Promotion;
import weldetix.tapfreaks.net.helper.Utilities;

public class ActivityPromotionDetail extends AppCompatActivity {
    ImageView iv_promotion_image;
    TextView tv_promotion_heading, tv_promotion_subtitle, tv_promotion_price, tv_promotion_expiry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);
        Utilities.backHeader(this, "Promotion");

        iv_promotion_image = (ImageView) findViewById(R.id.iv_promotion_image);
        tv_promotion_heading = (TextView) findViewById(R.id.tv_promotion_heading);
        tv_promotion_subtitle = (TextView) findViewById(R.id.tv_promotion_subtitle);
        tv_promotion_price = (TextView) findViewById(R.id.tv_promotion_price);
        tv_promotion_expiry = (TextView) findViewById(R.id.tv_promotion_expiry);

        // The extra must hold a Promotion, which is Serializable so it can travel in an Intent;
        // without the extra, promotion is null and the next line throws.
        Promotion promotion = (Promotion) getIntent().getSerializableExtra("promotion");
        tv_promotion_heading.setText(promotion.getTitle());
        tv_promotion_subtitle.setText(promotion.getSubtitle());
        // The raw price text is only prefixed, so "12.50" shows as "$12.50"; no number formatting
        // is applied.
        tv_promotion_price.setText("$" + promotion.getPrice());
        Picasso.with(this).load(promotion.getImageURL()).into(iv_promotion_image);
        // Only the exact string "0" hides the label; "1" or any other value shows it.
        if (promotion.getIsExpired().equals("0")) {
            tv_promotion_expiry.setVisibility(View.GONE);
        } else {
            tv_promotion_expiry.setVisibility(View.VISIBLE);
        }
    }
}
