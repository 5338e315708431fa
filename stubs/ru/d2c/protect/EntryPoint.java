/*
 * Stand-in for the code protector's runtime. The real runtime's stub(N) registered the natively
 * compiled bodies of the calling class's native methods; here those bodies are plain Java, so
 * stub has nothing to register.
 */
package ru.d2c.protect;

public final class EntryPoint {

	private EntryPoint() {
	}

	public static void stub(int index) {
	}
}
