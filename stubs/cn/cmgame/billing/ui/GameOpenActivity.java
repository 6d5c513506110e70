// Stand-in for China Mobile's opening screen: a plain screen that, like TelecomSplash, moves on to the
// TalraTor splash screen after a short time.
package cn.cmgame.billing.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.talrator.common.MySplashScreen;

public class GameOpenActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("China Mobile");
		setContentView(text);
		new Handler().postDelayed(new Runnable() {
			public void run()
			{
				startActivity(new Intent(GameOpenActivity.this, MySplashScreen.class));
				finish();
			}
		}, 2000);
	}
}
