/*
 * Adds default register fields to the pin setting at or after the caret of the active Xtext
 * editor, then runs the Xtext format command on the document. execute makes two successive
 * document modifications: the first finds a PinSetting through getElementAt and passes it to the
 * helper's createFieldInstances, and the second triggers formatting. getElementAt relies on
 * getIOFields to climb from the element under the caret to its enclosing IOFields.
 */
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
    // The injected helper is overwritten with the static shared instance, so execution uses that
    // instance whatever was injected.
    this.gpioCfgHelper = GpioCfgHelper.instance;
    final XtextEditor editor = EditorUtils.getActiveXtextEditor();
    if (editor!=null) {
      final ISelection selectionValue = editor.getSelectionProvider().getSelection();
      // The cast assumes a text selection; any other selection type throws ClassCastException
      // here.
      final ITextSelection selection = ((ITextSelection) selectionValue);
      editor.getDocument().<XtextResource>modify(new IUnitOfWork<XtextResource,XtextResource>() {
        @Override
        public XtextResource exec(final XtextResource state) throws Exception {
          try {
            // Only the selection's start offset is used, never its length.
            final PinSetting config = AddDefaultRegisterFields.this.getElementAt(state, selection.getOffset());
            if ((config != null)) {
              AddDefaultRegisterFields.this.gpioCfgHelper.createFieldInstances(config);
            }
          } catch (final Throwable _t) {
            // A BadLocationException is swallowed, leaving the document unchanged; every other
            // throwable is rethrown unchecked.
            if (!(_t instanceof BadLocationException)) {
              throw Exceptions.sneakyThrow(_t);
            }
          }
          return state;
        }
      });
      // Reformat the document after the fields have been added
      editor.getDocument().<XtextResource>modify(new IUnitOfWork<XtextResource,XtextResource>() {
        @Override
        public XtextResource exec(final XtextResource state) throws Exception {
          final IHandlerService service = PlatformUI.getWorkbench().getService(IHandlerService.class);
          try {
            // Running this in a second modify means the formatter sees the fields added by the
            // first one.
            service.executeCommand("org.eclipse.xtext.ui.FormatAction", null);
          } catch (final Throwable _t) {
            // Failures of the command are only printed, so the added fields stay even if
            // formatting fails.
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

  @CanExecute
  public boolean canExecute() {
    // Always enabled; execute itself copes with there being no active Xtext editor.
    return true;
  }

  /**
   * Scans forward one character at a time from offsetStart, for example through whitespace before
   * a pin setting, until resolveElementAt yields a PinSetting or its IOFields; it returns null at
   * a PinConfiguration or at the end of the text.
   */
  public PinSetting getElementAt(final XtextResource resource, final int offsetStart) {
    final EObjectAtOffsetHelper eObjectAtOffsetHelper = new EObjectAtOffsetHelper();
    int offset = offsetStart;
    EObject selectedElement = eObjectAtOffsetHelper.resolveContainedElementAt(resource, offset);
    if ((selectedElement != null)) {
      selectedElement = this.getIOFields(selectedElement);
    }
    boolean find = PinSetting.class.isInstance(selectedElement);
    // Scan forward from the offset until a pin setting (or its IO fields) or the end of the text is reached
    while (((!find) && (offset < resource.getParseResult().getRootNode().getTotalEndOffset()))) {
      offset = (offset + 1);
      selectedElement = eObjectAtOffsetHelper.resolveElementAt(resource, offset);
      // An IOFields hit returns its container, assumed to be a PinSetting.
      if (IOFields.class.isInstance(selectedElement)) {
        find = true;
        return ((PinSetting) selectedElement.eContainer());
      }
      if (PinSetting.class.isInstance(selectedElement)) {
        find = true;
        // A pin setting without IO fields yields null, so nothing is created for it.
        if (((PinSetting) selectedElement).getIoFields() == null) {
          return null;
        } else {
          return ((PinSetting) selectedElement);
        }
      }
      // Reaching a PinConfiguration ends the scan with null.
      if (PinConfiguration.class.isInstance(selectedElement)) {
        return null;
      }
    }
    return null;
  }

  /**
   * Returns current itself if it is an IOFields, otherwise its nearest IOFields ancestor, or null
   * when there is none or current is null.
   */
  public IOFields getIOFields(final EObject current) {
    EObject found = null;
    EObject parent = current;
    // Walk up the containment hierarchy to the nearest IOFields
    while ((parent != null)) {
      if ((!IOFields.class.isInstance(parent))) {
        parent = parent.eContainer();
      } else {
        found = parent;
        break;
      }
    }
    if ((found instanceof IOFields)) {
      return ((IOFields)found);
    }
    return null;
  }
}
