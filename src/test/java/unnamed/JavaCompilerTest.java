package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Java source of class Main becomes smali through ECJ and either dexer; errors come back marked. */
@RunWith(RobolectricTestRunner.class)
public class JavaCompilerTest {

	private static final String MAIN = "public class Main { int x; public int f(int a){return a+x;} }";

	private final JavaCompiler compiler = new JavaCompiler();

	@Test
	public void compileWithD8() throws Exception {
		compiler.compileWithD8(RuntimeEnvironment.getApplication(), MAIN);
		assertSmaliOfMain();
	}

	@Test
	public void compileWithDx() throws Exception {
		compiler.compileWithDx(RuntimeEnvironment.getApplication(), MAIN);
		assertSmaliOfMain();
	}

	@Test
	public void syntaxErrorIsMarked() throws Exception {
		compiler.compileWithD8(RuntimeEnvironment.getApplication(), "public class Main {\n\tint x\n}\n");
		assertTrue(compiler.isError());
		assertTrue(compiler.getErrorMessage(), compiler.getErrorMessage().startsWith("[2,6]: Syntax error"));
		// "line" and "column" hold the start and end offsets of the token in error (x)
		assertEquals(25, compiler.getErrorLine());
		assertEquals(25, compiler.getErrorColumn());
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
