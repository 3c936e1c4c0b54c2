package weldetix.tapfreaks.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class GetStartedView extends AppCompatActivity {
    Button btn_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started_view);
        headerNavigation();

        btn_start = (Button) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new customer starts without an account
                startActivity(new Intent(GetStartedView.this, HomeView.class));
                finish();
            }
        });
    }

    public void headerNavigation() {
        ((TextView) findViewById(R.id.headerTitle)).setText("Get Started");
        findViewById(R.id.btn_cart).setVisibility(View.GONE);
        ImageView btn_signout = (ImageView) findViewById(R.id.btn_signout);
        btn_signout.setImageResource(R.drawable.navbackl);
        btn_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetStartedView.this.onBackPressed();
            }
        });
    }
}
