package com.st.stellar.pinmap.gpiocfg.ui.handler;

import com.st.stellar.pinmap.gpioCfg.Board;
import com.st.stellar.pinmap.gpioCfg.GpioCfgPackage;
import com.st.stellar.pinmap.gpioCfg.Include;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinSettings;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;

/**
 * Uses a chosen board for a new pin configuration: either copies the board file beside the
 * configuration, or copies the board's modules into the configuration.
 */
public class CopyBoardIntoProject {

	private static final Logger LOG = LogManager.getLogger(CopyBoardIntoProject.class);

	/**
	 * Copies the board file (boardURI, relative to the new configuration resource or absolute) into the
	 * folder of the configuration, keeping its name. The include of the copy is rewritten so that it
	 * still reaches the board's pin-map model: relative to the copy when both are in the same tree,
	 * absolute otherwise. Returns the name the configuration includes, or null when the board cannot be
	 * read or the copy cannot be written.
	 */
	public static String copyBoardIntoProject(PinSettings root, Resource resource, URI boardURI,
			URIConverter converter) {
		Board board = loadBoard(resource, boardURI);
		if (board == null) {
			return null;
		}
		Resource boardResource = board.eResource();
		String name = boardResource.getURI().lastSegment();
		// The target is the board's file name in the configuration's folder. For example,
		// configuration x/cfg/new and board y/boards/b give x/cfg/b.
		URI target = resource.getURI().trimSegments(1).appendSegment(name);
		// Normalized URIs are compared, so two spellings of the same location count as equal. A
		// board already at the target is not written again.
		if (converter.normalize(target).equals(converter.normalize(boardResource.getURI()))) {
			// the board is already there
			return name;
		}

		// The text comes from the board's parse tree; a board resource without one yields null.
		INode rootNode = NodeModelUtils.getNode(boardResource.getContents().get(0));
		if (rootNode == null) {
			return null;
		}
		String text = rootNode.getRootNode().getText();
		Include include = board.getIncludes();
		// Only the first node of the import URI is rewritten; when there is none, the text is
		// copied unchanged.
		List<INode> importNodes = NodeModelUtils.findNodesForFeature(include, GpioCfgPackage.Literals.INCLUDE__IMPORT_URI);
		if (!importNodes.isEmpty()) {
			INode importNode = importNodes.get(0);
			// The include is resolved against the board's own location before it is made relative
			// to the copy.
			URI modelURI = URI.createURI(include.getImportURI()).resolve(boardResource.getURI());
			URI relative = modelURI.deresolve(target);
			// A result that is still absolute, or starts with "/", is replaced by the model's full
			// URI. For example, model p/model/m and target p/cfg/b give "../model/m".
			URI newImport = relative.isRelative() && !relative.hasAbsolutePath() ? relative : modelURI;
			// The decoded URI, in double quotes, replaces the text between the node's offsets.
			text = text.substring(0, importNode.getOffset()) + "\"" + URI.decode(newImport.toString()) + "\""
					+ text.substring(importNode.getEndOffset());
		}

		try (OutputStream out = converter.createOutputStream(target)) {
			// The copy is always written as UTF-8.
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			LOG.error("Cannot copy board " + boardResource.getURI() + " to " + target, e);
			return null;
		}
		return name;
	}

	/**
	 * Puts copies of the board's modules (with their pin settings) into the new settings. Returns null:
	 * the configuration includes the original board.
	 */
	public static String copyBoardIntoConfig(PinSettings root, Resource resource, URI boardURI,
			URIConverter converter) {
		Board board = loadBoard(resource, boardURI);
		if (board != null) {
			// The copies are added; the board keeps its own modules, and references among the
			// copied modules point to the copies.
			root.getModules().addAll(EcoreUtil.copyAll(board.getModules()));
		}
		return null;
	}

	private static Board loadBoard(Resource resource, URI boardURI) {
		// A relative board URI resolves against the new configuration resource and loads into its
		// resource set.
		Resource boardResource = EcoreUtil2.getResource(resource, boardURI.toString());
		if (boardResource == null || boardResource.getContents().isEmpty()) {
			LOG.error("Cannot load board " + boardURI);
			return null;
		}
		EObject boardRoot = boardResource.getContents().get(0);
		// Only the first root counts, and it must hold a board; settings files are rejected.
		if (!(boardRoot instanceof PinConfiguration) || ((PinConfiguration) boardRoot).getBoard() == null) {
			LOG.error(boardURI + " is not a board");
			return null;
		}
		return ((PinConfiguration) boardRoot).getBoard();
	}
}
