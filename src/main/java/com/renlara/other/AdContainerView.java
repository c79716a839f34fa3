package com.renlara.other;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class AdContainerView extends FrameLayout {

	private final PopupAdView owner;
	private final ViewSwitcher switcher;

	AdContainerView(PopupAdView owner, Context context) {
		super(context);
		this.owner = owner;
		this.switcher = owner.createSwitcher();
		addView(switcher);
	}

	void showAt(int index) {
		AdItem ad = owner.ads.get(index);
		View next;
		if (owner.isDownloadRequested(ad)) {
			next = owner.getViewForTag(switcher, "tag_loaded_ad");
			((ImageView) next.findViewById(116)).setImageBitmap(ad.iconBitmap);
			((TextView) next.findViewById(118)).setText(ad.appName);
		} else {
			next = owner.getViewForTag(switcher, "tag_server_ad");
			((ImageView) next).setImageBitmap(ad.adBitmap);
			next.setId(107);
			next.setOnClickListener(owner);
		}
		switcher.showNext();
	}
}
