/* Stand-in for the Eclipse workbench's handler service (org.eclipse.ui.handlers.IHandlerService):
 * records every executed command id and runs the handler activated for it, if any. */
package org.eclipse.ui.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.handlers.IHandlerService;

public final class HandlerService implements IHandlerService {

	private final List<String> executedCommands = new ArrayList<>();
	private final Map<String, IHandler> handlers = new HashMap<>();

	@Override
	public IHandlerActivation activateHandler(String commandId, IHandler handler) {
		handlers.put(commandId, handler);
		return new IHandlerActivation() {
			@Override
			public String getCommandId() {
				return commandId;
			}

			@Override
			public IHandler getHandler() {
				return handler;
			}
		};
	}

	@Override
	public Object executeCommand(String commandId, Event event) throws ExecutionException {
		executedCommands.add(commandId);
		// With no handler the answer here is null; Eclipse throws NotHandledException, or
		// NotDefinedException for an unknown command.
		IHandler handler = handlers.get(commandId);
		return handler == null ? null : handler.execute(new ExecutionEvent(null, Collections.emptyMap(), event, null));
	}

	/** The ids given to executeCommand, oldest first. */
	public List<String> getExecutedCommands() {
		return Collections.unmodifiableList(executedCommands);
	}
}
