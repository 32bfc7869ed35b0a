/* Stand-in for the Eclipse workbench (org.eclipse.ui.part.FileEditorInput): editor input on a
 * workspace file; equal for the same file. */
package org.eclipse.ui.part;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IFileEditorInput;

public class FileEditorInput implements IFileEditorInput {

	private final IFile file;

	public FileEditorInput(IFile file) {
		this.file = file;
	}

	@Override
	public IFile getFile() {
		return file;
	}

	/** The file's location on disk. */
	public IPath getPath() {
		return file.getLocation();
	}

	@Override
	public String getName() {
		return file.getName();
	}

	/** Answers the file for IFile (or a supertype of it). */
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(file) ? adapter.cast(file) : null;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof FileEditorInput input && input.file.equals(file);
	}

	@Override
	public int hashCode() {
		return file.hashCode();
	}

	@Override
	public String toString() {
		return "FileEditorInput(" + file.getFullPath() + ")";
	}
}
