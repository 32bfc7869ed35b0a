/*
 * Stand-in for the maker's model library (com.st.stellar.model.lib): migration of a model file to
 * the version of the model it includes. The stand-in rewrites the version of the file's include, if the
 * file is at the version the migration starts from.
 */
package com.st.stellar.model.lib;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModelsLib {

	/**
	 * An include statement with its optional version: {@code include "board.gpio_board" version "1.0"}.
	 */
	private static final Pattern INCLUDE = Pattern.compile("(include\\s+\"[^\"]*\")(\\s+version\\s+\"([^\"]*)\")?");

	/**
	 * Migrates the file at path, which includes a model of the language nsURI, from version from to
	 * version to: the include of the file then states version to (added where no version is written). A file whose
	 * include's version (null where none is written) is not from is left as it is.
	 */
	public static void applyMigration(String nsURI, String from, String to, String path) {
		Path file = Paths.get(path);
		try {
			String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
			Matcher matcher = INCLUDE.matcher(text);
			if (matcher.find() && Objects.equals(matcher.group(3), from)) {
				String include = matcher.group(1) + " version \"" + to + "\"";
				text = text.substring(0, matcher.start()) + include + text.substring(matcher.end());
				Files.write(file, text.getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
