/*
 * Closes the wall activity held in AppConfig when the logo tab is clicked.
 */
package com.nb.notify;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		AppConfig.activity.finish();
	}

}
