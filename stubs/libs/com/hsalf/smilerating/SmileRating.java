// Stand-in for the SmileRating library (com.hsalf.smilerating) in this project, written from the
// app's calls (DashboardFragment, RestaurantTypeActivity): only the members those calls use.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five faces, worst to best. Clicking face i (child view i, 0..4) selects it and tells
 * the listeners: onSmileySelected(i, reselected) and onRatingSelected(i + 1, reselected), where
 * reselected is true when that face was already the selected one.
 */
public class SmileRating extends LinearLayout {

	public interface OnSmileySelectionListener {
		void onSmileySelected(int smiley, boolean reselected);
	}

	public interface OnRatingSelectedListener {
		void onRatingSelected(int level, boolean reselected);
	}

	private static final String[] FACES = {"\u2639", "\uD83D\uDE41", "\uD83D\uDE10", "\uD83D\uDE42", "\u263A"};
	private static final String[] NAMES = {"Terrible", "Bad", "Okay", "Good", "Great"};
	private static final int COLOR_IDLE = 0xFFDDDDDD;
	private static final int COLOR_SELECTED = 0xFFFFC107;

	private OnSmileySelectionListener smileyListener;
	private OnRatingSelectedListener ratingListener;
	private int selected = -1;

	public SmileRating(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;
		int size = (int) (44 * density);
		int margin = (int) (4 * density);
		for (int i = 0; i < FACES.length; i++) {
			final int index = i;
			TextView face = new TextView(context);
			face.setText(FACES[i]);
			face.setTextSize(22);
			face.setGravity(Gravity.CENTER);
			face.setContentDescription(NAMES[i]);
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(COLOR_IDLE);
			face.setBackground(circle);
			face.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(margin, margin, margin, margin);
			addView(face, lp);
		}
	}

	public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
		smileyListener = listener;
	}

	public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
		ratingListener = listener;
	}

	private void select(int index) {
		boolean reselected = index == selected;
		selected = index;
		for (int i = 0; i < getChildCount(); i++) {
			((GradientDrawable) getChildAt(i).getBackground())
					.setColor(i == index ? COLOR_SELECTED : COLOR_IDLE);
		}
		if (smileyListener != null) {
			smileyListener.onSmileySelected(index, reselected);
		}
		if (ratingListener != null) {
			ratingListener.onRatingSelected(index + 1, reselected);
		}
	}
}
