/*
 * Implements an Eclipse e4 command that migrates the pin configuration under the caret of the
 * active Xtext editor to the version of the model it includes. `canExecute` runs a read-only pass
 * over the document. It finds the enclosing `PinConfiguration` and enables the command unless the
 * version it declares equals the version of its included board or pinmap model. `execute` runs a
 * modifying pass that asks the user to confirm, hands the file's OS path to
 * `ModelsLib.applyMigration` and refreshes the project. A second pass then invokes the Xtext
 * format command. Both entry points replace `gpioCfgHelper` with `GpioCfgHelper.instance`, and
 * `canExecute` reports its result through a shared field.
 */
package com.st.stellar.pinmap.gpiocfg.ui.handler;

import com.google.inject.Inject;
import com.st.stellar.model.lib.ModelsLib;
import com.st.stellar.pinmap.gpio.gpioDsl.PinmapModel;
import com.st.stellar.pinmap.gpioCfg.Board;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinSettings;
import com.st.stellar.pinmap.helpers.GpioCfgHelper;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.xtext.resource.EObjectAtOffsetHelper;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.XtextEditor;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;
import org.eclipse.xtext.ui.editor.utils.EditorUtils;
import org.eclipse.xtext.util.concurrent.IUnitOfWork;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Extension;

@SuppressWarnings("all")
public class MigrateConfiguration {
  /**
   * Injected, but `execute` and `canExecute` overwrite it with `GpioCfgHelper.instance` before any
   * use, so those paths work with the static instance.
   */
  @Inject
  @Extension
  private GpioCfgHelper gpioCfgHelper;
  
  /**
   * Walks workbench, window, page and editor, stopping silently at the first null. It refreshes
   * only when the editor input is file-backed, and then resyncs the whole containing project with
   * the file system at infinite depth.
   */
  public Object refreshProject() {
    try {
      IWorkbench _workbench = PlatformUI.getWorkbench();
      if (_workbench != null) {
        IWorkbenchWindow _activeWorkbenchWindow = _workbench.getActiveWorkbenchWindow();
        if (_activeWorkbenchWindow != null) {
          IWorkbenchPage _activePage = _activeWorkbenchWindow.getActivePage();
          if (_activePage != null) {
            IEditorPart _activeEditor = _activePage.getActiveEditor();
            if (_activeEditor != null) {
              IEditorInput _editorInput = _activeEditor.getEditorInput();
              if (IFileEditorInput.class.isInstance(_editorInput)) {
                ((IFileEditorInput) _editorInput).getFile().getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
              }
            }
          }
        }
      }
    } catch (final Throwable _t) {
      // A `CoreException` from the refresh is swallowed; any other throwable is rethrown unchecked
      // through `sneakyThrow`.
      if (_t instanceof CoreException) {
      } else {
        throw Exceptions.sneakyThrow(_t);
      }
    }
    // Always null; callers get no result from this method.
    return null;
  }
  
  private static final Logger logger = LogManager.getLogger(CopyBoardIntoProject.class);
  
  /**
   * This field and the two below are set from the services passed in on each `execute` call.
   */
  private EModelService modelService;
  
  private EPartService partService;
  
  private MApplication application;
  
  @Execute
  public void execute(final EModelService modelService, final EPartService partService, final MApplication application) {
    this.modelService = modelService;
    this.application = application;
    this.partService = partService;
    this.gpioCfgHelper = GpioCfgHelper.instance;
    final XtextEditor editor = EditorUtils.getActiveXtextEditor();
    if ((editor != null)) {
      // Only the caret offset of the text selection is used to pick the configuration.
      final ITextSelection selection = ((ITextSelection) editor.getSelectionProvider().getSelection());
      final IXtextDocument document = editor.getDocument();
      // Runs inside a modifying unit of work, so the confirmation dialog and the migration happen
      // while the document is held for writing.
      document.<XtextResource>modify(new IUnitOfWork<XtextResource, XtextResource>() {
        @Override
        public XtextResource exec(final XtextResource state) throws Exception {
          try {
            final PinConfiguration config = MigrateConfiguration.this.getElementAt(state, 
              selection.getOffset());
            if ((config != null)) {
              MigrateConfiguration.this.migrateProject(config);
            }
          } catch (final Throwable _t) {
            // A `BadLocationException` for an offset outside the text makes the pass do nothing.
            if (_t instanceof BadLocationException) {
            } else {
              throw Exceptions.sneakyThrow(_t);
            }
          }
          return state;
        }
      });
      // Starts only after the first `modify` has returned, so formatting applies to the document
      // after any migration.
      final IXtextDocument formattedDocument = editor.getDocument();
      formattedDocument.<XtextResource>modify(new IUnitOfWork<XtextResource, XtextResource>() {
        @Override
        public XtextResource exec(final XtextResource state) throws Exception {
          final IHandlerService service = PlatformUI.getWorkbench().<IHandlerService>getService(IHandlerService.class);
          try {
            service.executeCommand("org.eclipse.xtext.ui.FormatAction", null);
          } catch (final Throwable _t) {
            // Failures of the command call, such as a missing or disabled format command, are only
            // printed and do not stop the handler.
            if (_t instanceof Exception) {
              final Exception e = (Exception)_t;
              e.printStackTrace();
            } else {
              throw Exceptions.sneakyThrow(_t);
            }
          }
          return state;
        }
      });
    }
  }
  
  /**
   * Starts true and holds the last computed result; if no Xtext editor is active, `canExecute()`
   * returns whatever the previous call left here.
   */
  private boolean canExecute = true;
  
  @CanExecute
  public boolean canExecute() {
    this.gpioCfgHelper = GpioCfgHelper.instance;
    final XtextEditor editor = EditorUtils.getActiveXtextEditor();
    if ((editor != null)) {
      final ITextSelection selection = ((ITextSelection) editor.getSelectionProvider().getSelection());
      final IXtextDocument document = editor.getDocument();
      // An anonymous `VersionReader` so the version helpers are available inside the read-only
      // unit of work.
      final MigrateConfiguration.VersionReader versionReader = new MigrateConfiguration.VersionReader() {
        @Override
        public XtextResource exec(final XtextResource state) throws Exception {
          try {
            // Reset first, so a caret outside any `PinConfiguration` leaves the command disabled.
            MigrateConfiguration.this.canExecute = false;
            final PinConfiguration config = MigrateConfiguration.this.getElementAt(state, 
              selection.getOffset());
            if ((config != null)) {
              // Pin-setting case: the command is enabled unless a version is set and matches. For
              // example, a declared "1.0" against an included board whose includes say "1.0"
              // disables it, while "1.1" against "1.0" enables it.
              if ((config.getPinSetting() != null)) {
                MigrateConfiguration.this.canExecute = true;
                if (config.getPinSetting().getIncludedBoard().isIsSetVersion()) {
                  final String configVersion = config.getPinSetting().getIncludedBoard().getVersion();
                  final String boardVersion = this.getPinSettingVersion(config);
                  MigrateConfiguration.this.canExecute = !boardVersion.equals(configVersion);
                }
              } else {
                // Board case: the declared includes version is compared with the version of the
                // pinmap model it imports.
                final Board board = config.getBoard();
                if ((board != null)) {
                  MigrateConfiguration.this.canExecute = true;
                  if (config.getBoard().getIncludes().isIsSetVersion()) {
                    final String pinmapModelVersion = this.getBoardVersion(config);
                    final String version = config.getBoard().getIncludes().getVersion();
                    // A null declared version is compared as "", so `equals` cannot fail on null.
                    final String usedVersion = (version != null) ? version : "";
                    MigrateConfiguration.this.canExecute = !usedVersion.equals(pinmapModelVersion);
                  }
                }
              }
            }
          } catch (final Throwable _t) {
            if (_t instanceof BadLocationException) {
            } else {
              throw Exceptions.sneakyThrow(_t);
            }
          }
          return state;
        }
        
        // Loads the included board's resource relative to this configuration and reads its first
        // root object. If that root is a `PinConfiguration`, it returns the version of that
        // board's own includes, otherwise "". An empty resource would fail on `get(0)`.
        public String getPinSettingVersion(final PinConfiguration config) {
          final PinSettings ps = config.getPinSetting();
          final Resource r = GpioCfgHelper.getResource(config.eResource(), ps.getIncludedBoard().getImportURI());
          if (PinConfiguration.class.isInstance(r.getContents().get(0))) {
            final PinConfiguration boardConfig = ((PinConfiguration) r.getContents().get(0));
            return MigrateConfiguration.this.gpioCfgHelper.getIncludes(boardConfig).getVersion();
          }
          return "";
        }
        
        // Same pattern for a board: returns the version of the imported `PinmapModel` root, or ""
        // when the first root is some other type.
        public String getBoardVersion(final PinConfiguration config) {
          final Board board = config.getBoard();
          final Resource r = GpioCfgHelper.getResource(config.eResource(), board.getIncludes().getImportURI());
          if (PinmapModel.class.isInstance(r.getContents().get(0))) {
            final PinmapModel pinmapModel = ((PinmapModel) r.getContents().get(0));
            return pinmapModel.getVersion();
          }
          return "";
        }
      };
      // `readOnly` runs the reader and returns only after it finishes, so the field read on the
      // next line is already updated.
      document.<XtextResource>readOnly(versionReader);
    }
    return this.canExecute;
  }
  
  /**
   * `resolveContainedElementAt` gives the element at the offset; `getPinConfiguration` then walks
   * up to the enclosing configuration. The result is null when nothing is found at the offset or
   * no ancestor is a `PinConfiguration`.
   */
  public PinConfiguration getElementAt(final XtextResource resource, final int offsetStart) {
    final EObjectAtOffsetHelper eObjectAtOffsetHelper = new EObjectAtOffsetHelper();
    final int offset = offsetStart;
    EObject selectedElement = eObjectAtOffsetHelper.resolveContainedElementAt(resource, offset);
    if ((selectedElement != null)) {
      selectedElement = this.getPinConfiguration(selectedElement);
    }
    if (PinConfiguration.class.isInstance(selectedElement)) {
      return ((PinConfiguration) selectedElement);
    }
    return null;
  }
  
  public PinConfiguration getPinConfiguration(final EObject current) {
    EObject parent;
    // The empty-bodied loop climbs `eContainer()` links until it reaches a `PinConfiguration` or
    // runs past the root to null.
    for (parent = current; ((parent != null) && (!PinConfiguration.class.isInstance(parent))); parent = parent.eContainer()) {
    }
    if ((parent instanceof PinConfiguration)) {
      return ((PinConfiguration)parent);
    }
    return null;
  }
  
  /**
   * Reports whether the board behind these settings was loaded from a platform-plugin URI, meaning
   * a bundle rather than the workspace; null settings give false.
   */
  public boolean isPlatformPlugin(final PinSettings ps) {
    if ((ps == null)) {
      return false;
    }
    final Board board = GpioCfgHelper.getBoard(ps);
    final URI sourceURI = board.eResource().getURI();
    return sourceURI.isPlatformPlugin();
  }
  
  public IFile getGpioFile(final PinConfiguration pinSettings) {
    URI uri = pinSettings.eResource().getURI();
    // Normalizing through the resource set's URI converter maps the resource URI to its platform
    // form before `toPlatformString(true)` decodes it into a workspace path.
    uri = pinSettings.eResource().getResourceSet().getURIConverter().normalize(uri);
    final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
    return root.getFile(new Path(uri.toPlatformString(true)));
  }
  
  /**
   * Does nothing further unless the user confirms the dialog. The migration source version is the
   * one this configuration declares, and the target is the version of the pinmap model it
   * ultimately includes.
   */
  public void migrateProject(final PinConfiguration config) {
    if ((config != null)) {
      final Shell activeShell = Display.getDefault().getActiveShell();
      final boolean confirmed = MessageDialog.openQuestion(activeShell, "Migrate configuration", 
        "Pinmap configuration is going to be migrated to latest version. Do you agree?");
      if (confirmed) {
        if ((config.getPinSetting() != null)) {
          final PinSettings ps = config.getPinSetting();
          final IFile file = this.getGpioFile(config);
          final Resource r = GpioCfgHelper.getResource(config.eResource(), ps.getIncludedBoard().getImportURI());
          if (PinConfiguration.class.isInstance(r.getContents().get(0))) {
            final PinConfiguration boardConfig = ((PinConfiguration) r.getContents().get(0));
            // For a pin setting, the source version is the one this configuration declares; the
            // target model comes from the included board file, reached through its own includes.
            final String version = ps.getIncludedBoard().getVersion();
            // The pinmap model is reached through the board file's includes, resolved relative to
            // the board's own resource rather than this configuration's.
            final Resource rboard = GpioCfgHelper.getResource(boardConfig.eResource(), this.gpioCfgHelper.getIncludes(boardConfig).getImportURI());
            if (PinmapModel.class.isInstance(rboard.getContents().get(0))) {
              final PinmapModel pinmapModel = ((PinmapModel) rboard.getContents().get(0));
              final String pinmapModelVersion = pinmapModel.getVersion();
              // Passes the GpioDsl namespace URI, the from-version, the to-version and the
              // configuration file's absolute OS path; the migration works on that file on disk.
              ModelsLib.applyMigration(
                "http://www.st.com/stellar/pinmap/gpio/GpioDsl", version, 
                pinmapModelVersion, 
                file.getLocation().toOSString());
            }
          }
        } else {
          // Board case: one step, since the board's includes import the pinmap model directly.
          final Board board = config.getBoard();
          if ((board != null)) {
            final Board boardOfConfig = config.getBoard();
            final String version = boardOfConfig.getIncludes().getVersion();
            final IFile file = this.getGpioFile(config);
            final Resource r = GpioCfgHelper.getResource(config.eResource(), boardOfConfig.getIncludes().getImportURI());
            if (PinmapModel.class.isInstance(r.getContents().get(0))) {
              final PinmapModel pinmapModel = ((PinmapModel) r.getContents().get(0));
              final String pinmapModelVersion = pinmapModel.getVersion();
              ModelsLib.applyMigration(
                "http://www.st.com/stellar/pinmap/gpio/GpioDsl", version, 
                pinmapModelVersion, 
                file.getLocation().toOSString());
            }
          }
        }
      }
    }
    // Runs on every call, including when the user declined or `config` was null.
    this.refreshProject();
  }
  
  /**
   * Read-only unit of work that can also resolve the versions of the included board and pinmap model.
   */
  private abstract class VersionReader implements IUnitOfWork<XtextResource, XtextResource> {
    /**
     * Implemented in `canExecute` to read the version of the included board's pinmap includes.
     */
    public abstract String getPinSettingVersion(final PinConfiguration config);
    
    /**
     * Implemented in `canExecute` to read the version of the pinmap model imported by a board.
     */
    public abstract String getBoardVersion(final PinConfiguration config);
  }
}
