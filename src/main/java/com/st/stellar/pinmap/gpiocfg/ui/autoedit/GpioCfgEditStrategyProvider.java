/*
 * Supplies the GpioCfg editor's auto-edit strategies: the default Xtext set without the
 * curly-brace block, plus one strategy that renumbers the IO field instance of a pin setting to
 * match its pin after each text change. The strategy defers its work through the SWT display
 * queue, so the model reflects the edit before it acts. When the edit offset lies on a Pin
 * reference, it scans forward to the IOFields and rewrites that node's text in place. Lookup
 * helpers probe the model offset by offset with EObjectAtOffsetHelper, and the public entry points
 * wrap them in readOnly or modify units of work on the Xtext document.
 */
package com.st.stellar.pinmap.gpiocfg.ui.autoedit;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.st.stellar.pinmap.gpio.gpioDsl.ConfigurablePin;
import com.st.stellar.pinmap.gpio.gpioDsl.Pin;
import com.st.stellar.pinmap.gpioCfg.IOFields;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.helpers.GpioCfgHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.resource.EObjectAtOffsetHelper;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.ui.editor.autoedit.DefaultAutoEditStrategyProvider;
import org.eclipse.xtext.ui.editor.model.IXtextDocument;
import org.eclipse.xtext.util.concurrent.IUnitOfWork;
import org.eclipse.xtext.xbase.lib.Exceptions;

public class GpioCfgEditStrategyProvider extends DefaultAutoEditStrategyProvider {
	
	/**
	 * Resolved once per configure call; the resulting helper is shared by all lookups of that
	 * strategy.
	 */
	@Inject
	private Provider<EObjectAtOffsetHelper> helper;
	
	@Inject
	private Provider<GpioCfgHelper> cfgHelper;
	
	/**
	 * Every lookup below resolves model elements through the offset helper passed at construction.
	 */
	public static class AdaptFieldInstance implements IAutoEditStrategy {
		
		private EObjectAtOffsetHelper helper;
		
		public AdaptFieldInstance(final GpioCfgEditStrategyProvider editStrategyProvider,
				final EObjectAtOffsetHelper helper, final GpioCfgHelper cfgHelper) {
			this.helper = helper;
		}
		
		@Override
		public void customizeDocumentCommand(IDocument document, final DocumentCommand command) {
			// Non-Xtext documents are left alone, and the command itself is never altered, so the
			// typed text is applied unchanged.
			if (document instanceof IXtextDocument) {
				// Strategies run before the command is applied: the renumbering waits for the text after it.
				final int offset = command.offset;
				Display.getCurrent().asyncExec(() -> modifyDocument((IXtextDocument) document, offset));
			}
		}
		
		private void modifyDocument(final IXtextDocument document, final int offset) {
			// modify runs the unit of work under the document's write lock, so the replacement
			// below reads and changes the current model.
			document.modify(
					new IUnitOfWork<XtextResource, XtextResource>() {
						@Override
						public XtextResource exec(XtextResource state) throws Exception {
							try {
								// The offset of the command, resolved against the model of the text after it.
								IOFields ioFields = AdaptFieldInstance.this.getIoFieldsAt(state, offset);
								if ((ioFields != null)) {
									PinSetting ps = (PinSetting) ioFields.eContainer();
									
									AdaptFieldInstance.this.adaptFieldInstances(ps, document);
								}
								
							} catch (Throwable _e) {
								// Only BadLocationException is swallowed; any other failure,
								// including a failed cast of the container to PinSetting, is
								// rethrown unchecked.
								if (!(_e instanceof BadLocationException)) {
									throw Exceptions.sneakyThrow(_e);
								}
							}
							return state;
						}
					});
		}
		
		public void adaptFieldInstances(final PinSetting config, final IXtextDocument xtextDocument) {
			try {
				// A null setting, or a setting with no configurable pin, leaves the document
				// untouched.
				if ((config == null)) {
					return;
				}
				
				final ConfigurablePin pin = GpioCfgHelper.getFirstConfigurablePin(config);
				if ((pin == null)) {
					return;
				}
				
				// renumber the IO field instance with the index taken from the pin name
				final String id = pin.getRef().getName();
				final Pattern pattern = Pattern.compile("P([0-9]*)_([0-9]*)");
				final Matcher matcher = pattern.matcher(id);
				final boolean found = matcher.find();
				if (found) {
					// For pin "P3_12" group 2 is "12", so newIndex is 12; a name with an empty
					// second group makes parseInt throw, and the catch rethrows it.
					final int newIndex = Integer.parseInt(matcher.group(2));
					
					final ICompositeNode node = NodeModelUtils.findActualNodeFor(config.getIoFields());
					final int ioFieldOffset = node.getOffset();
					final int ioFieldLength = node.getLength();
					
					final String previousIOFieldText = node.getText();
					// Renumbering happens only when the node text holds IO, optional whitespace,
					// an uppercase name, optional digits and an equals sign.
					final Pattern patternIndex = Pattern.compile(".*IO[\n\r\\s]*([A-Z]+)([0-9]*) *=");
					final Matcher matcherIndex = patternIndex.matcher(previousIOFieldText);
					final boolean foundIndex = matcherIndex.find();
					
					if (foundIndex) {
						// Every equals sign, together with any digits and spaces right before it,
						// becomes the new index plus " =": with index 12, "IO GPIO3 = x" turns
						// into "IO GPIO12 = x".
						final String patternReplace = "\\d* *=";
						final String replacementText = newIndex + " =";
						String newIOFieldText = previousIOFieldText.replaceAll(patternReplace,
								replacementText);
						// Without MULTILINE, ^ anchors only at the start of the text, so only the
						// whitespace before the first IO is dropped.
						newIOFieldText = newIOFieldText.replaceAll("^\\s*IO", "IO");
						// The whole IOFields node range is replaced, so the offset and length must
						// both come from the same node.
						xtextDocument.replace(ioFieldOffset, ioFieldLength, newIOFieldText);
					}
				}
				
			} catch (Throwable _e) {
				throw Exceptions.sneakyThrow(_e);
			}
		}
		
		/**
		 * Renumbers only when the pin at offset has a non-null name that differs from pinName; the
		 * value returned is the resource that modify ran on.
		 */
		public XtextResource adaptFieldInstances(final IXtextDocument xtextDocument,
				final int offset, final int length, final String pinName) {
			return xtextDocument.modify(
					new IUnitOfWork<XtextResource, XtextResource>() {
						@Override
						public XtextResource exec(XtextResource state) throws Exception {
							try {
								final Pin pin = AdaptFieldInstance.this.getPinAt(state, offset);
								if ((((pin != null) && (pin.getName() != null)) && (!pin.getName()
										.equals(pinName)))) {
									IOFields ioFields = AdaptFieldInstance.this.getIoFieldsAt(state,
											offset);
									if ((ioFields != null)) {
										PinSetting ps = (PinSetting) ioFields.eContainer();
										
										AdaptFieldInstance.this.adaptFieldInstances(ps,
												xtextDocument);
									}
								}
								
							} catch (Throwable _e) {
								if (!(_e instanceof BadLocationException)) {
									throw Exceptions.sneakyThrow(_e);
								}
							}
							return state;
						}
					});
		}
		
		/**
		 * Yields the first offset left of the Pin reference at offset, or null when offset is not
		 * on a Pin or a BadLocationException occurs.
		 */
		public Integer getPinSettingOffset(final IXtextDocument xtextDocument, final int offset) {
			return xtextDocument
					.readOnly(new IUnitOfWork<Integer, XtextResource>() {
						@Override
						public Integer exec(XtextResource state) throws Exception {
							Integer io = null;
							
							try {
								io = AdaptFieldInstance.this
										.getIoFieldsOffset(state, offset);
							} catch (Throwable _e) {
								if (!(_e instanceof BadLocationException)) {
									throw Exceptions.sneakyThrow(_e);
								}
							}
							return io;
						}
					});
		}
		
		/**
		 * Yields the PinSetting enclosing the Pin at offset, or null when none is found or a
		 * BadLocationException occurs.
		 */
		public PinSetting getPinSetting(final IXtextDocument xtextDocument, final int offset) {
			return xtextDocument
					.readOnly(
							new IUnitOfWork<PinSetting, XtextResource>() {
								@Override
								public PinSetting exec(XtextResource state)
										throws Exception {
									PinSetting io = null;
									
									try {
										io = AdaptFieldInstance.this
												.getPinSettingAt(state, offset);
									} catch (Throwable _e) {
										if (!(_e instanceof BadLocationException)) {
											throw Exceptions.sneakyThrow(_e);
										}
									}
									return io;
								}
							});
		}
		
		/**
		 * Only an offset on a Pin starts the search; the backward scan stops at offset 0 and
		 * returns null if no PinSetting has resolved by then.
		 */
		public PinSetting getPinSettingAt(final XtextResource resource, final int offsetStart) {
			int offset = offsetStart;
			
			EObject selectedElement = this.helper.resolveElementAt(resource, offset);
			if ((selectedElement instanceof Pin)) {
				// walk backwards until the enclosing pin setting is reached
				while (((offset > 0) && ((selectedElement == null) || (!(selectedElement instanceof PinSetting))))) {
					offset--;
					selectedElement = this.helper.resolveElementAt(resource, offset);
				}
				
				if ((selectedElement instanceof PinSetting)) {
					return ((PinSetting) selectedElement);
				}
			}
			
			return null;
		}
		
		/**
		 * Scans at most 2000 offsets forward, so from a Pin at 100 the last probe is at 2100; null
		 * is returned if no IOFields resolves in that range.
		 */
		public IOFields getIoFieldsAt(final XtextResource resource, final int offsetStart) {
			int offset = offsetStart;
			
			EObject selectedElement = this.helper.resolveElementAt(resource, offset);
			if ((selectedElement instanceof Pin)) {
				// walk forwards, within a bounded range, until the IO fields are reached
				while (((offset < (offsetStart + 2000)) && ((selectedElement == null) || (!(selectedElement instanceof IOFields))))) {
					offset++;
					selectedElement = this.helper.resolveElementAt(resource, offset);
				}
				
				if ((selectedElement instanceof IOFields)) {
					return ((IOFields) selectedElement);
				}
			}
			
			return null;
		}
		
		/**
		 * Steps left while the element is a Pin and returns the first offset that is not: for a
		 * Pin covering 40 to 44 and a start of 42, it probes 41, 40 and 39 and returns 39.
		 */
		public Integer getIoFieldsOffset(final XtextResource resource, final int offsetStart) {
			int offset = offsetStart;
			
			EObject selectedElement = this.helper.resolveElementAt(resource, offset);
			if ((selectedElement instanceof Pin)) {
				while ((selectedElement instanceof Pin)) {
					offset--;
					selectedElement = this.helper.resolveElementAt(resource, offset);
				}
				
				return Integer.valueOf(offset);
			}
			
			return null;
		}
		
		/**
		 * Resolves exactly one offset, without scanning, and returns null unless that offset lands
		 * on a Pin.
		 */
		public Pin getPinAt(final XtextResource resource, final int offsetStart) {
			int offset = offsetStart;
			
			EObject selectedElement = this.helper.resolveElementAt(resource, offset);
			if ((selectedElement instanceof Pin)) {
				return ((Pin) selectedElement);
			}
			
			return null;
		}
	}
	
	/**
	 * Each configure call overwrites this field, so it holds the most recently created strategy.
	 */
	public static AdaptFieldInstance instance = null;
	
	/**
	 * Left empty so that super.configure adds no curly-brace auto-edit.
	 */
	@Override
	protected void configureCurlyBracesBlock(final IEditStrategyAcceptor acceptor) {
		
	}
	
	/**
	 * The default strategies are added first, then the renumbering strategy, which is registered
	 * only for the default content type.
	 */
	@Override
	public void configure(final IEditStrategyAcceptor acceptor) {
		super.configure(acceptor);
		
		final EObjectAtOffsetHelper editorHelper = this.helper.get();
		final GpioCfgHelper cfgHelper = this.cfgHelper.get();
		AdaptFieldInstance strategy = new AdaptFieldInstance(this, editorHelper, cfgHelper);
		GpioCfgEditStrategyProvider.instance = strategy;
		acceptor.accept(GpioCfgEditStrategyProvider.instance,
				IDocument.DEFAULT_CONTENT_TYPE);
	}
}
