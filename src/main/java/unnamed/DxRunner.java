package unnamed;

import com.android.dx.command.DxConsole;
import com.android.dx.command.UsageException;
import com.android.dx.command.dexer.Main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs dx with its command-line arguments ("--dex --output X dir") in this process. A failure comes
 * back as an IOException with dx's report, where dx's own command line would end the process.
 */
public class DxRunner {

	public static void run(String[] args) throws IOException {
		List<String> dexArgs = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--dex")) continue;
			dexArgs.add(args[i].equals("--output") ? "--output=" + args[++i] : args[i]);
		}
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		PrintStream err = DxConsole.err;
		DxConsole.err = new PrintStream(report, true);
		int result;
		try {
			Main.Arguments arguments = new Main.Arguments();
			arguments.parse(dexArgs.toArray(new String[0]));
			result = Main.run(arguments);
		} catch (UsageException e) {
			result = 1;
		} finally {
			DxConsole.err = err;
		}
		if (result != 0) throw new IOException("dx: " + report.toString().trim());
	}
}
