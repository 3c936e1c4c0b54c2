/*
 * Entry screen with a single start button: a tap marks the login source as "custom", opens
 * HomeView and finishes this screen, with no account or network check first.
 */
package weldetix.tapfreaks.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.helper.Utilities;

public class GetStartedView extends AppCompatActivity {
    Button btn_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started_view);
        Utilities.backHeader(this, "Get Started");

        btn_start = (Button) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new customer starts without an account, on the email path as SignInView's sign-in does
                SharedPrefencesGlobalBean.saveData(GetStartedView.this, "loginFrom", "custom");
                startActivity(new Intent(GetStartedView.this, HomeView.class));
                // Finishing removes this screen from the back stack, so Back from HomeView does
                // not return to Get Started.
                finish();
            }
        });
    }
}
