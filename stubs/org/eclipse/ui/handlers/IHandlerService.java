/* Stand-in for the Eclipse workbench (org.eclipse.ui.handlers.IHandlerService): runs commands by id. */
package org.eclipse.ui.handlers;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.swt.widgets.Event;

public interface IHandlerService {

	/** Makes the handler the one that executeCommand runs for the command id. */
	IHandlerActivation activateHandler(String commandId, IHandler handler);

	/**
	 * Records the command id and runs the handler activated for it, answering its result; with no
	 * handler nothing runs and the answer is null.
	 */
	Object executeCommand(String commandId, Event event)
			throws ExecutionException, NotDefinedException, NotEnabledException, NotHandledException;
}
