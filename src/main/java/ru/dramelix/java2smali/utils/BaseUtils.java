package ru.dramelix.java2smali.utils;

import android.content.Context;

import cc.binmt.java2smali.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import ru.d2c.protect.EntryPoint;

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

	/**
	 * Every method is static, and the class keeps no state of its own.
	 */
	public static final void compile(Context context) {
		CompilerFacade.setDebugInfo(SharedPreferencesUtils.INSTANCE.isDebugInfo());
	}
	
	/**
	 * Files under filePath whose names match the regex fileMathcer, looking into the folders whose
	 * names match folderMathcer.
	 */
	private static final File[] fileLister(String filePath,String fileMathcer,String folderMathcer) {
		List<File> found = new ArrayList<>();
		File[] files = new File(filePath).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					if (file.getName().matches(folderMathcer)) {
						found.addAll(Arrays.asList(fileLister(file.getPath(), fileMathcer, folderMathcer)));
					}
				} else if (file.getName().matches(fileMathcer)) {
					found.add(file);
				}
			}
		}
		return found.toArray(new File[0]);
	}
	
	public static final native String getBuildInfo(Context context);
	
	public static final native String acknowledgments();
	
	public static final native String getTool(Context context);

	private static final native String getDate(Context context);

	public static final native void forceEnglish(Context context);
	
	/**
	 * Takes MainActivity rather than Context, so only that activity can be passed, as with
	 * saveCode.
	 */
	public static final native void openMT(MainActivity context);
	
	public static native boolean isCanaryInstalled(Context context);
	
	public static final void unzip(String inputFile,String outputDir) { // Распаковка
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(inputFile))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				File file = new File(outputDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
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
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "Main.jar")))) {
			for (File file : fileLister(filePath, ".*\\.class", ".*")) {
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

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int length; (length = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, length);
		}
	}

	public static final native void saveCode(MainActivity context);
	
	public static final native void setGoogleSans(Context context);
	
}
