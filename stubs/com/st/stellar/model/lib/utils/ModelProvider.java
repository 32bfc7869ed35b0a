/*
 * Stand-in for the maker's model library (com.st.stellar.model.lib): the provider of registered and
 * project-local models. Registered models are read from a plain registry file named by the system
 * property "pinmap.models", one model a line: "<extension> <uri> [key=value ...]" (a relative URI is
 * relative to the registry file; blank lines and lines starting with '#' are skipped).
 */
package com.st.stellar.model.lib.utils;

import com.st.stellar.model.lib.extension.ExtensionDescription;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.eclipse.emf.ecore.resource.Resource;

public class ModelProvider {

	public static final String REGISTRY_PROPERTY = "pinmap.models";

	private static final ModelProvider INSTANCE = new ModelProvider();

	public static ModelProvider getInstance() {
		return INSTANCE;
	}

	/**
	 * The models registered for the file extension, in registry order; empty without a registry.
	 */
	public List<ExtensionDescription> getModels(String ext) {
		List<ExtensionDescription> result = new ArrayList<ExtensionDescription>();
		String registry = System.getProperty(REGISTRY_PROPERTY);
		if (registry == null || !new File(registry).isFile()) {
			return result;
		}
		URI registryURI = URI.createFileURI(new File(registry).getAbsolutePath());
		try {
			for (String line : Files.readAllLines(Paths.get(registry), StandardCharsets.UTF_8)) {
				String[] words = line.trim().split("\\s+");
				if (words.length < 2 || words[0].startsWith("#") || !words[0].equals(ext)) {
					continue;
				}
				URI uri = URI.createURI(words[1]);
				if (uri.isRelative()) {
					uri = uri.resolve(registryURI);
				}
				Map<String, String> keyValuePairs = new LinkedHashMap<String, String>();
				for (int i = 2; i < words.length; i++) {
					int equals = words[i].indexOf('=');
					if (equals > 0) {
						keyValuePairs.put(words[i].substring(0, equals), words[i].substring(equals + 1));
					}
				}
				result.add(new ExtensionDescription(uri, keyValuePairs));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return result;
	}

	/**
	 * The files with one of the extensions in the project of the resource (a platform resource), as
	 * project-relative URIs, sorted; empty when the project is not known to EMF's platform resource map.
	 */
	public List<URI> getLocalModels(Resource resource, List<String> exts) {
		List<URI> result = new ArrayList<URI>();
		URI uri = resource == null ? null : resource.getURI();
		if (uri == null || !uri.isPlatformResource() || uri.segmentCount() < 2) {
			return result;
		}
		URI projectLocation = EcorePlugin.getPlatformResourceMap().get(uri.segment(1));
		if (projectLocation == null || !projectLocation.isFile()) {
			return result;
		}
		Path project = Paths.get(projectLocation.toFileString());
		if (!Files.isDirectory(project)) {
			return result;
		}
		try (Stream<Path> files = Files.walk(project)) {
			List<Path> models = files.filter(Files::isRegularFile)
					.filter(file -> exts.contains(extension(file)))
					.map(project::relativize)
					.sorted()
					.collect(Collectors.toList());
			for (Path model : models) {
				result.add(URI.createFileURI(model.toString()));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return result;
	}

	private static String extension(Path file) {
		String name = file.getFileName().toString();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? null : name.substring(dot + 1);
	}
}
