/* Stand-in for the Eclipse workbench (org.eclipse.ui.dialogs.WizardNewFileCreationPage): a wizard
 * page with a container (workspace path) field and a file name field. */
package org.eclipse.ui.dialogs;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class WizardNewFileCreationPage extends WizardPage {

	private final IStructuredSelection selection;
	private IPath containerFullPath;
	private String fileName;
	private Text containerField;
	private Text fileNameField;

	public WizardNewFileCreationPage(String pageName, IStructuredSelection selection) {
		super(pageName);
		this.selection = selection;
		setPageComplete(false);
	}

	/**
	 * Two labelled text fields; without a container set yet, the selected container (or the
	 * folder of the selected file) fills the first one.
	 */
	@Override
	public void createControl(Composite parent) {
		if (containerFullPath == null) {
			containerFullPath = selectedContainer();
		}
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.LEFT).setText("Enter or select the parent folder:");
		containerField = new Text(composite, SWT.BORDER | SWT.SINGLE);
		containerField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		containerField.setText(containerFullPath == null ? "" : containerFullPath.toString());
		new Label(composite, SWT.LEFT).setText("File name:");
		fileNameField = new Text(composite, SWT.BORDER | SWT.SINGLE);
		fileNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fileNameField.setText(fileName == null ? "" : fileName);
		containerField.addModifyListener(e -> {
			String text = containerField.getText().trim();
			containerFullPath = text.isEmpty() ? null : new Path(text).makeAbsolute();
			setPageComplete(validatePage());
		});
		fileNameField.addModifyListener(e -> {
			fileName = fileNameField.getText().trim();
			setPageComplete(validatePage());
		});
		setPageComplete(validatePage());
		setControl(composite);
	}

	private IPath selectedContainer() {
		if (selection != null && selection.getFirstElement() instanceof IResource resource) {
			IResource container = resource.getType() == IResource.FILE ? resource.getParent() : resource;
			if (container instanceof IContainer && container.getType() != IResource.ROOT) {
				return container.getFullPath();
			}
		}
		return null;
	}

	/** The workspace path of the container, or null when none is entered. */
	public IPath getContainerFullPath() {
		return containerFullPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String value) {
		fileName = value;
		if (fileNameField != null && !fileNameField.getText().equals(value)) {
			fileNameField.setText(value);
		}
	}

	public void setContainerFullPath(IPath path) {
		containerFullPath = path;
		if (containerField != null && !containerField.getText().equals(path.toString())) {
			containerField.setText(path.toString());
		}
	}

	/**
	 * True when a container and a file name are given and that file does not exist yet; otherwise the
	 * page shows why as its error message.
	 */
	protected boolean validatePage() {
		// Unlike Eclipse, the file name is not checked for valid characters, and the project need
		// not exist.
		String problem = null;
		if (containerFullPath == null || containerFullPath.segmentCount() == 0) {
			problem = "The parent folder must be specified.";
		} else if (fileName == null || fileName.isEmpty()) {
			problem = "The file name must be specified.";
		} else if (ResourcesPlugin.getWorkspace().getRoot().getFile(containerFullPath.append(fileName)).exists()) {
			problem = "'" + containerFullPath.append(fileName) + "' already exists.";
		}
		setErrorMessage(problem);
		return problem == null;
	}
}
