/* Stand-in for the Eclipse 4 workbench's part service (org.eclipse.e4.ui.workbench.modeling
 * .EPartService): lists the parts under an e4 application model. */
package org.eclipse.e4.ui.internal.workbench;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.emf.ecore.EObject;

public class PartServiceImpl implements EPartService {

	private final MApplication application;

	public PartServiceImpl(MApplication application) {
		this.application = application;
	}

	/** Every MPart the application contains, in model order. */
	@Override
	public Collection<MPart> getParts() {
		List<MPart> parts = new ArrayList<>();
		for (Iterator<EObject> contents = ((EObject) application).eAllContents(); contents.hasNext();) {
			if (contents.next() instanceof MPart part) {
				parts.add(part);
			}
		}
		return parts;
	}
}
