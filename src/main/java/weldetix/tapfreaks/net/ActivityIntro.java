/*
 * Shows six intro images in a swipeable pager and reveals the proceed button only on the last one.
 * Tapping it saves "1" under the "key_intro" preference and closes the screen.
 */
package weldetix.tapfreaks.net;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;

public class ActivityIntro extends AppCompatActivity {

	private ViewPager mPager;
	private static final Integer[] INTRO_IMAGES= {R.drawable.img1, R.drawable.img2, R.drawable.img3,R.drawable.img4,R.drawable.img5,R.drawable.img6};
	private ArrayList<Integer> introImages = new ArrayList<>();
	private static int currentPage = 0;



	Button btn_proceed;


	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		context = this;
		init();
	}

	private void init() {
		// Copies the fixed resource ids into the list used by both the adapter and the last-page
		// check.
		for (int i = 0; i < INTRO_IMAGES.length; i++)
			introImages.add(INTRO_IMAGES[i]);

		mPager = (ViewPager) findViewById(R.id.view_pager);
		btn_proceed = (Button)findViewById(R.id.btn_proceed);

		mPager.setAdapter(new IntroAdapter(context, introImages));

		// onPageSelected fires when the page changes, not for the first page shown, so the
		// button's starting visibility comes from the layout.
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				// With six images the last index is 5, the only page that shows the button.
				int lastPage = introImages.size()-1;
				if(pos == lastPage){
					btn_proceed.setVisibility(View.VISIBLE);
				}else
				btn_proceed.setVisibility(View.GONE);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});


		btn_proceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SharedPrefencesGlobalBean.saveData(context,"key_intro","1");
				finish();

			}
		});

	}

}
