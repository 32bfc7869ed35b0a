/* Stand-in for the Eclipse extension registry as the workbench uses it: reads from every plugin.xml
 * on the class path the editors (org.eclipse.ui.editors), views (org.eclipse.ui.views), editor
 * tool bar actions (org.eclipse.ui.editorActions) and code mining providers
 * (org.eclipse.ui.workbench.texteditor.codeMiningProviders), and creates the classes they name. */
package org.eclipse.ui.internal;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.text.codemining.ICodeMiningProvider;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

final class PluginRegistry implements IEditorRegistry {

	private final ClassLoader loader;
	private final List<Element> editors = new ArrayList<>();
	private final List<Element> views = new ArrayList<>();
	private final List<Element> editorContributions = new ArrayList<>();
	private final List<Element> codeMiningProviders = new ArrayList<>();

	PluginRegistry(ClassLoader loader) {
		this.loader = loader;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			for (URL url : Collections.list(loader.getResources("plugin.xml"))) {
				try (InputStream in = url.openStream()) {
					for (Element extension : children(builder.parse(in).getDocumentElement(), "extension")) {
						switch (extension.getAttribute("point")) {
							case "org.eclipse.ui.editors" -> editors.addAll(children(extension, "editor"));
							case "org.eclipse.ui.views" -> views.addAll(children(extension, "view"));
							case "org.eclipse.ui.editorActions" ->
								editorContributions.addAll(children(extension, "editorContribution"));
							case "org.eclipse.ui.workbench.texteditor.codeMiningProviders" ->
								codeMiningProviders.addAll(children(extension, "codeMiningProvider"));
							default -> {
							}
						}
					}
				}
			}
		} catch (IOException | ParserConfigurationException | SAXException e) {
			throw new IllegalStateException("Cannot read the plugin.xml files", e);
		}
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element element && element.getTagName().equals(name)) {
				result.add(element);
			}
		}
		return result;
	}

	private static Element withId(List<Element> elements, String id) {
		return elements.stream().filter(e -> e.getAttribute("id").equals(id)).findFirst().orElse(null);
	}

	private record EditorDescriptor(Element editor) implements IEditorDescriptor {
		@Override
		public String getId() {
			return editor.getAttribute("id");
		}
	}

	@Override
	public IEditorDescriptor getDefaultEditor(String fileName) {
		// Only the extensions attribute is matched here; Eclipse also matches the filenames
		// attribute and content types.
		String extension = new Path(new Path(fileName).lastSegment()).getFileExtension();
		Element found = null;
		for (Element editor : editors) {
			if (Arrays.asList(editor.getAttribute("extensions").split("\\s*,\\s*")).contains(extension)) {
				if ("true".equals(editor.getAttribute("default"))) {
					return new EditorDescriptor(editor);
				}
				if (found == null) {
					found = editor;
				}
			}
		}
		return found == null ? null : new EditorDescriptor(found);
	}

	/** The editor element of that id, or null. */
	Element findEditor(String id) {
		return withId(editors, id);
	}

	/** The view element of that id, or null. */
	Element findView(String id) {
		return withId(views, id);
	}

	/**
	 * A tool bar manager with the tool bar actions (those with a toolbarPath) contributed to the
	 * editor: the declared class when it makes a JFace IAction; else a plain Action, which runs the
	 * class when it is an IEditorActionDelegate (told the editor first); either carries the declared
	 * id, label and tooltip.
	 */
	IToolBarManager createEditorToolBar(String editorId, IEditorPart editor) {
		ToolBarManager toolBar = new ToolBarManager();
		for (Element contribution : editorContributions) {
			if (contribution.getAttribute("targetID").equals(editorId)) {
				for (Element declared : children(contribution, "action")) {
					if (!declared.getAttribute("toolbarPath").isEmpty()) {
						toolBar.add(createAction(declared, editor));
					}
				}
			}
		}
		return toolBar;
	}

	private IAction createAction(Element declared, IEditorPart editor) {
		// Eclipse creates the delegate on the first run. Here it is made at once, and a class that
		// cannot be loaded leaves an action that does nothing.
		Object created = null;
		try {
			created = createExtension(declared.getAttribute("class"));
		} catch (CoreException | LinkageError e) {
			// the declared class is not loadable here: a plain action stands in
		}
		IEditorActionDelegate delegate = created instanceof IEditorActionDelegate editorDelegate ? editorDelegate : null;
		IAction action = created instanceof IAction declaredAction ? declaredAction : new Action() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.run(this);
				}
			}
		};
		action.setId(declared.getAttribute("id"));
		action.setText(declared.getAttribute("label"));
		action.setToolTipText(declared.getAttribute("tooltip"));
		if (delegate != null) {
			delegate.setActiveEditor(action, editor);
		}
		return action;
	}

	/**
	 * The registered code mining providers whose enabledWhen expression holds for the editor (one
	 * without enabledWhen is always enabled).
	 */
	ICodeMiningProvider[] createCodeMiningProviders(IEditorPart editor) throws CoreException {
		List<ICodeMiningProvider> result = new ArrayList<>();
		for (Element declared : codeMiningProviders) {
			List<Element> enabledWhen = children(declared, "enabledWhen");
			if (enabledWhen.isEmpty() || holds(enabledWhen.get(0), null, editor)) {
				result.add((ICodeMiningProvider) createExtension(declared.getAttribute("class")));
			}
		}
		return result.toArray(new ICodeMiningProvider[0]);
	}

	/**
	 * Whether each child expression of the element holds for the value: a "with" of the variable
	 * "editor" for the editor, an "instanceof" when the value's class or one of its super types has
	 * that name; any other expression does not hold.
	 */
	private static boolean holds(Element parent, Object value, IEditorPart editor) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Only "with" on editor and "instanceof" are understood here. Eclipse's core
			// expressions also have and, or, not, test, adapt and more, which never hold here.
			if (node instanceof Element expression && !switch (expression.getTagName()) {
				case "with" -> "editor".equals(expression.getAttribute("variable")) && holds(expression, editor, editor);
				case "instanceof" -> value != null && isSubtype(value.getClass(), expression.getAttribute("value"));
				default -> false;
			}) {
				return false;
			}
		}
		return true;
	}

	private static boolean isSubtype(Class<?> type, String name) {
		if (type == null) {
			return false;
		}
		if (type.getName().equals(name) || isSubtype(type.getSuperclass(), name)) {
			return true;
		}
		return Arrays.stream(type.getInterfaces()).anyMatch(superType -> isSubtype(superType, name));
	}

	/**
	 * Creates the object a class attribute names, the Eclipse way: for "Factory:Data" the class
	 * Factory is instantiated, given setInitializationData(null, "class", "Data") if it is an
	 * IExecutableExtension, and asked to create() if it is an IExecutableExtensionFactory.
	 */
	Object createExtension(String classAttribute) throws CoreException {
		int colon = classAttribute.indexOf(':');
		String className = colon < 0 ? classAttribute : classAttribute.substring(0, colon);
		String data = colon < 0 ? null : classAttribute.substring(colon + 1);
		Object created;
		try {
			created = loader.loadClass(className.trim()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.ui", "Cannot create " + classAttribute, e));
		}
		if (created instanceof IExecutableExtension extension) {
			// Eclipse passes the configuration element where this passes null.
			extension.setInitializationData(null, "class", data);
		}
		if (created instanceof IExecutableExtensionFactory factory) {
			created = factory.create();
		}
		return created;
	}
}
