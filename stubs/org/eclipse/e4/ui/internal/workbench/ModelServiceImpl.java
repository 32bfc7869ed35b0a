/* Stand-in for the Eclipse 4 workbench's model service (org.eclipse.e4.ui.workbench.modeling
 * .EModelService): searches the real e4 model tree. */
package org.eclipse.e4.ui.internal.workbench;

import java.util.Iterator;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.emf.ecore.EObject;

public class ModelServiceImpl implements EModelService {

	@Override
	public MUIElement find(String id, MUIElement searchRoot) {
		if (id.equals(searchRoot.getElementId())) {
			return searchRoot;
		}
		for (Iterator<EObject> contents = ((EObject) searchRoot).eAllContents(); contents.hasNext();) {
			if (contents.next() instanceof MUIElement element && id.equals(element.getElementId())) {
				return element;
			}
		}
		return null;
	}
}
