/*
 * Lays out a centered square ad panel, 70% of the screen width on each side, that rotates through
 * three ad slots. A single AdRefreshTask, keyed by "com.renlara.popup.task", acts as the rotation
 * timer: restartCountdown cancels and reschedules it for currentIndex. When it fires, the task
 * swaps the slot's ad or starts a fetch whose callback sets adDuration and restarts the timer.
 * Changes in view visibility, window visibility, screen-off and unlock all call pause and resume.
 * These bank shown time in accumulatedDisplayTime and hold or continue the countdown. Display and
 * screen open/close events go to AdEventReporter along the way.
 */
package com.renlara.other;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.kk.c.ui.AnimationFactory;

import java.util.ArrayList;

public class PopupAdView extends RelativeLayout implements View.OnClickListener {

	Activity activity;
	AdContainerView adView;
	ImageView closeButton;
	private RelativeLayout contentLayout;

	/**
	 * Static, so every instance shares it; initLayout overwrites it with 70% of the screen width
	 * in pixels, e.g. 1080 gives 756.
	 */
	static int popupSize = 320;

	private BroadcastReceiver screenReceiver;
	private long attachTime;

	/**
	 * The rotation delay in milliseconds; 15000 is also the value setAdDuration uses for negative
	 * input.
	 */
	private int adDuration = 15 * 1000;
	/**
	 * When false, the close button appears only after 3 s and the custom close broadcast finishes
	 * the activity.
	 */
	boolean dismissable;
	int currentIndex = 0;
	/**
	 * Three slots, all null after initAdSlots; null marks an empty slot, and the index is the slot
	 * number passed to AdRefreshTask and showAdAt.
	 */
	ArrayList<AdItem> ads = new ArrayList<AdItem>();

	/**
	 * Starts at 0, which equals View.VISIBLE, so restartCountdown can schedule before any window
	 * visibility callback arrives.
	 */
	private int windowVisibility;
	long displayStartTime;
	/**
	 * Milliseconds shown before the latest pause; resume subtracts it from adDuration.
	 */
	int accumulatedDisplayTime;
	/**
	 * Set by startCountdown and cleared in AdRefreshTask.onFinished; while it is set, resume
	 * retries after 1 s instead of using the remaining time.
	 */
	boolean adLoading;
	boolean detached;

	/**
	 * The handler is bound to the constructing thread's looper, so message 101 is handled on that
	 * thread.
	 */
	private Handler handler = new Handler(new CloseButtonCallback(this));

	AdRefreshTask taskRunner;

	public PopupAdView(Activity activity, boolean dismissable) {
		super(activity);
		this.activity = activity;
		this.dismissable = dismissable;
		this.taskRunner = new AdRefreshTask(this);
		initLayout();
		initAdSlots();
		// The first run executes at once rather than being scheduled, so slot 0 is filled without
		// waiting a full duration.
		this.taskRunner.execute("com.renlara.popup.task", Integer.valueOf(this.currentIndex));
	}

	/**
	 * Reuses the switcher's next view when its tag matches; otherwise it replaces that view with a
	 * freshly built one for the tag. For example, asking for "tag_loaded_ad" while the loading
	 * view is next swaps in a new loaded view.
	 */
	View getViewForTag(ViewSwitcher vs, String tag) {
		View result = vs.getNextView();
		if (!result.getTag().toString().equals(tag)) {
			vs.removeView(result);
			if ("tag_server_ad".equals(tag)) {
				result = createServerAdView();
			} else if ("tag_loaded_ad".equals(tag)) {
				result = createLoadedView();
			} else if ("tag_loading_ad".equals(tag)) {
				result = createLoadingView();
			}
			vs.addView(result);
		}

		return result;
	}

	private RelativeLayout.LayoutParams createSizedParams(int sizeW, int sizeH) {
		// Converts dp to pixels so the sizes scale with screen density.
		final int w = DensityUtil.dpToPx(getContext(), sizeW);
		final int h = DensityUtil.dpToPx(getContext(), sizeH);

		return new LayoutParams(w, h);
	}

	/**
	 * Unlike restartCountdown, this always schedules, whatever the visibility, and it marks the
	 * slot as loading.
	 */
	private void startCountdown(int delay) {
		this.adLoading = true;
		this.taskRunner.cancel("com.renlara.popup.task");
		this.taskRunner.schedule(delay, "com.renlara.popup.task", Integer.valueOf(this.currentIndex));
	}

	private void handleAdClick(final AdItem ad) {
		AppDownloadManager.getInstance().startDownload(getContext(), ad);
		// After a click, the current slot is refreshed one second later.
		startCountdown(1000);
	}

	boolean isDownloadRequested(final AdItem ad) {
		return InstallTracker.getInstance().findInstall(ad.appPackageName) != null;
	}

	final void showAdAt(final int index) {
		final AdItem ad = this.ads.get(index);
		if (ad != null) {
			AdEvent event = new AdEvent(AdEventType.AD_DISPLAY_START.value, ad.adToken);
			AdEventReporter.report(getContext(), event, ad.adBillingMode.intValue());
		}
		// Timing starts afresh for every shown ad, and any banked pause time is dropped.
		this.displayStartTime = System.currentTimeMillis();
		this.accumulatedDisplayTime = 0;
		this.adView.showAt(index);
	}

	private void registerScreenReceiver() {
		try {
			this.screenReceiver = new ScreenStateReceiver(this);
			// Listens for three actions: the custom close, screen off and user present.
			// ScreenStateReceiver handles each of them.
			IntentFilter filter = new IntentFilter("com.renlara.popup.action.close");
			filter.addAction("android.intent.action.SCREEN_OFF");
			filter.addAction("android.intent.action.USER_PRESENT");
			getContext().registerReceiver(this.screenReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void setAdDuration(int millis) {
		// A value of 0 is kept and makes the next countdown fire immediately.
		this.adDuration = (millis < 0 ? 15000 : millis);
	}

	private void unregisterScreenReceiver() {
		try {
			if (this.screenReceiver != null)
				getContext().unregisterReceiver(this.screenReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startEntryAnimation() {
		startAnimation(AnimationFactory.entryAnimation());
	}

	final void restartAdTimer() {
		restartCountdown(this.adDuration);
	}

	private void initLayout() {
		// Multiplying before dividing keeps integer precision, e.g. 1080 * 7 / 10 = 756.
		popupSize = DeviceUtil.getScreenWidth(getContext()) * 7 / 10;
		this.contentLayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.contentLayout.setGravity(Gravity.CENTER);
		this.contentLayout.setLayoutParams(params);
		addView(this.contentLayout);

		this.adView = new AdContainerView(this, getContext());
		// Non-dismissable popups get their close button 3000 ms later, through message 101 and
		// CloseButtonCallback.
		if (!this.dismissable) {
			final Message m = this.handler.obtainMessage(101);
			this.handler.sendMessageDelayed(m, 3000L);
		}

		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(popupSize, popupSize);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		this.contentLayout.addView(this.adView, layoutParams);
	}

	/**
	 * The slot count is fixed at three here, so valid indexes are 0 to 2.
	 */
	private void initAdSlots() {
		this.ads.add(null);
		this.ads.add(null);
		this.ads.add(null);
	}

	final ImageView createCloseButton() {
		ImageView imageView = new ImageView(getContext());

		// onClick looks for id 113 to finish the activity.
		imageView.setId(113);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		imageView.setImageDrawable(PressableDrawables.createPressableDrawable(getContext(),
				"renlara_close_pressed.png", "renlara_close_normal.png"));

		final int wh = DensityUtil.dpToPx(getContext(), 16.0F);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh, wh);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imageView.setLayoutParams(params);
		imageView.setOnClickListener(this);

		return imageView;
	}

	/**
	 * Starts with the loading view and the server-ad view, which getViewForTag later swaps as
	 * needed.
	 */
	final ViewSwitcher createSwitcher() {
		ViewSwitcher vs = new ViewSwitcher(getContext());
		vs.setInAnimation(AnimationFactory.inAnimation(getContext()));
		vs.setOutAnimation(AnimationFactory.outAnimation(getContext()));

		vs.addView(createLoadingView());
		vs.addView(createServerAdView());

		return vs;
	}

	private View createServerAdView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		imageView.setTag("tag_server_ad");
		return imageView;
	}

	private View createLoadingView() {
		RelativeLayout loadingLayout = new RelativeLayout(getContext());
		loadingLayout.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		loadingLayout.setLayoutParams(params);

		// The rotation turns about the image's center once every 1.5 s and repeats forever.
		RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 359.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateAnimation.setDuration(1500L);
		rotateAnimation.setRepeatCount(Animation.INFINITE);

		ImageView loading = new ImageView(getContext());
		loading.setId(115);
		loading.setImageDrawable(AssetImageLoader.loadAssetDrawable(getContext(), "renlara_loading.png"));
		loadingLayout.addView(loading);
		loading.startAnimation(rotateAnimation);
		loadingLayout.setTag("tag_loading_ad");
		return loadingLayout;
	}

	private View createLoadedView() {
		RelativeLayout loadedLayout = new RelativeLayout(getContext());
		loadedLayout.setBackgroundColor(Color.BLACK);
		loadedLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		ImageView recommend = new ImageView(getContext());
		recommend.setImageDrawable(AssetImageLoader.loadAssetDrawable(getContext(), "renlara_reminding.png"));
		RelativeLayout.LayoutParams recommendParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		recommendParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		recommendParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		recommend.setLayoutParams(recommendParams);
		loadedLayout.addView(recommend);

		RelativeLayout loadedDetail = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		detailParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadedDetail.setLayoutParams(detailParams);

		ImageView appIcon = new ImageView(getContext());

		appIcon.setId(116);
		// The icon is 80 dp square, and both text views sit to its right by id 116, the name below
		// the tip text by id 117.
		RelativeLayout.LayoutParams appIconParams = createSizedParams(80, 80);
		appIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		appIconParams.rightMargin = DensityUtil.dpToPx(getContext(), 8.0F);
		appIcon.setLayoutParams(appIconParams);
		loadedDetail.addView(appIcon);

		TextView tipText = new TextView(getContext());
		tipText.setId(117);
		tipText.setText("你已下载");
		tipText.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
		tipText.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams tipTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tipTextParams.addRule(RelativeLayout.RIGHT_OF, 116);
		tipText.setLayoutParams(tipTextParams);
		loadedDetail.addView(tipText);

		TextView appName = new TextView(getContext());
		appName.setId(118);
		appName.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
		appName.setTextColor(-35840);
		RelativeLayout.LayoutParams appNameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		appNameParams.addRule(RelativeLayout.RIGHT_OF, 116);
		appNameParams.addRule(RelativeLayout.BELOW, 117);
		appName.setLayoutParams(appNameParams);
		loadedDetail.addView(appName);

		loadedLayout.addView(loadedDetail);
		loadedLayout.setTag("tag_loaded_ad");
		return loadedLayout;
	}

	public void pause() {
		// Banks the time since displayStartTime, e.g. shown from t=1000 to t=5000 adds 4000.
		// Resetting displayStartTime means a second pause without a resume banks only the new gap.
		this.accumulatedDisplayTime += (int) (System.currentTimeMillis() - this.displayStartTime);
		this.displayStartTime = System.currentTimeMillis();
		this.taskRunner.cancel("com.renlara.popup.task");
	}

	public void resume() {
		// A pending load is retried after 1 s rather than the full duration.
		if (this.adLoading)
			restartCountdown(1000);
		else {
			// Restarting the clock here leaves the time spent paused out of the shown time.
			this.displayStartTime = System.currentTimeMillis();
			// For example, 15000 - 4000 leaves 11000 ms; clamping at 0 makes an overdue ad refresh
			// at once.
			int remaining = this.adDuration - this.accumulatedDisplayTime;
			if (remaining <= 0)
				remaining = 0;
			restartCountdown(remaining);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The receiver is registered on each attach and unregistered in onDetachedFromWindow.
		registerScreenReceiver();

		AdEvent event = new AdEvent(AdEventType.AD_SCREEN_OPEN.value);
		AdEventReporter.report(getContext(), event, 0);
		// attachTime is used for the duration of the screen-closed event.
		this.attachTime = System.currentTimeMillis();

		startEntryAnimation();
	}

	@Override
	public void onClick(View v) {
		AdItem ad = this.ads.get(this.currentIndex);
		switch (v.getId()) {
		case 113:
			if (this.activity != null)
				this.activity.finish();
			break;
		case 107:
			// A click on the view with id 107 starts the download of the current slot's ad.
			if (ad != null)
				handleAdClick(ad);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the timer and the pending close-button message first, so nothing rebuilds or
		// refreshes a detached view.
		this.detached = true;
		this.taskRunner.cancel("com.renlara.popup.task");
		this.handler.removeMessages(101);
		unregisterScreenReceiver();
		AdItem ad = this.ads.get(this.currentIndex);
		if (ad != null) {
			// Same formula as AdRefreshTask's display-end duration, but computed in long.
			long duration = System.currentTimeMillis() - this.displayStartTime + this.accumulatedDisplayTime;
			this.accumulatedDisplayTime = 0;
			AdEvent event = new AdEvent(AdEventType.AD_DISPLAY_END.value, ad.adToken);
			event.putParam("duration", Long.valueOf(duration < 0L ? 0L : duration));
			AdEventReporter.report(getContext(), event, ad.adBillingMode.intValue());
		}
		int size = this.ads.size();
		for (int i = 0; i < size; i++) {
			ad = this.ads.get(i);
			// Slots other than the current one report their own ad.displayDuration instead of a
			// time measured here.
			if ((ad != null) && (i != this.currentIndex)) {
				AdEvent event = new AdEvent(AdEventType.AD_DISPLAY_END.value, ad.adToken);
				event.putParam("duration", Long.valueOf(ad.displayDuration < 0 ? 0L : ad.displayDuration));
				AdEventReporter.report(getContext(), event, ad.adBillingMode.intValue());
			}

		}

		int duration = (int) (System.currentTimeMillis() - this.attachTime);
		AdEvent event = new AdEvent(AdEventType.AD_SCREEN_CLOSED.value);
		event.putParam("duration", Integer.valueOf(duration < 0 ? 0 : duration));
		AdEventReporter.report(getContext(), event, 0);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		// onVisibilityChanged also fires for ancestor changes; only this view's own changes pause
		// or resume.
		if (changedView == this) {
			boolean visible = visibility == View.VISIBLE;
			if (visible)
				resume();
			else
				pause();
		}
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		int oldWindowVisibility = this.windowVisibility;
		this.windowVisibility = visibility;
		if (visibility == View.VISIBLE)
			resume();
		else if (oldWindowVisibility == View.VISIBLE)
			pause();
	}

	private void restartCountdown(int delay) {
		this.taskRunner.cancel("com.renlara.popup.task");
		// The timer is scheduled only while both the window and the view are visible; otherwise it
		// stays cancelled until resume.
		if ((this.windowVisibility == View.VISIBLE) && (getVisibility() == View.VISIBLE))
			this.taskRunner.schedule(delay, "com.renlara.popup.task", Integer.valueOf(this.currentIndex));
	}
}
