/*
 * Turns one dex class into smali text. Baksmali writes the class definition into an in-memory
 * buffer, which is then appended to the caller's builder.
 */
package unnamed;

import java.io.IOException;
import java.io.StringWriter;

import org.jf.baksmali.Adaptors.ClassDefinition;
import org.jf.baksmali.BaksmaliOptions;
import org.jf.baksmali.formatter.BaksmaliWriter;
import org.jf.dexlib2.iface.ClassDef;

/**
 * Renders one class of a dex file as smali text.
 */
public class SmaliWriter {

	public static void write(StringBuilder out, ClassDef classDef, BaksmaliOptions options) throws IOException {
		StringWriter text = new StringWriter();
		BaksmaliWriter writer = new BaksmaliWriter(text);
		new ClassDefinition(options, classDef).writeTo(writer);
		// Flushed before the append, so no text still buffered in the writer is lost.
		writer.flush();
		out.append(text);
	}
}
