/*
 * Static theme values: dark mode read from preferences at class load, plus the accent colour.
 */
package unnamed;

import ru.dramelix.java2smali.utils.SharedPreferencesUtils;

public class ThemeConstants {

	public static boolean darkTheme = !SharedPreferencesUtils.INSTANCE.isLightTheme();
	public static int accentColor = 0xFF039BE5;

}
