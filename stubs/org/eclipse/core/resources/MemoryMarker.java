/* Stand-in for the Eclipse workspace (org.eclipse.core.resources): a marker kept in the workspace's
 * memory. */
package org.eclipse.core.resources;

import java.util.HashMap;
import java.util.Map;

final class MemoryMarker implements IMarker {

	final String type;
	private final DiskResource resource;
	private final Map<String, Object> attributes = new HashMap<>();

	MemoryMarker(DiskResource resource, String type) {
		this.resource = resource;
		this.type = type;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public IResource getResource() {
		return resource;
	}

	@Override
	public Object getAttribute(String attributeName) {
		return attributes.get(attributeName);
	}

	@Override
	public int getAttribute(String attributeName, int defaultValue) {
		return attributes.get(attributeName) instanceof Integer value ? value : defaultValue;
	}

	@Override
	public String getAttribute(String attributeName, String defaultValue) {
		return attributes.get(attributeName) instanceof String value ? value : defaultValue;
	}

	@Override
	public void setAttribute(String attributeName, int value) {
		attributes.put(attributeName, value);
	}

	/**
	 * Unlike Eclipse, any object is stored, not only a String, Integer or Boolean, and setting
	 * still works on a deleted marker.
	 */
	@Override
	public void setAttribute(String attributeName, Object value) {
		if (value == null) {
			attributes.remove(attributeName);
		} else {
			attributes.put(attributeName, value);
		}
	}

	@Override
	public void delete() {
		resource.workspace.markers.remove(this);
	}

	@Override
	public boolean exists() {
		return resource.workspace.markers.contains(this);
	}

	@Override
	public String toString() {
		return "Marker " + type + " on " + resource + " " + attributes;
	}
}
