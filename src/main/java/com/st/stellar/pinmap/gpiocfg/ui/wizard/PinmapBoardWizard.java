/*
 * Runs a two-page workbench wizard that creates a board pin configuration file: the first page
 * picks the target file, the second a pinmap model and one of its packages. Model choices are the
 * contributed "gpio_def" models plus "gpio_def" files found in the target's project, written
 * relative to the target's folder. The package list therefore depends on the file page and is
 * refilled whenever that page validates. On finish the wizard adds an Xtext nature to the project
 * if none is present, saves a PinConfiguration whose board includes the chosen model and package,
 * and opens the file in its default editor.
 */
package com.st.stellar.pinmap.gpiocfg.ui.wizard;

import com.st.stellar.component.API.ComponentAPI;
import com.st.stellar.model.lib.extension.ExtensionDescription;
import com.st.stellar.model.lib.utils.ModelProvider;
import com.st.stellar.pinmap.gpio.gpioDsl.Family;
import com.st.stellar.pinmap.gpio.gpioDsl.Package;
import com.st.stellar.pinmap.gpio.gpioDsl.PinmapModel;
import com.st.stellar.pinmap.gpioCfg.Board;
import com.st.stellar.pinmap.gpioCfg.GpioCfgFactory;
import com.st.stellar.pinmap.gpioCfg.GpioCfgPackage;
import com.st.stellar.pinmap.gpioCfg.Include;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.xtext.EcoreUtil2;

public class PinmapBoardWizard extends Wizard implements INewWizard {

	final static Logger LOG = LogManager.getLogger(PinmapBoardWizard.class);

	protected GpioCfgPackage gpioCfgPackage = GpioCfgPackage.eINSTANCE;

	/**
	 * Factory from the GpioCfg package singleton, used to build the objects of the initial model.
	 */
	protected GpioCfgFactory gpioCfgFactory = gpioCfgPackage.getGpioCfgFactory();

	protected PinCfgFileNamePage newFileCreationPage;

	protected PinCfgChooseModelPage chooseModelPage;

	protected IStructuredSelection selection;

	protected IWorkbench workbench;

	public PinmapBoardWizard() {
		super();
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		this.setWindowTitle("Creation of a board's predefined pins");
	}

	/**
	 * Contributed models come first, then the project's local files as URIs relative to the
	 * target's folder; the combo items and getModelURI both depend on this list.
	 */
	protected Collection<URI> getPinmapURIs() {
		List<URI> models = new ArrayList<URI>();
		for (ExtensionDescription extDesc : ModelProvider.getInstance().getModels("gpio_def")) {
			models.add(extDesc.getURI());
		}
		final Collection<URI> localModels = getLocalModels(this.getModelFile(), Arrays.asList("gpio_def"));
		for (URI local: localModels) {
			models.add(local);
		}
		return models;
	}

	/**
	 * Returns every package of every family in the model at modelURI, or an empty list when no
	 * target file or URI is known.
	 */
	public Collection<Package> getPackages(URI modelURI) {
		List<Package> list = new ArrayList<Package>();
		IFile modelFile = this.getModelFile();
		if (modelFile != null && modelURI != null) {
			final URI fileURI = URI.createPlatformResourceURI(modelFile.getFullPath().toString(), true);
			ResourceSet resourceSet = new ResourceSetImpl();
			// A throwaway resource at the target file's location gives EcoreUtil2.getResource a
			// base, so a relative model URI such as "../models/x.gpio_def" resolves against the
			// target's folder.
			Resource resource = resourceSet.createResource(fileURI);
			final Resource r = EcoreUtil2.getResource(resource, modelURI.toString());
			// The model's first root object must be a PinmapModel.
			PinmapModel model = (PinmapModel) r.getContents().get(0);
			for (Family fam : model.getFamilies()) {
				for (Package p : fam.getPackages()) {
					list.add(p);
				}
			}
		}
		return list;
	}

	/**
	 * Strips the last extension from the last URI segment: ".../myBoard.gpio_board" gives
	 * "myBoard" and "a.b.c" gives "a.b"; a name without a dot, or a URI with no segments, gives
	 * null.
	 */
	private String fileName(URI uri) {
		int len = uri.segmentCount();
		if (len == 0) {
			return null;
		}
		String lastSegment = uri.segment(len - 1);
		int i = lastSegment.lastIndexOf('.');
		return i < 0 ? null : lastSegment.substring(0, i);
	}

	/**
	 * Builds PinConfiguration, then Board, then Include from the choices on the model page; the
	 * board takes its name from the new file's name.
	 */
	protected EObject createInitialModel(Resource resource) {
		PinConfiguration config = gpioCfgFactory.createPinConfiguration();
		Include inc = gpioCfgFactory.createInclude();
		try {
			// The import URI is stored percent-decoded, so "%20" in the selected URI becomes a
			// space.
			String decodedUri = URLDecoder.decode(chooseModelPage.getModelURI().toString(), "UTF-8");
			inc.setImportURI(decodedUri);
			Board board = gpioCfgFactory.createBoard();
			board.setIncludes(inc);
			board.setName(fileName(resource.getURI()));
			Package p = chooseModelPage.getPackage();
			board.setPackage(p);
			// A package sits in a family, which sits in the pinmap model, so the grandparent
			// container supplies the version that is copied into the include.
			PinmapModel model = (PinmapModel) p.eContainer().eContainer();
			inc.setVersion(model.getVersion());
			inc.setIsSetVersion(true);
			config.setBoard(board);
			return config;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	return null;
	}

	/**
	 * Returns false, with an error dialog, when no target file is set or the file cannot be created.
	 */
	public boolean performFinish() {
		try {
			final IFile modelFile = getModelFile();
			if (modelFile == null) {
				MessageDialog.openError(getShell(), "Create Pinmap Configuration", "No target file or container selected.");
				return false;
			}
			// Runs inside a workspace operation so that the nature change and the save form one
			// workspace modification.
			WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
				@Override
				protected void execute(IProgressMonitor progressMonitor) throws InvocationTargetException {
					try {
						// A failure to add the nature is logged and does not stop the file from
						// being created.
						try {
							IProject project = modelFile.getProject();
							ensureXtextNature(project);
						} catch (Exception e) {
							LOG.error("Failed to ensure Xtext nature on project", e);
						}
						ResourceSet resourceSet = new ResourceSetImpl();
						final URI fileURI = URI.createPlatformResourceURI(modelFile.getFullPath().toString(), true);
						Resource resource = resourceSet.createResource(fileURI);
						EObject rootObject = createInitialModel(resource);
						if (rootObject != null) {
							resource.getContents().add(rootObject);
						}
						Map<Object, Object> options = new HashMap<Object, Object>();
						options.put("ENCODING", "UTF-8");
						// Saving creates the file in the workspace; ComponentAPI is then told
						// about the new resource.
						resource.save(options);
						ComponentAPI.refreshApplication(resource);
					} catch (Exception exception) {
						LOG.error(exception);
						// Wrapping the failure lets getContainer().run report it; the outer catch
						// then shows its message in a dialog, and finish returns false.
						throw new InvocationTargetException(exception, "Cannot create " + modelFile.getFullPath() + ": " + exception.getMessage());
					} finally {
						progressMonitor.done();
					}
				}
			};
			// Runs in the UI thread (fork is false) and cannot be cancelled (cancelable is false).
			getContainer().run(false, false, operation);
			final IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
			final IWorkbenchPage page = workbenchWindow.getActivePage();
			final IWorkbenchPart activePart = page.getActivePart();
			if (activePart instanceof ISetSelectionTarget) {
				final ISelection targetSelection = new StructuredSelection(modelFile);
				// The reveal is posted to run later, in the part that was active when the wizard
				// finished, such as a navigator.
				getShell().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						((ISetSelectionTarget) activePart).selectReveal(targetSelection);
					}
				});
			}
			try {
				// Opens the new file in the editor registered as the default for its name.
				page.openEditor(new FileEditorInput(modelFile), workbench.getEditorRegistry().getDefaultEditor(modelFile.getFullPath().toString()).getId());
			} catch (PartInitException exception) {
				MessageDialog.openError(workbenchWindow.getShell(), "Open Editor", exception.getMessage());
				return false;
			}
			return true;
		} catch (Exception exception) {
			LOG.error(exception);
			MessageDialog.openError(getShell(), "Create Pinmap Configuration", exception.getMessage());
		}
		return false;
	}

	@SuppressWarnings("restriction")
	public class PinCfgFileNamePage extends WizardNewFileCreationPage {

		private PinCfgChooseModelPage chooseModelPage = null;

		public PinCfgFileNamePage(String pageId, IStructuredSelection selection) {
			super(pageId, selection);
		}

		/**
		 * Each time this page validates, the model page's package list is refilled, because
		 * relative model URIs resolve against the target file's folder.
		 */
		protected boolean validatePage() {
			if (super.validatePage()) {
				if (chooseModelPage != null) {
					chooseModelPage.updatePackages(chooseModelPage.getModelURI());
				}
				return true;
			}
			return false;
		}

		public IFile getModelFile() {
			// Null until a container path is entered; the returned file handle need not exist yet.
			if (getContainerFullPath() != null) {
				return ResourcesPlugin.getWorkspace().getRoot().getFile(getContainerFullPath().append(getFileName()));
			}
			return null;
		}

		public void setChooseModelPage(PinCfgChooseModelPage choose) {
			this.chooseModelPage = choose;
		}

	}

	/**
	 * The wizard page for selecting the pinmap model and the package.
	 */
	public class PinCfgChooseModelPage extends WizardPage {
		protected Combo pinmapModelField;

		/** Selected package field. */
		private Combo packagesField;

		public PinCfgChooseModelPage(String pageId) {
			super(pageId);
		}

		/**
		 * Builds the model combo and the package combo, preselects a model and fills in the
		 * packages for it.
		 */
		@Override
		public void createControl(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			layout.verticalSpacing = 12;
			composite.setLayout(layout);
			GridData data = new GridData();
			data.verticalAlignment = GridData.FILL;
			data.grabExcessVerticalSpace = true;
			data.horizontalAlignment = GridData.FILL;
			composite.setLayoutData(data);
			Label containerLabel = new Label(composite, SWT.LEFT);
			containerLabel.setText("&Pinmap model");
			data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			containerLabel.setLayoutData(data);
			this.pinmapModelField = new Combo(composite, SWT.BORDER);
			data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			data.grabExcessHorizontalSpace = true;
			pinmapModelField.setLayoutData(data);

			// Fill model combo box
			int defaultIndex = -1;
			int index = 0;

			for (ExtensionDescription extDesc : ModelProvider.getInstance().getModels("gpio_def")) {
				pinmapModelField.add(extDesc.getURI().toString());
				// An extension counts as the default when its "default" value parses as true,
				// ignoring case; if several do, the last one wins.
				Boolean isDefault = Boolean.parseBoolean((String) extDesc.getKeyValuePairs().get("default"));
				if (isDefault) {
					defaultIndex = index;
				}
				index++;
			}
			// Local models are added after the contributed ones, so the default index still points
			// at a contributed model.
			final Collection<URI> localModels = getLocalModels(getModelFile(), Arrays.asList("gpio_def"));
			for (URI local: localModels) {
				pinmapModelField.add(local.toString());
			}

			// Check if there is a default model and select it
			if (defaultIndex > 0) {
				pinmapModelField.select(defaultIndex);
			} else {
				// Otherwise, select the first choice
				pinmapModelField.select(0);
			}

			// Registered before the validator, so a model change refills the packages before the
			// page is validated.
			pinmapModelField.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					URI model = getModelURI();
					updatePackages(model);
				}
			});
			pinmapModelField.addModifyListener(validator);

			Label packagesLabel = new Label(composite, SWT.LEFT);
			packagesLabel.setText("&Package");
			data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			packagesLabel.setLayoutData(data);
			this.packagesField = new Combo(composite, SWT.BORDER);
			data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			data.grabExcessHorizontalSpace = true;
			this.packagesField.setLayoutData(data);
			this.packagesField.addModifyListener(validator);
			// Fill packages combo box
			updatePackages(getModelURI());
			// Page completeness is set from the initial selection, before the user edits anything.
			setPageComplete(validatePage());
			setControl(composite);
		}

		/**
		 * Refills the package combo with the model's package names and selects the first; the null
		 * check covers calls from the file page before this page's controls exist.
		 */
		protected void updatePackages(URI model) {
			if (packagesField != null) {
				packagesField.removeAll();
				for (Package pac : getPackages(model)) {
					packagesField.add(pac.getName());
				}
				packagesField.select(0);
			}
		}

		/** Listener on the combo boxes. */
		protected ModifyListener validator = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
			}
		};

		/** Checks whether the page is valid. */
		protected boolean validatePage() {
			// Each call rescans the project through getPinmapURIs and reloads the model through
			// getPackages.
			return getModelURI() != null && getPackage() != null;
		}

		/**
		 * Puts the focus on the field the user most likely has to fill in.
		 */
		@Override
		public void setVisible(boolean visible) {
			super.setVisible(visible);
			if (visible) {
				// With exactly one model there is nothing to pick, so focus goes to the package
				// combo.
				if (pinmapModelField.getItemCount() == 1) {
					this.pinmapModelField.clearSelection();
					this.packagesField.setFocus();
				} else {
					this.pinmapModelField.setFocus();
					this.packagesField.clearSelection();
				}
			}
		}

		/** Returns the model URI of the selected configuration model. */
		public URI getModelURI() {
			// The combo text is matched exactly against the known URIs; text that matches none
			// gives null, and if there are duplicates the last match is kept.
			URI res = null;
			if (this.pinmapModelField != null) {
				String label = this.pinmapModelField.getText();
				for (URI name : getPinmapURIs()) {
					if (name.toString().equals(label)) {
						res = name;
					}
				}
			}
			return res;

		}

		/** Returns the selected package. */
		public Package getPackage() {
			// Returns the first package of the selected model whose name equals the combo text, or
			// null when none does.
			String label = this.packagesField.getText();
			for (Package pac : getPackages(getModelURI())) {
				if (pac.getName().equals(label)) {
					return pac;
				}
			}
			return null;
		}

		protected String getLabel(String typeName) {
			return typeName;
		}

	}

	public void addPages() {
		newFileCreationPage = new PinCfgFileNamePage("newFilePage", selection);
		newFileCreationPage.setTitle("Board predefined pin mapping");
		newFileCreationPage.setDescription("Creation of a board's predefined pins");
		newFileCreationPage.setFileName("myBoard.gpio_board");
		addPage(newFileCreationPage);

		// When the selection holds a resource, the new file goes into that folder or project; if a
		// file is selected, its parent is used.
		if (selection != null && !selection.isEmpty()) {
			Object selectedElement = selection.iterator().next();
			if (selectedElement instanceof IResource) {
				IResource parent = (IResource) selectedElement;
				if (parent.getType() == IResource.FILE) {
					parent = parent.getParent();
				}
				if (parent instanceof IFolder || parent instanceof IProject) {
					newFileCreationPage.setContainerFullPath(parent.getFullPath());
					String defaultModelBaseFilename = "myBoard";
					String defaultModelFilenameExtension = "gpio_board";
					String modelFilename = defaultModelBaseFilename + "." + defaultModelFilenameExtension;
					// Appends a counter until the name is free: if myBoard.gpio_board exists,
					// myBoard1.gpio_board is tried, then myBoard2.gpio_board, and so on.
					for (int i = 1; ((IContainer) parent).findMember(modelFilename) != null; i++) {
						modelFilename = defaultModelBaseFilename + i + "." + defaultModelFilenameExtension;
					}
					newFileCreationPage.setFileName(modelFilename);
				}
			}
		}
		chooseModelPage = new PinCfgChooseModelPage("chooseModelPage");
		chooseModelPage.setTitle("Pinmap model");
		chooseModelPage.setDescription("Select your board MCU pinmap model and a package");
		// The file page needs this link to refill the packages when the target location changes.
		newFileCreationPage.setChooseModelPage(chooseModelPage);
		addPage(chooseModelPage);
	}

	public IFile getModelFile() {
		// Works only after addPages has created the file page.
		return newFileCreationPage.getModelFile();
	}


	/**
	 * Collects into the shared list the files whose extension is in the given list.
	 */
	static class ProjectVisitor implements IResourceProxyVisitor {
		List<IResource> files;
		List<String> extensions;
		
		ProjectVisitor(List<IResource> files, List<String> extensions) {
			this.files = files;
			this.extensions = extensions;
		}

		public boolean visit(IResourceProxy proxy) throws CoreException {
			// Files have no members, so returning false costs nothing; returning true for
			// containers makes the visit descend into them.
			if (proxy.getType() == IResource.FILE) {
				String ext = new Path(proxy.getName()).getFileExtension();
				// A file without an extension yields null, which matches no listed extension.
				if (extensions.contains(ext)) {
					files.add(proxy.requestResource());
				}
				return false; // stop
			}
			return true; // go on
		}
	};

	/**
	 * Returns the models in the active project
	 */
	public Collection<URI> getLocalModels(IFile file, List<String> extensions) {
		List<IResource> files = new ArrayList<IResource>();
		// With no target file there is no project to search, so the list is empty.
		if (file == null) {
			return new ArrayList<URI>();
		}
		IProject project = file.getProject();
		ProjectVisitor visitor = new ProjectVisitor(files, extensions);
		List<URI> handles = new ArrayList<URI>();
		try {
			// No flags: phantom, hidden and team-private members are left out.
			project.accept(visitor, IResource.NONE);
		} catch (CoreException e) {
			// On failure the error is logged and the still-empty list is returned.
			LOG.error(e.getMessage());
			return handles;
		}
		for (Iterator<IResource> iter = files.iterator(); iter.hasNext();) {
			// The visitor only adds files, so the cast holds.
			IFile f = (IFile) iter.next();
			// Relative to the folder of the target file, against which the model URI is resolved.
			URI uri = URI.createFileURI(f.getFullPath().makeRelativeTo(file.getParent().getFullPath()).toOSString());
			// On a Unix-like system, target /proj/boards/b.gpio_board and model
			// /proj/models/x.gpio_def give the URI ../models/x.gpio_def.
			handles.add(uri);

		}
		return handles;
	}

	/**
	 * Ensure that the project has one of the Xtext natures. If none is present, the first one is added.
	 */
	private void ensureXtextNature(IProject project) throws CoreException {
		if (project == null)
			return;
		// The shared nature is checked first, and it is the one added when neither is present.
		final String[] XTEXT_NATURES = { "org.eclipse.xtext.ui.shared.xtextNature", "org.eclipse.xtext.ui.xtextNature" };
		try {
			// Closed or missing projects are left unchanged.
			if (!project.isAccessible())
				return;
			// Check if already has any of the Xtext natures
			for (String n : XTEXT_NATURES) {
				if (project.hasNature(n)) {
					LOG.debug("Project " + project.getName() + " already has Xtext nature: " + n);
					return;
				}
			}
			String toAdd = XTEXT_NATURES[0];
			IProjectDescription description = project.getDescription();
			String[] prevNatures = description.getNatureIds();
			if (prevNatures == null) {
				prevNatures = new String[0];
			}
			// The new nature is appended after the existing ones, so natures [a, b] become [a, b,
			// shared nature].
			String[] newNatures = Arrays.copyOf(prevNatures, prevNatures.length + 1);
			newNatures[prevNatures.length] = toAdd;
			description.setNatureIds(newNatures);
			project.setDescription(description, null);
			LOG.info("Added Xtext nature '" + toAdd + "' to project " + project.getName());
		} catch (CoreException e) {
			LOG.error("Could not ensure Xtext nature on project " + (project != null ? project.getName() : "null"), e);
			// Logged here and rethrown; performFinish catches it, logs it again and goes on
			// creating the file.
			throw e;
		}
	}

}
