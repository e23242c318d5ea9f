package com.elnovex.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.elnovex.u3dpackage.dialog.Dialog_Splash;
import com.elnovex.utils.Utils;

// The example game: the splash over its view, closed once it has loaded (3 s)
public class GameActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View playView = new View(this);
		setContentView(playView);
		Utils.init(this);
		Dialog_Splash.Show(this, playView);
		playView.postDelayed(Dialog_Splash::Cancel, 3000);
	}
}
