/*
 * Builds a white panel with a gray-to-white gradient strip holding the confirm message, above a
 * row of two equal-weight buttons for stop and restart. Each button carries an ActionClickListener
 * tag. Clicks pass through this panel's onClick to the listener given by setClickListener.
 * FloatWindowManager.showMenu passes its ActionClickListener, so each button's tag selects the
 * action.
 */
package com.nb.bl.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nb.bl.constants.DisplayUtils;
import com.nb.bl.constants.StringConstants;

/** Simple confirmation panel for accepting actions
 * such as halting service
 */
public class ConfirmPanel extends LinearLayout implements View.OnClickListener {

	public ConfirmPanel(Context context) {
		super(context);
		LinearLayout.LayoutParams params = null;
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rootLayout = new LinearLayout(context);
		GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xffc0c0c0, 0xffffffff});
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		addView(rootLayout, params);
		
		// Used as the message's left and right margin, 40dp on each side.
		final int padding = DisplayUtils.dip2px(context, 40);// how much space to put around the text on the left and right
		
		messageContainer = new LinearLayout(context);
		// BOTTOM_TOP puts the gray at the bottom edge and fades to white at the top.
		GradientDrawable topShape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {0xffc0c0c0, 0xffffffff});
		messageContainer.setBackgroundDrawable(topShape);
		rootLayout.addView(messageContainer, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		messageParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		messageParams.setMargins(padding, DisplayUtils.dip2px(context, 10), padding, DisplayUtils.dip2px(context, 10));
		messageText = new TextView(context);
		// Single line, so a message wider than the space between the 40dp margins is cut off.
		messageText.setSingleLine(true);
		messageText.setText(StringConstants.confirmMessage);
		messageText.setTextSize(18);
		messageText.setTextColor(Color.BLACK);
		messageContainer.addView(messageText, messageParams);

		
		// Used both as the row's side margins and as each button's inner margin, giving 40dp
		// between the two buttons.
		final int buttonSpacing = DisplayUtils.dip2px(context, 20);// space between buttons
		
		LinearLayout.LayoutParams buttonLayouParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		buttonLayouParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		buttonLayouParams.setMargins(buttonSpacing, DisplayUtils.dip2px(context, 10), buttonSpacing, DisplayUtils.dip2px(context, 10));
		buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		rootLayout.addView(buttonRow, buttonLayouParams);
		
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both buttons have weight 1.0, so the row's leftover width is split evenly between them.
		leftParams.weight = 1.0f;
		leftParams.rightMargin = buttonSpacing;
		
		
		stopButton = new Button(context);
		stopButton.setText(StringConstants.stopText);
		stopButton.setPadding(0, DisplayUtils.dip2px(context, 10), 0, DisplayUtils.dip2px(context, 10));
		stopButton.setTextSize(20);
		stopButton.setTextColor(Color.BLACK);
		stopButton.setBackgroundColor(Color.WHITE);
		stopButton.setOnClickListener(this);
		// Tag value 1 makes ActionClickListener remove this panel and stop the overlay service.
		stopButton.setTag(ActionClickListener.TAG_KILL_SERVICE);
		buttonRow.addView(stopButton, leftParams);
		
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightParams.weight = 1.0f;
		rightParams.leftMargin = buttonSpacing;
		
		restartButton = new Button(context);
		restartButton.setText(StringConstants.restartText);
		restartButton.setTextSize(20);
		restartButton.setPadding(0, DisplayUtils.dip2px(context, 10), 0, DisplayUtils.dip2px(context, 10));
		restartButton.setTextColor(Color.BLACK);
		restartButton.setBackgroundColor(Color.WHITE);
		restartButton.setOnClickListener(this);
		// Tag value 2 makes ActionClickListener remove this panel and rebuild and show the
		// floating icon.
		restartButton.setTag(ActionClickListener.TAG_CANCEL_RESTART);
		buttonRow.addView(restartButton, rightParams);
		
		
	}
	
	
	private LinearLayout rootLayout;
	private LinearLayout messageContainer;
	private TextView messageText;
	private LinearLayout buttonRow;
	private Button stopButton;
	private Button restartButton;
	/**
	 * Null until setClickListener is called; button clicks before that do nothing.
	 */
	private View.OnClickListener clickListener;
	
	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}


	@Override
	public void onClick(View v) {
		if(clickListener != null) {
			clickListener.onClick(v);
		}
		
	}

}
