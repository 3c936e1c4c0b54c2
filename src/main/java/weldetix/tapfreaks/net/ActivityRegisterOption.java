/*
 * Lets a new user choose how to create an account: the email button opens RegisterationView, and
 * the Facebook button, when a network is available, records "fb" as the login source and opens
 * FBLOGIN. Either path finishes this screen, so Back from the next screen does not return here.
 */
package weldetix.tapfreaks.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;
import weldetix.tapfreaks.net.helper.Utilities;

public class ActivityRegisterOption extends AppCompatActivity {
    Button btn_register_email, btn_register_fb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_option);
        Utilities.backHeader(this, "Create Account");

        btn_register_email = (Button) findViewById(R.id.btn_register_email);
        btn_register_fb = (Button) findViewById(R.id.btn_register_fb);

        btn_register_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityRegisterOption.this, RegisterationView.class));
                finish();
            }
        });

        btn_register_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the Facebook path checks connectivity; offline, the user stays on this
                // screen and sees a short toast.
                if (GlobalsBean.isNetworkAvailable(ActivityRegisterOption.this)) {
                    // Saved before the login screen starts, so the "loginFrom" preference already
                    // reads "fb" there; GetStartedView stores "custom" under the same key.
                    SharedPrefencesGlobalBean.saveData(ActivityRegisterOption.this, "loginFrom", "fb");
                    startActivity(new Intent(ActivityRegisterOption.this, FBLOGIN.class));
                    finish();
                } else {
                    Toast.makeText(ActivityRegisterOption.this, "Please Check your internet Connection and try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
