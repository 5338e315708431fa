package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.dramelix.java2smali.utils.SharedPreferencesUtils;

/** Java source of class Main becomes smali through ECJ and either dexer; errors come back marked. */
@RunWith(RobolectricTestRunner.class)
public class JavaCompilerTest {

	private static final String MAIN = "public class Main { int x; public int f(int a){return a+x;} }";

	private final JavaCompiler compiler = new JavaCompiler();
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void loadSettings() {
		// as at the app's start; the D8 path reads the debug-info setting
		SharedPreferencesUtils.INSTANCE.initPreferences(context);
	}

	@Test
	public void compileWithD8() throws Exception {
		compiler.compileWithD8(context, MAIN);
		assertSmaliOfMain();
		assertTrue(compiler.getSmaliCode().contains(".line 1")); // debug info on by default
	}

	@Test
	public void debugInfoOffDropsLines() throws Exception {
		SharedPreferencesUtils.INSTANCE.getSharedPreferences().edit().putBoolean("debugInfo", false).commit();
		compiler.compileWithD8(context, MAIN);
		assertFalse(compiler.getSmaliCode(), compiler.getSmaliCode().contains(".line"));
	}

	@Test
	public void compileWithDx() throws Exception {
		compiler.compileWithDx(context, MAIN);
		assertSmaliOfMain();
	}

	@Test
	public void syntaxErrorIsMarked() throws Exception {
		compiler.compileWithD8(context, "public class Main {\n\tint x\n}\n");
		assertTrue(compiler.isError());
		assertTrue(compiler.getErrorMessage(), compiler.getErrorMessage().startsWith("[2,6]: Syntax error"));
		// "line" and "column" hold the start and end offsets of the token in error (x)
		assertEquals(25, compiler.getErrorStart());
		assertEquals(25, compiler.getErrorEnd());
		assertNull(compiler.getSmaliCode());
	}

	private void assertSmaliOfMain() {
		assertFalse(compiler.isError());
		String smali = compiler.getSmaliCode();
		assertTrue(smali, smali.startsWith(".class public LMain;"));
		assertTrue(smali, smali.contains(".method public f(I)I"));
		assertTrue(smali, smali.contains("add-int"));
	}
}
