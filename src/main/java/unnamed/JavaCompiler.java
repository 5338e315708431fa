/*
 * Turns a Java source string for a class named Main into smali text. Each compile method copies
 * the bundled android.jar asset to rt.jar and sets it as the boot classpath. It then writes the
 * source to src/Main.java under the app's files directory, empties the compiled directory, deletes
 * any old dex.jar and runs the compiler task with a listener that records the first error. Without
 * an error, the class files go to D8 (packed into Main.jar first) or to dx. The Main class in
 * dex.jar's classes.dex is then written out by SmaliWriter, and the getters read the resulting
 * fields afterwards.
 */
package unnamed;

import android.content.Context;

import com.android.tools.r8.D8;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.tools.Diagnostic;

import org.jf.baksmali.BaksmaliOptions;
import org.jf.dexlib2.Opcodes;
import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.jf.dexlib2.iface.ClassDef;

import ru.dramelix.java2smali.utils.BaseUtils;

public class JavaCompiler {

	private boolean hasError;
	private String smaliCode;
	private String errorMessage;
	private int errorStart;
	private int errorEnd;

	/**
	 * The old dex.jar is removed so that the exists check after dexing reflects only the current
	 * run.
	 */
	private static File prepareDexFile(Context context) {
		File dexFile = new File(context.getFilesDir(), "dex.jar");
		if (dexFile.exists()) dexFile.delete();
		return dexFile;
	}

	private static File writeSourceFile(Context context, String srcName, String srcCode) throws IOException {
		File dir = context.getFilesDir();
		File src = new File(dir, "src/" + srcName);
		// mkdir creates just one level, the src directory directly under the files directory.
		src.getParentFile().mkdir();

		try (FileOutputStream dstm = new FileOutputStream(src)) {
			dstm.write(srcCode.getBytes(Charset.defaultCharset()));
			dstm.flush();
		}
		return src;
	}

	/**
	 * With deleteRecursive false, a directory keeps itself but loses all of its children, and a
	 * plain file is left alone. Children are always removed with true. For example,
	 * compiled/a/B.class loses B.class and a, while compiled stays.
	 */
	private static void deleteRecursive(File fileOrDirectory, boolean deleteRecursive) {
		if (!fileOrDirectory.exists()) return;
		if (fileOrDirectory.isDirectory()) {
			File[] childs = fileOrDirectory.listFiles();
			if (childs != null) {
				for (File child : childs) {
					deleteRecursive(child, true);
				}
			}
			if (!deleteRecursive) return;
		} else if (!deleteRecursive) return;
		fileOrDirectory.delete();
	}

	private static File prepareOutputDir(Context context)  {
		File outDir = new File(context.getFilesDir(), "compiled");
		if (!outDir.exists()) {
			outDir.mkdir();
		}
		// Empties the directory so that class files from an earlier source cannot reach the dex
		// step.
		deleteRecursive(outDir, false);
		return outDir;
	}

	private static void extractAndroidJar(Context ctx) throws IOException {
		File android = new File(ctx.getFilesDir(), "rt.jar");
		// The asset is copied again when rt.jar is missing or its length differs from the fixed
		// byte count, so a partial copy gets replaced.
		if (!android.exists() || android.length() != 2840435L) {
			try (InputStream ui = ctx.getAssets().open("android.jar");
					OutputStream uo = new FileOutputStream(android)) {
				byte[] buffer = new byte[10240];
				int length;
				while ((length = ui.read(buffer)) != -1) {
					uo.write(buffer, 0, length);
				}
				uo.flush();
			}
		}
		// The boot classpath is set on every call, even when no copy was needed.
		CompilerFacade.setBootClasspath(android);
	}

	public void compileWithD8(Context context, String srcCode) throws IOException {
		extractAndroidJar(context);
		File f = writeSourceFile(context, "Main.java", srcCode);
		File outDir = prepareOutputDir(context);
		File dexFile = prepareDexFile(context);
		BaseUtils.compile(context);

		CompilerFacade.newTask()
				.setOutputDir(outDir)
				.addSource(f)
				.setDiagnosticListener((logEntry) -> {
					// The first error wins. The message shows its line and column, e.g. "[3,7]: ...".
					if (!hasError && logEntry.getKind().equals(Diagnostic.Kind.ERROR)) {
						hasError = true;
						// The diagnostic positions are longs and are narrowed to int for the
						// editor's error mark.
						errorStart = (int) logEntry.getStartPosition();
						errorEnd = (int) logEntry.getEndPosition();
						errorMessage = String.format(Locale.ENGLISH, "[%d,%d]: %s",
								logEntry.getLineNumber(), logEntry.getColumnNumber(),
								logEntry.getMessage(Locale.getDefault()));
					}
				})
				.run();
		if (!hasError) {
			String dexPath = dexFile.getAbsolutePath();
			String outDirPath = outDir.getAbsolutePath();
			// D8 is given outDirPath + "/Main.jar", so the output directory has to be zipped
			// first.
			BaseUtils.zip(outDirPath);
			D8.main(new String[]{"--release", "--output", dexPath, outDirPath + "/Main.jar"});
			if (dexFile.exists()) {
				ZipFile zf = new ZipFile(dexFile);
				try {
					ZipEntry ze = zf.getEntry("classes.dex");
					if (ze != null) {
						DexBackedDexFile dx = DexBackedDexFile.fromInputStream(Opcodes.getDefault(), new BufferedInputStream(zf.getInputStream(ze)));
						for (ClassDef cd: dx.getClasses()) {
							// Only the class with descriptor LMain; is converted, and other
							// classes in the dex are skipped. If none matches, smaliCode keeps
							// whatever it held before.
							if (cd.getType().equals("LMain;")) {
								StringBuilder out = new StringBuilder();
								SmaliWriter.write(out, cd, new BaksmaliOptions());
								smaliCode = out.toString();
							}
						}
					} else throw new IOException("Error: classes.dex not found in dex.jar file.");
				} finally {
					zf.close();
				}
			} else throw new IOException("Error: class to dex.");
		}
	}

	public boolean isError() {
		return hasError;
	}

	public int getErrorEnd() {
		return errorEnd;
	}

	public void compileWithDx(Context context, String srcCode) throws IOException {
		extractAndroidJar(context);
		File f = writeSourceFile(context, "Main.java", srcCode);
		File outDir = prepareOutputDir(context);
		File dexFile = prepareDexFile(context);

		CompilerFacade.newTask()
				.setOutputDir(outDir)
				.addSource(f)
				.setDiagnosticListener((logEntry) -> {
					if (!hasError && logEntry.getKind().equals(Diagnostic.Kind.ERROR)) {
						hasError = true;
						errorStart = (int) logEntry.getStartPosition();
						errorEnd = (int) logEntry.getEndPosition();
						errorMessage = String.format(Locale.ENGLISH, "[%d,%d]: %s",
								logEntry.getLineNumber(), logEntry.getColumnNumber(),
								logEntry.getMessage(Locale.getDefault()));
					}
				})
				.run();
		if (!hasError) {
			String dexPath = dexFile.getAbsolutePath();
			String outDirPath = outDir.getAbsolutePath();
			// Unlike the D8 path, dx takes the output directory itself and needs no jar.
			DxRunner.run(new String[]{"--dex", "--output", dexPath, outDirPath});

			if (dexFile.exists()) {
				ZipFile zf = new ZipFile(dexFile);
				try {
					ZipEntry ze = zf.getEntry("classes.dex");
					if (ze != null) {
						DexBackedDexFile dx = DexBackedDexFile.fromInputStream(Opcodes.getDefault(), new BufferedInputStream(zf.getInputStream(ze)));
						for (ClassDef cd: dx.getClasses()) {
							if (cd.getType().equals("LMain;")) {
								StringBuilder out = new StringBuilder();
								SmaliWriter.write(out, cd, new BaksmaliOptions());
								smaliCode = out.toString();
							}
						}
					} else throw new IOException("Error: classes.dex not found in dex.jar file.");
				} finally {
					zf.close();
				}
			} else throw new IOException("Error: class to dex.");
		}
	}

	public int getErrorStart() {
		return errorStart;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getSmaliCode() {
		return smaliCode;
	}
}
