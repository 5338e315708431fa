/*
 * Preference used as an information row. Its summary shows every line of its text instead of being
 * cut short, and each constructor keeps the row from being greyed out when it is disabled.
 */
package ru.dramelix.java2smali.ui.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ru.d2c.protect.EntryPoint;

/**
 *
 * кастом Preference
 *
 */

public final class NonClickablePreference
		extends Preference {

	static {
		EntryPoint.stub(1);
	}

	@Override
	public final void onBindView(View view) {
		super.onBindView(view);
		// an information row: its whole text shows
		((TextView) view.findViewById(android.R.id.summary)).setMaxLines(Integer.MAX_VALUE);
	}

	public NonClickablePreference(Context context) {
		super(context);
		// With setShouldDisableView(false), a disabled row keeps its normal look. All three
		// constructors end with this call, so any added constructor needs it too.
		setShouldDisableView(false);
	}

	public NonClickablePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setShouldDisableView(false);
	}
	
	public NonClickablePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setShouldDisableView(false);
	}
	
}
