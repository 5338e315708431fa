/*
 * Helpers shared by the app's screens and build steps. They cover the build-information text,
 * locale and font switches, opening the saved Main.smali in an external viewer, packing compiled
 * class files into a jar and unpacking archives, and saving both editors' texts. Most of them read
 * settings from SharedPreferencesUtils.INSTANCE, which must be initialised first. An I/O error in
 * zip or unzip is rethrown unchecked, while saveCode writes through SystemUtils.writeToFile, which
 * only logs such errors.
 */
package ru.dramelix.java2smali.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.binmt.java2smali.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import ru.d2c.protect.EntryPoint;
import ru.dramelix.java2smali.R;

import unnamed.CompilerFacade;

/**
 * 
 * основные утилиты
 * 
 */
 
public final class BaseUtils {

	static {
		EntryPoint.stub(3);
	}

	public static final void compile(Context context) {
		// The setting is read at call time, so a changed debug-info switch reaches the compiler
		// facade the next time this runs.
		CompilerFacade.setDebugInfo(SharedPreferencesUtils.INSTANCE.isDebugInfo());
	}
	
	/**
	 * Files under filePath whose names match the regex fileMathcer, looking into the folders whose
	 * names match folderMathcer.
	 */
	private static final File[] fileLister(String filePath,String fileMathcer,String folderMathcer) {
		List<File> found = new ArrayList<>();
		// listFiles returns null when the path is not a readable folder; the result is then an
		// empty array, not an error.
		File[] files = new File(filePath).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Both patterns test the name alone, and matches needs the whole name to fit:
					// ".*\\.class" takes A.class but not A.class.bak.
					if (file.getName().matches(folderMathcer)) {
						// Results from each matching subfolder are added in the order listFiles
						// gives them: for "out", both out/C.class and out/a/B.class are returned.
						found.addAll(Arrays.asList(fileLister(file.getPath(), fileMathcer, folderMathcer)));
					}
				} else if (file.getName().matches(fileMathcer)) {
					found.add(file);
				}
			}
		}
		return found.toArray(new File[0]);
	}
	
	/**
	 * Fills the build_info string resource with four values in this order: version name, long
	 * version code, install time and compiler tool name.
	 */
	public static final String getBuildInfo(Context context) {
		return context.getString(R.string.build_info, SystemUtils.getVersionName(context),
				SystemUtils.getLongVersionCode(context), getDate(context), getTool(context));
	}
	
	public static final String acknowledgments() {
		return "Android Support Library (appcompat-v7), D8 and dx: The Android Open Source Project\n"
				+ "ECJ, the Eclipse Compiler for Java: the Eclipse Foundation\n"
				+ "smali, baksmali and dexlib2: Ben Gruver";
	}
	
	public static final String getTool(Context context) {
		// The tool is dx when the compat-mode setting is on and D8 otherwise.
		return SharedPreferencesUtils.INSTANCE.isCompatMode() ? "dx" : "D8";
	}

	//the time the installed package was written
	private static final String getDate(Context context) {
		// The time is formatted for the default locale and time zone. lastModified gives 0 when
		// the file can't be read, and that shows as the epoch start.
		return DateFormat.getDateTimeInstance().format(new Date(new File(context.getPackageCodePath()).lastModified()));
	}

	public static final void forceEnglish(Context context) {
		// Nothing happens unless the force-English setting is on.
		if (!SharedPreferencesUtils.INSTANCE.isForceEnglish()) {
			return;
		}
		// English is set both as the JVM default locale and in this context's resource
		// configuration. Only strings loaded after the update come in English, so this must run
		// before views read their text.
		Locale.setDefault(Locale.ENGLISH);
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		configuration.setLocale(Locale.ENGLISH);
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}
	
	public static final void openMT(MainActivity context) {
		SharedPreferencesUtils prefs = SharedPreferencesUtils.INSTANCE;
		// Main.smali in the path folder is shared through the app's FileProvider, with read access
		// granted to the receiver. The canary package is chosen only when it is installed and the
		// canary-default setting is on; otherwise the regular package is targeted, even if it is
		// absent.
		Intent intent = new Intent(Intent.ACTION_VIEW)
				.setDataAndType(FileProvider.getUriForFile(context, "ru.dramelix.java2smali.provider",
						new File(prefs.path(), "Main.smali")), "text/plain")
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
				.setPackage(isCanaryInstalled(context) && prefs.isCanaryDefault() ? "bin.mt.plus.canary" : "bin.mt.plus");
		// resolveActivity is null when no activity of that package handles the intent. A toast
		// then takes the place of startActivity, which would throw ActivityNotFoundException.
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		} else SystemUtils.showToast(context, R.string.mt_not_installed);
	}
	
	public static boolean isCanaryInstalled(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not on the device,
			// and the catch turns that into false.
			context.getPackageManager().getPackageInfo("bin.mt.plus.canary", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Extracts every entry of the zip at inputFile under outputDir, creating folders as needed; a
	 * file entry overwrites an existing file at the same path. Any IOException stops the
	 * extraction and is rethrown unchecked, and the entries already written stay on disk.
	 */
	public static final void unzip(String inputFile,String outputDir) { // Распаковка
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(inputFile))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				File file = new File(outputDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A file entry may come before its folder's entry, or with no folder entry at all,
				// so its parent folders are made here.
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					// copy reads only the current entry, because ZipInputStream reports -1 at the
					// end of each entry. The inner try closes only the output file, so the archive
					// stream stays open for the next entry.
					copy(in, out);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Packs the class files under the folder filePath into filePath/Main.jar, the input of D8.
	 */
	public static final void zip(String filePath) { // Запаковка
		File dir = new File(filePath);
		// Main.jar is written into the same folder that is scanned; its name ends in .jar, so the
		// .class pattern leaves it out.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "Main.jar")))) {
			for (File file : fileLister(filePath, ".*\\.class", ".*")) {
				// The entry name is the path relative to the folder, with '/' as the separator the
				// zip format uses. For filePath "out" and file out/a/B.class, 3 + 1 characters are
				// cut, which leaves a/B.class.
				out.putNextEntry(new ZipEntry(file.getPath().substring(dir.getPath().length() + 1).replace(File.separatorChar, '/')));
				try (InputStream in = new FileInputStream(file)) {
					copy(in, out);
				}
				out.closeEntry();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Moves bytes in 8 KB chunks until read returns -1. Neither stream is closed here, which the
	 * zip callers rely on because their archive streams stay open across entries.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int length; (length = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, length);
		}
	}

	/**
	 * Writes the Java editor to Main.java and the smali editor to Main.smali in the path folder,
	 * both as UTF-8, overwriting earlier copies; openMT opens this same Main.smali.
	 */
	public static final void saveCode(MainActivity context) {
		String dir = SharedPreferencesUtils.INSTANCE.path();
		SystemUtils.writeToFile(new File(dir, "Main.java"), MainActivity.getJavaEditor(context).getEditableText().toString().getBytes(StandardCharsets.UTF_8));
		SystemUtils.writeToFile(new File(dir, "Main.smali"), MainActivity.getSmaliEditor(context).getEditableText().toString().getBytes(StandardCharsets.UTF_8));
	}
	
	/**
	 * Puts the font on every text view that the activity shows by now.
	 */
	public static final void setGoogleSans(Context context) {
		// The font is loaded from assets on each call, and the context must be an Activity or the
		// cast throws ClassCastException.
		if (SharedPreferencesUtils.INSTANCE.isGoogleSans()) {
			setFont(((Activity) context).getWindow().getDecorView(),
					Typeface.createFromAsset(context.getAssets(), "fonts/GoogleSans-Regular.ttf"));
		}
	}

	/**
	 * Walks the view tree depth first. A TextView gets the font and its subclasses, such as Button
	 * and EditText, change too; a ViewGroup passes the font on to each child.
	 */
	private static void setFont(View view, Typeface font) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(font);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setFont(group.getChildAt(i), font);
			}
		}
	}
	
}
