/*
 * Shows a landing screen with a looping bundled video and a tappable terms link. When a network is
 * available, a user already marked as logged in goes straight to HomeView. Anyone else gets
 * sign-in, get-started and already-have-an-account buttons. With no network, a dialog is shown
 * whose Ok button finishes the activity.
 */
package weldetix.tapfreaks.net;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import weldetix.tapfreaks.net.Beans.GlobalsBean;
import weldetix.tapfreaks.net.Beans.SharedPrefencesGlobalBean;

public class SplashView extends AppCompatActivity implements View.OnClickListener{
    Button signInButton,getStartedButton,bt_alredyhaveacc;
    VideoView videoView;
    Context context;
    TextView tv_terms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_view);
        context = this;
        // The video view is bound before the network branch, so onResume can use it on every path.
        videoView = (VideoView) findViewById(R.id.vv);
        tv_terms = (TextView) findViewById(R.id.tv_terms);
        tv_terms.setText(Html.fromHtml("BY SIGNING IN YOU AGREE TO OUR <a href=\"http://app-terms.example/terms.html\"><font color=\"1dcfdd\">TERMS AND CONDITIONS</font></a>"));
        // Without LinkMovementMethod the HTML anchor is drawn but tapping it does nothing.
        tv_terms.setMovementMethod(LinkMovementMethod.getInstance());
        if(GlobalsBean.isNetworkAvailable(this)) {
            // The logged-in check runs only with a network, so an offline user who is logged in
            // still gets the dialog.
            if (SharedPrefencesGlobalBean.isloggedIn(context)) {
                Intent i = new Intent(context,HomeView.class);
                startActivity(i);
                // Finishing keeps the splash out of the back stack behind HomeView.
                finish();
            } else {
                initComps();
                setActions();
            }
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please Check your internet Connection and try again");
            builder.setCancelable(true);

            builder.setPositiveButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                        }
                    }
            );
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Set up in onResume so the video starts again each time the screen returns to the
        // foreground; the URI points at the raw splash resource in this package.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" +R.raw.splash);
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping can only be set on the MediaPlayer, which this listener receives once
                // the video is prepared.
                mp.setLooping(true);

            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        videoView.start();
    }

    public  void initComps(){
        signInButton = (Button) findViewById(R.id.signInButton);
        bt_alredyhaveacc = (Button) findViewById(R.id.bt_alredyhaveacc);
        // The activity itself is the listener here; its onClick handles this button alone.
        bt_alredyhaveacc.setOnClickListener(this);
        getStartedButton = (Button) findViewById(R.id.getStartedButton);
    }
    public void setActions(){
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashView.this, SignInView.class);
                // The splash is not finished, so back from SignInView returns here.
                startActivity(intent);
            }
        });
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashView.this, GetStartedView.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only bt_alredyhaveacc uses this handler, so it and signInButton both open SignInView.
        startActivity(new Intent(SplashView.this,SignInView.class));
    }
}
