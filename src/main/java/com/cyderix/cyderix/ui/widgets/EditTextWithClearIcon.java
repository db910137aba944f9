/*
 * Edit text that shows a clear icon in its right compound-drawable slot while it holds text and
 * empties itself when that icon is tapped. The view registers itself as its own touch listener. A
 * listener set by callers is stored and called only for touches outside the icon, and each text
 * change shows or hides the icon.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextWithClearIcon extends AppCompatEditText  implements View.OnTouchListener {
	
	private OnTouchListener userTouchListener;
	private Drawable clearIcon;
	
	
	public EditTextWithClearIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClearIcon();
	}

	public EditTextWithClearIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClearIcon();
	}

	public EditTextWithClearIcon(Context context) {
		super(context);
		initClearIcon();
	}

	
	@Override
	public void setOnTouchListener (OnTouchListener listener) {
		// The internal listener stays in place; the caller's listener gets only the touches the
		// icon does not consume.
		this.userTouchListener = listener;
	}
	
	private void initClearIcon() {
		
		// Index 2 is the right drawable. One given in the layout becomes the icon; otherwise a
		// system drawable is used.
		clearIcon = getCompoundDrawables()[2];

		if (this.clearIcon == null) {
			this.clearIcon = getResources().getDrawable(android.R.drawable.presence_offline);
		}
		
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		super.setOnTouchListener(this);
		setClearIconVisible(getText() != null && getText().length() > 0);
	}
	
	protected void setClearIconVisible(boolean visible) {
		boolean wasVisible = (getCompoundDrawables()[2] != null);
		// Drawables are reset only when the icon's visibility actually changes; the other three
		// slots are kept.
		if (visible != wasVisible) {
			Drawable x = (visible ? clearIcon : null);
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (getCompoundDrawables()[2] != null) {
			// The hit zone runs from the icon's left edge to the right edge of the view. With
			// width 400, right padding 16 and a 48 px icon, any x above 336 counts. Every event in
			// the zone is consumed, and only ACTION_UP clears the text.
			boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());
			if (tappedX) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setText("");
				}
				return true;
			}
		}
		if (userTouchListener != null && userTouchListener.onTouch(v, event)) {
			return true;
		}
		
		return false;

	}
	
	@Override
	protected void onTextChanged(final CharSequence text, final int selStart, final int lengthBefore, final int lengthAfter) {
		super.onTextChanged(text, selStart, lengthBefore, lengthAfter);
		setClearIconVisible(!text.toString().isEmpty());
	}
	
	public void setText(String text) {
		super.setText(text);
		setClearIconVisible(!text.isEmpty());
	}
	
	
}
