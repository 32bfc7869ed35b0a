package com.st.stellar.pinmap.gpiocfg.ui.handler;

import com.google.inject.Inject;
import com.st.stellar.pinmap.gpioCfg.IOFields;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.helpers.GpioCfgHelper;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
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
public class AddDefaultRegisterFields {
  @Extension
  @Inject
  private GpioCfgHelper gpioCfgHelper;

  @Execute
  public void execute() {
    // The injected helper is replaced by the shared static instance on every run, so field
    // creation always goes through GpioCfgHelper.instance.
    GpioCfgHelper _instance = GpioCfgHelper.instance;
    this.gpioCfgHelper = _instance;
    final XtextEditor editor = EditorUtils.getActiveXtextEditor();
    if (editor!=null) {
      final ISelection selectionValue = editor.getSelectionProvider().getSelection();
      // The cast assumes the Xtext editor's selection provider returns a text selection; only its
      // offset is used.
      final ITextSelection selection = ((ITextSelection) selectionValue);
      IXtextDocument _document = editor.getDocument();
      final IUnitOfWork<XtextResource,XtextResource> _function = new IUnitOfWork<XtextResource,XtextResource>() {
        @Override
        public XtextResource exec(final XtextResource state) throws Exception {
          XtextResource _xtrycatchfinallyexpression = null;
          try {
            XtextResource _xblockexpression = null;
            {
              // Field instances are created only when a pin setting with an IO fields block is
              // found at or after the caret. Otherwise the resource is left untouched.
              final PinSetting config = AddDefaultRegisterFields.this.getElementAt(state, selection.getOffset());
              if ((config != null)) {
                AddDefaultRegisterFields.this.gpioCfgHelper.createFieldInstances(config);
              }
              _xblockexpression = state;
            }
            _xtrycatchfinallyexpression = _xblockexpression;
          } catch (final Throwable _t) {
            // A BadLocationException leaves the resource unchanged instead of aborting the
            // command. Any other throwable is rethrown unchecked.
            if (_t instanceof BadLocationException) {
              _xtrycatchfinallyexpression = state;
            } else {
              throw Exceptions.sneakyThrow(_t);
            }
          }
          return _xtrycatchfinallyexpression;
        }
      };
      // The edit runs as a document modification so the model change is written back to the editor
      // text before the format step below.
      _document.<XtextResource>modify(_function);
      IXtextDocument _document_1 = editor.getDocument();
      // Reformat the document after the fields have been added
      final IUnitOfWork<XtextResource,XtextResource> _function_1 = new IUnitOfWork<XtextResource,XtextResource>() {
        @Override
        public XtextResource exec(final XtextResource state) throws Exception {
          XtextResource _xtrycatchfinallyexpression = null;
          Object _service = PlatformUI.getWorkbench().getService(IHandlerService.class);
          final IHandlerService service = ((IHandlerService) _service);
          try {
            XtextResource _xblockexpression = null;
            {
              // This runs the standard Xtext format command on the active editor. A failure is
              // only printed and does not undo the fields added above.
              service.executeCommand("org.eclipse.xtext.ui.FormatAction", null);
              _xblockexpression = state;
            }
            _xtrycatchfinallyexpression = _xblockexpression;
          } catch (final Throwable _t) {
            if (_t instanceof Exception) {
              final Exception e = (Exception)_t;
              e.printStackTrace();
              _xtrycatchfinallyexpression = state;
            } else {
              throw Exceptions.sneakyThrow(_t);
            }
          }
          return _xtrycatchfinallyexpression;
        }
      };
      _document_1.<XtextResource>modify(_function_1);
    }
  }

  /**
   * The command is always enabled. The checks for an editor and a matching element happen in
   * execute.
   */
  @CanExecute
  public boolean canExecute() {
    return true;
  }

  /**
   * Returns the pin setting to extend, or null if a pin configuration or a pin setting without IO
   * fields is met first while scanning.
   */
  public PinSetting getElementAt(final XtextResource resource, final int offsetStart) {
    PinSetting _xblockexpression = null;
    {
      final EObjectAtOffsetHelper eObjectAtOffsetHelper = new EObjectAtOffsetHelper();
      int _xvariabledeclaration = offsetStart;
      int offset = _xvariabledeclaration;
      EObject _resolveContainedElementAt = eObjectAtOffsetHelper.resolveContainedElementAt(resource, offset);
      EObject selectedElement = _resolveContainedElementAt;
      boolean _notEquals = (selectedElement != null);
      if (_notEquals) {
        // The element under the caret is replaced by its enclosing IOFields, or null if it has
        // none.
        IOFields _iOFields = this.getIOFields(selectedElement);
        selectedElement = _iOFields;
      }
      boolean find = PinSetting.class.isInstance(selectedElement);
      // Scan forward from the offset until a pin setting (or its IO fields) or the end of the text is reached
      while (((!find) && (offset < resource.getParseResult().getRootNode().getTotalEndOffset()))) {
        {
          // Moves one character at a time. For example, if offset 40 resolves to nothing useful,
          // offset 41 is tried next.
          offset = (offset + 1);
          EObject _resolveElementAt = eObjectAtOffsetHelper.resolveElementAt(resource, offset);
          selectedElement = _resolveElementAt;
          boolean _isInstance = IOFields.class.isInstance(selectedElement);
          if (_isInstance) {
            {
              find = true;
              EObject _eContainer = ((IOFields) selectedElement).eContainer();
              // IO fields are expected to sit directly inside a pin setting, so the container is
              // returned as that setting.
              return ((PinSetting) _eContainer);
            }
          }
          boolean _isInstance_1 = PinSetting.class.isInstance(selectedElement);
          if (_isInstance_1) {
            {
              find = true;
              IOFields _ioFields = ((PinSetting) selectedElement).getIoFields();
              boolean _equals = (_ioFields == null);
              if (_equals) {
                return null;
              } else {
                return ((PinSetting) selectedElement);
              }
            }
          }
          // Reaching a pin configuration means the caret has passed the pin settings, so the
          // search stops with no result.
          boolean _isInstance_2 = PinConfiguration.class.isInstance(selectedElement);
          if (_isInstance_2) {
            return null;
          }
        }
      }
      _xblockexpression = null;
    }
    return _xblockexpression;
  }

  /**
   * Returns the nearest IOFields ancestor, including current itself, or null if there is none or
   * current is null.
   */
  public IOFields getIOFields(final EObject current) {
    EObject _switchResult = null;
    EObject parent = current;
    boolean _while = (parent != null);
    // Walk up the containment hierarchy to the nearest IOFields
    while (_while) {
      if ((!IOFields.class.isInstance(parent))) {
        EObject _eContainer = parent.eContainer();
        parent = _eContainer;
      } else {
        _switchResult = parent;
        break;
      }
      _while = (parent != null);
    }
    if ((_switchResult instanceof IOFields)) {
      return ((IOFields)_switchResult);
    }
    return null;
  }
}
