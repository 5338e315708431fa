package unnamed;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.tools.DiagnosticListener;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;

import org.eclipse.jdt.internal.compiler.tool.EclipseCompiler;

/**
 * Compiles Java sources with ECJ through javax.tools against the boot class path, to class files
 * of Java 6, the newest level that dx reads (D8 takes it too).
 */
public class CompilerFacade {

	private static File bootClasspath;
	private static boolean debugInfo = true;

	public static void setBootClasspath(File file) {
		bootClasspath = file;
	}

	public static void setDebugInfo(boolean debug) {
		debugInfo = debug;
	}

	public static Task newTask() {
		return new Task();
	}

	public static class Task {

		private File outputDir;
		private final List<File> sources = new ArrayList<>();
		private DiagnosticListener<? super JavaFileObject> listener;

		public Task setOutputDir(File dir) {
			outputDir = dir;
			return this;
		}

		public Task addSource(File file) {
			sources.add(file);
			return this;
		}

		public Task setDiagnosticListener(DiagnosticListener<? super JavaFileObject> listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Errors go to the listener; returns whether the compile succeeded.
		 */
		public boolean run() {
			EclipseCompiler compiler = new EclipseCompiler();
			StandardJavaFileManager fm = compiler.getStandardFileManager(listener, Locale.getDefault(), null);
			List<String> options = Arrays.asList("-bootclasspath", bootClasspath.getAbsolutePath(),
					"-d", outputDir.getAbsolutePath(), "-source", "1.6", "-target", "1.6",
					debugInfo ? "-g" : "-g:none");
			return compiler.getTask(new StringWriter(), fm, listener, options, null,
					fm.getJavaFileObjectsFromFiles(sources)).call();
		}
	}
}
