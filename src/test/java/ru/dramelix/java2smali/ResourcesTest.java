/*
 * Checks with Robolectric that numeric resource ids written into the code still resolve in the
 * built app: a string, a set of drawables, one drawable's entry name, and an appcompat theme
 * attribute that must lead to a drawable. If the ids shift, these lookups fail here rather than in
 * the running app.
 */
package ru.dramelix.java2smali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numeric ids that the code uses resolve to the resources it expects. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void pinnedIdsResolve() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("Select", context.getString(0x7f0c0028));
		for (int id : new int[]{0x7f060048, 0x7f06004a, 0x7f06004c, 0x7f060059, 0x7f060070, 0x7f060071, 0x7f060072, 0x7f060073}) {
			assertNotNull(context.getDrawable(id));
		}
		assertEquals("abc_text_select_handle_middle_mtrl_dark", context.getResources().getResourceEntryName(0x7f06004a));
		TypedValue value = new TypedValue();
		Context themed = new ContextThemeWrapper(context, android.support.v7.appcompat.R.style.Theme_AppCompat);
		// With resolveRefs true the attribute is followed to its final value, so value.resourceId
		// names the drawable it points to in this theme.
		assertTrue(themed.getTheme().resolveAttribute(0x7f0200be, value, true));
		assertNotNull(themed.getDrawable(value.resourceId));
	}
}
