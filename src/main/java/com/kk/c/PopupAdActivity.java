package com.kk.c;

import android.app.Activity;
import android.os.Bundle;

import com.renlara.other.PopupAdView;

public class PopupAdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new PopupAdView(this, false));
	}
}
