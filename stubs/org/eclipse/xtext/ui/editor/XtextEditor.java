/* Stand-in for Xtext's Eclipse UI layer (org.eclipse.xtext.ui): XtextEditor, an editor part over an
 * IFileEditorInput. init reads the file into a new XtextDocument (resource loaded in a fresh XtextResourceSet);
 * createPartControl shows the document in a real JFace SourceViewer with the language's auto-edit strategies,
 * text hover, content assist, the content formatter of the bound IContentFormatterFactory and the code mining
 * providers registered for the editor, then runs the editor callbacks; doSave writes the file and runs the editor
 * callbacks. */
package org.eclipse.xtext.ui.editor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.AnnotationPainter;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.xtext.Constants;
import org.eclipse.xtext.resource.IResourceFactory;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.resource.XtextResourceSet;
import org.eclipse.xtext.ui.editor.autoedit.AbstractEditStrategyProvider;
import org.eclipse.xtext.ui.editor.contentassist.XtextContentAssistProcessor;
import org.eclipse.xtext.ui.editor.formatting.IContentFormatterFactory;
import org.eclipse.xtext.ui.editor.hover.IEObjectHover;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;
import org.eclipse.xtext.ui.editor.model.XtextDocument;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

/**
 * Unlike Xtext's XtextEditor, which extends TextEditor and gets its document from an
 * XtextDocumentProvider, this stub extends EditorPart and reads, holds and writes the document
 * itself.
 */
public class XtextEditor extends EditorPart {

	@Inject
	@Named(Constants.LANGUAGE_NAME)
	private String languageName;

	@Inject
	private CompoundXtextEditorCallback callback;

	@Inject
	private AbstractEditStrategyProvider editStrategyProvider;

	@Inject
	private IEObjectHover hover;

	@Inject
	private Provider<XtextContentAssistProcessor> contentAssistProcessorProvider;

	@Inject
	private IContentFormatterFactory contentFormatterFactory;

	@Inject
	private Provider<XtextDocument> documentProvider;

	@Inject
	private Provider<XtextResourceSet> resourceSetProvider;

	@Inject
	private IResourceFactory resourceFactory;

	private XtextDocument document;

	private SourceViewer viewer;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		IFile file = ((IFileEditorInput) input).getFile();
		byte[] bytes;
		try (InputStream in = file.getContents()) {
			bytes = in.readAllBytes();
		} catch (CoreException | IOException e) {
			throw new PartInitException("Cannot read " + file.getFullPath() + ": " + e.getMessage());
		}
		XtextResourceSet resourceSet = resourceSetProvider.get();
		XtextResource resource = (XtextResource) resourceFactory
				.createResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true));
		resourceSet.getResources().add(resource);
		try {
			resource.load(new ByteArrayInputStream(bytes), resourceSet.getLoadOptions());
		} catch (IOException e) {
			throw new PartInitException("Cannot load " + file.getFullPath() + ": " + e.getMessage());
		}
		document = documentProvider.get();
		// Decodes the bytes as UTF-8 whatever the file's charset, whereas Xtext's document
		// provider reads the file with the encoding its IEncodingProvider gives for it.
		document.set(new String(bytes, StandardCharsets.UTF_8));
		document.setInput(resource);
	}

	@Override
	public void createPartControl(Composite parent) {
		Map<String, List<IAutoEditStrategy>> strategies = new LinkedHashMap<String, List<IAutoEditStrategy>>();
		strategies.put(IDocument.DEFAULT_CONTENT_TYPE, new ArrayList<IAutoEditStrategy>());
		editStrategyProvider.configure((strategy, contentType) -> strategies
				.computeIfAbsent(contentType, type -> new ArrayList<IAutoEditStrategy>()).add(strategy));
		viewer = new SourceViewer(parent, null, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		viewer.configure(new SourceViewerConfiguration() {
			@Override
			public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
				return strategies.keySet().toArray(new String[0]);
			}

			@Override
			public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType) {
				return strategies.get(contentType).toArray(new IAutoEditStrategy[0]);
			}

			@Override
			public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
				return hover instanceof ITextHover ? (ITextHover) hover : null;
			}

			@Override
			public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
				ContentAssistant assistant = new ContentAssistant();
				assistant.setContentAssistProcessor(contentAssistProcessorProvider.get(), IDocument.DEFAULT_CONTENT_TYPE);
				return assistant;
			}

			@Override
			public IContentFormatter getContentFormatter(ISourceViewer sourceViewer) {
				return contentFormatterFactory.createConfiguredFormatter(this, sourceViewer);
			}
		});
		viewer.setDocument(document, new AnnotationModel());
		viewer.addSelectionChangedListener(event -> updateStatusLine());
		getSite().setSelectionProvider(viewer);
		AnnotationPainter painter = new AnnotationPainter(viewer, null);
		viewer.addPainter(painter);
		viewer.setCodeMiningAnnotationPainter(painter);
		try {
			// installs the providers and updates the minings
			viewer.setCodeMiningProviders(Workbench.getInstance().createCodeMiningProviders(this));
		} catch (CoreException e) {
			throw new IllegalStateException("Cannot create the code mining providers", e);
		}
		callback.afterCreatePartControl(this);
	}

	public IXtextDocument getDocument() {
		return document;
	}

	public String getLanguageName() {
		return languageName;
	}

	public ISourceViewer getInternalSourceViewer() {
		return viewer;
	}

	public ISelectionProvider getSelectionProvider() {
		return viewer == null ? null : viewer.getSelectionProvider();
	}

	public void selectAndReveal(int offset, int length) {
		viewer.setSelectedRange(offset, length);
		viewer.revealRange(offset, length);
	}

	/** Called when the caret moves; there is no status line to update here. */
	protected void updateStatusLine() {
	}

	public void doSave(IProgressMonitor monitor) {
		IFile file = ((IFileEditorInput) getEditorInput()).getFile();
		try {
			// Encodes the text as UTF-8 whatever the file's charset, whereas Xtext saves through
			// its document provider with the file's encoding.
			file.setContents(new ByteArrayInputStream(document.get().getBytes(StandardCharsets.UTF_8)), true, false,
					monitor);
		} catch (CoreException e) {
			throw new IllegalStateException("Cannot save " + file.getFullPath(), e);
		}
		callback.afterSave(this);
	}

	@Override
	public void setFocus() {
		if (viewer != null) {
			viewer.getTextWidget().setFocus();
		}
	}

	@Override
	public void dispose() {
		callback.beforeDispose(this);
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.getControl().dispose();
		}
		super.dispose();
	}
}
