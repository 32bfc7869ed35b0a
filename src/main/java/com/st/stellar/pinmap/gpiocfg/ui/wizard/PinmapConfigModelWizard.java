package com.st.stellar.pinmap.gpiocfg.ui.wizard;

import com.st.stellar.component.API.ComponentAPI;
import com.st.stellar.model.lib.extension.ExtensionDescription;
import com.st.stellar.model.lib.utils.ModelProvider;
import com.st.stellar.pinmap.MyGpioCfgFactoryImpl;
import com.st.stellar.pinmap.PinConfigurationComponent;
import com.st.stellar.pinmap.gpio.gpioDsl.Family;
import com.st.stellar.pinmap.gpio.gpioDsl.PinmapModel;
import com.st.stellar.pinmap.gpioCfg.GpioCfgFactory;
import com.st.stellar.pinmap.gpioCfg.GpioCfgPackage;
import com.st.stellar.pinmap.gpioCfg.IncludeBoard;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinSettings;
import com.st.stellar.pinmap.gpiocfg.ui.handler.CopyBoardIntoProject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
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
import org.eclipse.emf.ecore.EPackage;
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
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

/**
 * This  wizard use a wizard page for the creation of a configuration file associated to a pinmap
 */
public class PinmapConfigModelWizard  extends Wizard implements INewWizard {
	
	final static Logger LOG = LogManager.getLogger(PinmapConfigModelWizard.class);
	
	protected GpioCfgPackage gpioCfgPackage = GpioCfgPackage.eINSTANCE;
	protected GpioCfgFactory gpioCfgFactory = gpioCfgPackage.getGpioCfgFactory();

	/**
	 * Page for pinmap configuration file creation
	 */
	protected GpioCfgFileNamePage newFileCreationPage;
	
	/**
	 * Page for pinmap board choice, used in configuration file creation
	 */
	protected GpioCfgChooseBoard chooseBoardPage;

	/**
	 * Remember the selection during initialization for populating the default container.
	 */
	protected IStructuredSelection selection;

	/**
	 * Remember the workbench during initialization.
	 */
	protected IWorkbench workbench;
	
	private Collection<URI> boards = null;

	public PinmapConfigModelWizard() {
		super();
	}

	/**
	 * Remember the workbench and the selection, and set the window title.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		setWindowTitle("Creation of a pinmap configuration from an existing board");
		// Clears the board cache for each new wizard run.
		boards = null;
	}
	
	/**
	 * utility class used to retrieve file with a specific extension  
	 */
	static class ProjectVisitor implements IResourceProxyVisitor {

		List<IResource> _list;
		List<String> _extensions;

		ProjectVisitor(List<IResource> list, List<String> extensions) {
			_list = list;
			_extensions = extensions;
		}

		/**
		 * Collects matching files and stops descending at files. Folders return true so the whole
		 * project tree is visited. A file without an extension has a null extension and only
		 * matches if null is in the list.
		 */
		public boolean visit(IResourceProxy proxy) throws CoreException {
			// Keep files whose extension is one of the requested ones
			if (proxy.getType() == IResource.FILE) {
				String ext = new Path(proxy.getName()).getFileExtension();
				if (_extensions.contains(ext)) {
					_list.add(proxy.requestResource());
				}
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Return the list of available boards (within the registered one and the one available in current project) 
	 * @return the list of available boards
	 */
	protected Collection<URI> getBoardModels() {
		List<URI> list = new ArrayList<URI>();
		
		// Retrieve the registered models
		for (ExtensionDescription desc : ModelProvider.getInstance().getModels("gpio_board")) {
			list.add(desc.getURI());
		}
		
		// Retrieve the models in the project
		Collection<URI> localModels = getLocalModels(getModelFile(), Arrays.asList(new String[] {"gpio_board"}));
		for(URI uri : localModels) {
			list.add(uri);
		}
		
		return list;
	}
	
	/**
	 * Retrieve models in the current project
	 * @param file file
	 * @param extensions of the files to retrieve
	 * @return list of the URI of path in the current project
	 */
	protected Collection<URI> getLocalModels(IFile file, List<String> extensions) {
		List<IResource> files = new ArrayList<IResource>();
		if (file == null) return new ArrayList<URI>();
		
		IProject project = file.getProject();
		ProjectVisitor visitor = new ProjectVisitor(files, extensions);
		List<URI> handles = new ArrayList<URI>();
		try {
			project.accept(visitor, IResource.NONE);
		} catch (CoreException e) {
			LOG.error(e.getMessage());
			return handles;
		}
		Iterator<IResource> iter = files.iterator();
		while (iter.hasNext()) {
			IFile f = (IFile)iter.next();
			// Paths are relative to the folder of the file, against which they are resolved.
			URI uri = URI.createFileURI(f.getFullPath().makeRelativeTo(file.getParent().getFullPath()).toOSString());
			handles.add(uri);
		}
		return handles;
	}
	
	/**
	 * Retrieve the list of packages defined in a GPIO file
	 * @param modelURI URI of the GPIO file
	 * @return list of the package in the file
	 */
	public Collection<com.st.stellar.pinmap.gpio.gpioDsl.Package> getPackages(URI modelURI) {
		List<com.st.stellar.pinmap.gpio.gpioDsl.Package> list = new ArrayList<com.st.stellar.pinmap.gpio.gpioDsl.Package>();
		
		IFile modelFile = getModelFile();
		// Returns an empty list when no target file is chosen yet, because models are resolved
		// relative to it.
		if (modelFile != null) {
			URI fileURI = URI.createPlatformResourceURI(modelFile.getFullPath().toString(), true);
	
			ResourceSet resourceSet = new ResourceSetImpl();
			Resource resource = resourceSet.createResource(fileURI);
			final Resource r = EcoreUtil2.getResource(resource, modelURI.toString());
			if (r != null) {
				// Assumes the first root object of the loaded GPIO file is a PinmapModel. Other
				// content makes the cast fail.
				PinmapModel model = (PinmapModel)r.getContents().get(0);
				for (Family fam : model.getFamilies()) {
					for (com.st.stellar.pinmap.gpio.gpioDsl.Package p : fam.getPackages()) {
						list.add(p);
					}
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Returns the last URI segment up to its final dot, or null when there are no segments or no
	 * dot. For example "a.b.gpio" gives "a.b".
	 */
	private String fileName(URI uri) {

		int len = uri.segmentCount();
		if (len == 0)
			return null;
		
		String lastSegment = uri.segment(len - 1);
		int i = lastSegment.lastIndexOf('.');
		return i < 0 
				? null 
				: lastSegment.substring(0, i);
	}

	
	/**
	 * since the file creation wizard from GPIO DSL generate a file here we only
	 * have to create a PinConfigurationComponent with some default settings based on the 
	 * selected board
	 */
	protected EObject createInitialModel(Resource resource) {
		
		//create PinConfiguration for AppBuilder
		PinConfigurationComponent config = new PinConfigurationComponent();
		config.setName("pinMapConfig");
		config.addToExportedFeatures("com.st.stellar.pinmap.gpiocfg");
		
		//create PinSetting for gpioCfg package
		PinSettings root = gpioCfgFactory.createPinSettings();
		// The settings name is the new file's last segment without its extension, for example
		// "Config1.gpio" gives "Config1". With no extension the name is null.
		root.setName(fileName(resource.getURI()));
		
	    ResourceSetImpl resourceSet = new ResourceSetImpl();

	    //GpioCfgPackage.eINSTANCE = the singleton Package instance
	    //its purpose is to expose all the EClass that make up the build process
	    EPackage.Registry.INSTANCE.put("http://www.st.com/stellar/pinmap/GpioCfg", GpioCfgPackage.eINSTANCE);
	    
	    //Workaround to use the singleton Package instance
	    GpioCfgPackage.eINSTANCE.setEFactoryInstance(new MyGpioCfgFactoryImpl());
	    GpioCfgFactory factory = GpioCfgPackage.eINSTANCE.getGpioCfgFactory();
	    
	    // The local resource set maps the package namespace URI to the same package, so resources
	    // loaded through its URI converter resolve GpioCfg types.
	    resourceSet.getPackageRegistry().put(factory.getEPackage().getNsURI(), gpioCfgPackage);
	    
	    // Set the includes
	    URI boardURI = chooseBoardPage.getBoard();
	    String includeURI = null;
	    String fileName = null;
	    try {     	
	    	if (chooseBoardPage.mustImportBoard()){
	    		// Importing copies the board file into the project. If that returns null, the
	    		// include falls back to the original board URI.
	    		fileName = CopyBoardIntoProject.copyBoardIntoProject(root, resource, boardURI, resourceSet.getURIConverter());
	    		if (fileName == null) {
	    			includeURI = java.net.URLDecoder.decode(boardURI.toString(), "UTF-8");
	    		}
	    		else {
	    			includeURI = java.net.URLDecoder.decode(fileName, "UTF-8");
	    		}
	    	}
	    	else if (chooseBoardPage.mustCopyBoard()){
	    		// Copying puts the board definitions into the configuration root itself. It has
	    		// the same null fallback to the original board URI.
	    		fileName = CopyBoardIntoProject.copyBoardIntoConfig(root, resource, boardURI, resourceSet.getURIConverter());
	    		if (fileName == null) {
	    			includeURI = java.net.URLDecoder.decode(boardURI.toString(), "UTF-8");
	    		}
	    		else {
	    			includeURI = java.net.URLDecoder.decode(fileName, "UTF-8");
	    		}
	    	}
	    	else {
	    		// With "Do not import board", the include points straight at the registered or
	    		// local board URI.
	    		includeURI = java.net.URLDecoder.decode(boardURI.toString(), "UTF-8");
	    	}
	    }
	    catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    IncludeBoard inc = gpioCfgFactory.createIncludeBoard();
		inc.setImportURI(includeURI);

		// The chosen board is a PinConfiguration whose board includes a pinmap model. Both are
		// loaded relative to the new resource to read the model version. If either resource cannot
		// be resolved, this throws and the whole operation is abandoned with an error dialog.
		Resource boardFileResource = EcoreUtil2.getResource(resource, boardURI.toString());
		PinConfiguration boardConfig = PinConfiguration.class.cast(boardFileResource.getContents().get(0));
		Resource boardResource = EcoreUtil2.getResource(boardFileResource, boardConfig.getBoard().getIncludes().getImportURI());
		PinmapModel model = PinmapModel.class.cast(boardResource.getContents().get(0));
		
	    
	    // Set the version if specified
		if (model.getVersion() != null) {

        	inc.setVersion(model.getVersion());
        	inc.setIsSetVersion(true);
        }
        else {
        	inc.setIsSetVersion(false);
        }

		root.setIncludedBoard(inc);
		
		//save our PinSetting with the PinConfigurationComponent
		config.setPinSetting(root);

		return config;
	}

	/**
	 * Do the work after everything is specified.
	 */
	public boolean performFinish() {
		try {
			// Remember the file.
			//
			final IFile modelFile = getModelFile();
			if (modelFile == null) {
				MessageDialog.openError(getShell(), "Create Pinmap Configuration", "No target file or container selected.");
				return false; 
			}

			// Do the work within an operation.
			//
			WorkspaceModifyOperation operation =
				new WorkspaceModifyOperation() {
					@Override
					protected void execute(IProgressMonitor progressMonitor) throws InvocationTargetException {
						try {
							// Ensure the Xtext nature is present on the project
							try {
								// Failing to add the nature is logged and does not stop the file
								// from being created.
								IProject project = modelFile.getProject();
								ensureXtextNature(project);
							} catch (Exception e) {
								LOG.error("Failed to ensure Xtext nature on project", e);
							}
							// Create a resource set.
							//
							ResourceSet resourceSet = new ResourceSetImpl();

							// Create a resource for this file.
							//
							URI fileURI = URI.createPlatformResourceURI(modelFile.getFullPath().toString(), true);
							Resource resource = resourceSet.createResource(fileURI);

							// Add the initial model object to the contents.
							//
							EObject rootObject = createInitialModel(resource);
							if (rootObject != null) {
								resource.getContents().add(rootObject);
							}

							// Save the contents of the resource to the file system.
							//
							Map<Object, Object> options = new HashMap<Object, Object>();
							// Saves the file as UTF-8.
							options.put("ENCODING", "UTF-8");
							resource.save(options);
							
							//Refresh the models
							ComponentAPI.refreshApplication(resource);
						}
						catch (Exception exception) {
							LOG.error(exception);
							throw new InvocationTargetException(exception, "Cannot create " + modelFile.getFullPath() + ": " + exception.getMessage());
						}
						finally {
							progressMonitor.done();
						}
					}
				};

			// Runs in the UI thread (fork=false) and not cancelable. Errors inside the operation
			// come out as an InvocationTargetException, so the code after this line runs only once
			// the file is written.
			getContainer().run(false, false, operation);

			// Select the new file resource in the current view.
			//
			IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
			IWorkbenchPage page = workbenchWindow.getActivePage();
			final IWorkbenchPart activePart = page.getActivePart();
			if (activePart instanceof ISetSelectionTarget) {
				final ISelection targetSelection = new StructuredSelection(modelFile);
				// Selection is posted asynchronously so it runs after the wizard has finished its
				// own UI work.
				getShell().getDisplay().asyncExec
					(new Runnable() {
						 public void run() {
							 ((ISetSelectionTarget)activePart).selectReveal(targetSelection);
						 }
					 });
			}

			// Open an editor on the new file.
			//
			try {				
				// Throws a NullPointerException, caught below, if no default editor is registered
				// for the file name.
				page.openEditor
					(new FileEditorInput(modelFile),
					 workbench.getEditorRegistry().getDefaultEditor(modelFile.getFullPath().toString()).getId());
			}
			catch (PartInitException exception) {
				MessageDialog.openError(workbenchWindow.getShell(),"Open Editor",exception.getMessage());
				return false;
			}

			return true;
		} catch(Exception exception) {
			LOG.error(exception);
			MessageDialog.openError(getShell(), "Create Pinmap Configuration", exception.getMessage());
		}
		return false;
	}

	/**
	 * This is the page covering the file creation
	 */
	public class GpioCfgFileNamePage extends WizardNewFileCreationPage
	{
		/**
		 * Pass in the selection.
		 */
		public GpioCfgFileNamePage(String pageId, IStructuredSelection selection) {
			super(pageId, selection);
		}
		
		@Override
		protected boolean validatePage() {
			if (super.validatePage()) {
				return true;
			}
			return false;
		}
		
		public IFile getModelFile() {
			if (getContainerFullPath() != null) {
				return ResourcesPlugin.getWorkspace().getRoot().getFile(getContainerFullPath().append(getFileName()));
			}
			return null;
		}		
	}
	
	/**
	 * wizard page to select the board to use for the configuration file
	 */
	public class  GpioCfgChooseBoard extends WizardPage
	{
		protected Combo boardField;
		protected Button importBoardConfig;
		protected Button copyBoardConfig;
		protected Button noCopy;
		
		public GpioCfgChooseBoard(String pageId) {
		     super(pageId);
		 }
		 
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
		 	containerLabel.setText("&Board name");

		 	data = new GridData();
		 	data.horizontalAlignment = GridData.FILL;
		 	containerLabel.setLayoutData(data);
		 	
			boardField = new Combo(composite, SWT.BORDER);
			data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			data.grabExcessHorizontalSpace = true;
			boardField.setLayoutData(data);

		    for (URI extDesc : getAvailableBoards()) {
		        boardField.add(extDesc.toString());
		    }

			// Preselects the first board, so the page is complete from the start if any board
			// exists.
			boardField.select(0);
			boardField.addModifyListener(validator);
						
			//add how to copy
			Group importMode = new Group(composite, SWT.SHADOW_IN);
			importMode.setText("Select how to use board configuration");
			importMode.setLayout(new GridLayout(1, false));
			data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			data.grabExcessHorizontalSpace = true;
			importMode.setLayoutData(data);
			
			noCopy = new Button(importMode, SWT.RADIO);
			noCopy.setText("Do not import board");
			noCopy.setToolTipText("Use predefined board definitions");
			noCopy.setSelection(true);
			
			importBoardConfig = new Button(importMode, SWT.RADIO);
			importBoardConfig.setText("Import board into the workspace");
			importBoardConfig.setToolTipText("Import board definitions into the workspace to modify them");
			
			copyBoardConfig = new Button(importMode, SWT.RADIO);
			copyBoardConfig.setText("Copy board definitions into pin configuration");
			copyBoardConfig.setToolTipText("Create pin configuration pre-filled with board definitions");
			
			// Initial condition => require a board
			setPageComplete(validatePage());
			
			// Show it
			setControl(composite);
		}
		 
		// Revalidate the page when the board name changes
		protected ModifyListener validator = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
			}
		};
		
		protected boolean validatePage() {
			return getBoard() != null;
		}
		
	    @Override
		public void setVisible(boolean visible) { 
	        super.setVisible(visible);
	        if(visible) {
	        	// With a single board, the preselected text stays in place and only its highlight
	        	// is cleared.
	        	if (boardField.getItemCount() == 1) {
	        		boardField.clearSelection();
	        	}
	        	else {
	        		boardField.setFocus();
	        	}
	        }
	    }
		
		/**
		 * Matches the combo text exactly against the URI strings. Hand-typed text that matches no
		 * entry gives null, which keeps the page incomplete. If there are duplicates, the last
		 * match wins.
		 */
		public URI getBoard() {
			URI res = null;
			String label = boardField.getText();
			// The board list is rebuilt on every call, including on each keystroke through the
			// validator.
			for (URI name : getAvailableBoards()) {
				if (name.toString().equals(label)) {
					res = name;
				}
			}
			return res;
		}
		public boolean mustImportBoard(){
			return importBoardConfig.getSelection();
		}
		
		public boolean mustCopyBoard(){
			return copyBoardConfig.getSelection();
		}
		
		    protected String getLabel(String typeName) {
		        return typeName;
		    }

		
		/**
		 * Retrieve models in the current project
		 * @param file file
		 * @param extensions of the files to retrieve
		 * @return list of the URI of path in the current project
		 */
		private Collection<URI> getLocalModels(IFile file, List<String> extensions) {
			List<IResource> files = new ArrayList<IResource>();
			if (file == null) return new ArrayList<URI>();
			
			IProject project = file.getProject();
			ProjectVisitor visitor = new ProjectVisitor(files, extensions);
			List<URI> handles = new ArrayList<URI>();
			try {
				project.accept(visitor, IResource.NONE);
			} catch (CoreException e) {
				LOG.error(e.getMessage());
				return handles;
			}
			Iterator<IResource> iter = files.iterator();
			while (iter.hasNext()) {
				IFile f = (IFile)iter.next();
				try {				
					String decodedUri = java.net.URLDecoder.decode(f.getProjectRelativePath().toOSString(), "UTF-8");
					URI uri = URI.createFileURI(decodedUri);
					handles.add(uri);
				}
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return handles;
		}
		
		/**
		 * Return the list of available pinmap boards (within the registered one and the one available in current project) 
		 * @return the list of available boards
		 */
		private Collection<URI> getPinmapBoards() {
			List<URI> list = new ArrayList<URI>();
			
			// Retrieve the registered models
			for (ExtensionDescription desc : ModelProvider.getInstance().getModels("board")) {
				list.add(desc.getURI());
			}
			
			// Retrieve the models in the project
			Collection<URI> localModels = getLocalModels(getModelFile(), Arrays.asList(new String[] {"board"}));
			for(URI uri : localModels) {
				list.add(uri);
			}
			
			return list;
		}
	}
	
	@Override
	public void addPages() {
		// Create a page, set the title, and the initial model file name.
		//
		newFileCreationPage = new GpioCfgFileNamePage("newFilePage", selection);
		newFileCreationPage.setTitle("Pinmap configuration");
		newFileCreationPage.setDescription("Create a pinmap configuration, based on a predefined board");
		newFileCreationPage.setFileName("Config.gpio");
		addPage(newFileCreationPage);

		if (selection != null && !selection.isEmpty()) {
			Object selectedElement = selection.iterator().next();
			if (selectedElement instanceof IResource) {
				IResource parent = (IResource)selectedElement;
				// A selected file stands for its parent folder.
				if (parent.getType() == IResource.FILE) {
					parent = parent.getParent();
				}

				if (parent instanceof IFolder || parent instanceof IProject) {
					newFileCreationPage.setContainerFullPath(parent.getFullPath());
					String defaultModelBaseFilename = "Config";
					String defaultModelFilenameExtension = "gpio";
					// Pick the first file name not already present in the container
					String modelFilename = defaultModelBaseFilename + "." + defaultModelFilenameExtension;
					// Tries Config.gpio, then Config1.gpio, Config2.gpio and so on until the name
					// is free in the container.
					for (int i = 1; ((IContainer)parent).findMember(modelFilename) != null; ++i) {
						modelFilename = defaultModelBaseFilename + i + "." + defaultModelFilenameExtension;
					}
					newFileCreationPage.setFileName(modelFilename);
				}
			}
		}

		chooseBoardPage = new GpioCfgChooseBoard("chooseBoardPage");
		chooseBoardPage.setTitle("Pinmap board");
		chooseBoardPage.setDescription("Select a board");

		addPage(chooseBoardPage);
	}

	/**
	 * Get the file from the page.
	 */
	public IFile getModelFile() {
		return newFileCreationPage.getModelFile();
	}

	/**
	 * Return the list of available boards (within the registered one and the one available in current project)
	 * @return the list of available boards
	 */
	protected Collection<URI> getAvailableBoards() {
		List<URI> list = new ArrayList<URI>();

		// Retrieve the registered models
		for (ExtensionDescription desc : ModelProvider.getInstance().getModels("gpio_board")) {
			list.add(desc.getURI());
		}

		// Retrieve the models in the project
		Collection<URI> localModels = getLocalModels(getModelFile(), Arrays.asList(new String[] {"gpio_board"}));
		for(URI uri : localModels) {
			list.add(uri);
		}

		return list;
	}
	/**
	 * Ensure the Xtext nature is present on the given project.
	 */
	private void ensureXtextNature(IProject project) throws CoreException {
		if (project == null) return;
		// Candidate Xtext natures
		final String[] XTEXT_NATURES = new String[] {
				"org.eclipse.xtext.ui.shared.xtextNature",
				"org.eclipse.xtext.ui.xtextNature"
		};
		try {
			if (!project.isAccessible()) return;
			// If any already present, do nothing
			for (String n : XTEXT_NATURES) {
				if (project.hasNature(n)) {
					LOG.debug("Project " + project.getName() + " already has Xtext nature: " + n);
					return;
				}
			}
			// Add the first known nature
			String toAdd = XTEXT_NATURES[0];
			IProjectDescription description = project.getDescription();
			String[] prevNatures = description.getNatureIds();
			// Arrays.copyOf keeps the existing natures and appends the new one last. For example
			// two natures become three.
			if (prevNatures == null) prevNatures = new String[0];
			String[] newNatures = Arrays.copyOf(prevNatures, prevNatures.length + 1);
			newNatures[prevNatures.length] = toAdd;
			description.setNatureIds(newNatures);
			project.setDescription(description, null);
			LOG.info("Added Xtext nature '" + toAdd + "' to project " + project.getName());
		} catch (CoreException e) {
			LOG.error("Could not ensure Xtext nature on project " +
					(project != null ? project.getName() : "null"), e);
			throw e;
		}
	}
}
