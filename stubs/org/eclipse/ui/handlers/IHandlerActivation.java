/* Stand-in for the Eclipse workbench (org.eclipse.ui.handlers.IHandlerActivation): a handler made
 * active for a command through IHandlerService.activateHandler. */
package org.eclipse.ui.handlers;

import org.eclipse.core.commands.IHandler;

public interface IHandlerActivation {

	String getCommandId();

	IHandler getHandler();
}
