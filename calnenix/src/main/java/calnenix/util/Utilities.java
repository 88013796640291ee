/*
 * Static helpers for the plugin's UI commands. They reduce a user name to a lowercase
 * identifier-like form, show a modal error dialog from any thread, and resolve the workspace
 * project behind the element selected when a command ran.
 */
package calnenix.util;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class Utilities {
	
	/**
	 * Removes every space, dot and hyphen and then lowercases, so "Ab C.d-E" becomes "abcde";
	 * digits, underscores and other characters pass through unchanged.
	 */
	public static String javaify(String username) {
		return username.replaceAll(" ", "").replaceAll("\\.", "").replaceAll("-", "").toLowerCase();
	}

	public static void displayError(String errorTitle, String errorMessage, String errorReason) {
		// Display.getCurrent returns null on a non-UI thread, so the default display is used as
		// the fallback there.
		Display mainDisplay = Display.getCurrent();
		if(mainDisplay == null) {
			mainDisplay = Display.getDefault();
		}
		// This shell exists only to parent the dialog. openError blocks until the dialog is
		// closed, so disposing the shell afterwards does not cut the dialog short.
		Shell mainShell = new Shell(mainDisplay, SWT.DIALOG_TRIM);	
		Composite composite = new Composite(mainShell, SWT.DOUBLE_BUFFERED);	
		GridLayout layout = new GridLayout(5, false);
		composite.setLayout(layout);
		// errorReason becomes the status message that the dialog shows as its details.
		ErrorDialog.openError(mainShell, errorTitle, errorMessage, new Status(IStatus.ERROR, "id", 0, errorReason, null));
		mainShell.dispose();
	}
	
	public static IProject getProjectFromExecutionEvent(ExecutionEvent event) {
		
		IProject selectedProject = null;
		
		StructuredSelection selected = 
			(StructuredSelection) HandlerUtil.getCurrentSelection(event);
		
		try {
			String selectedClassType = selected.getFirstElement().getClass().getName();
	    	
	    	// Matching is by exact runtime class name. Subclasses and other Java element kinds,
	    	// such as methods, are not matched and fall through to the direct IProject cast below.
	    	String[] possibleJavaElements = {"org.eclipse.jdt.internal.core.JavaProject",
					"org.eclipse.jdt.internal.core.CompilationUnit",
					"org.eclipse.jdt.internal.core.PackageFragment",
					"org.eclipse.jdt.internal.core.PackageFragmentRoot",
					"org.eclipse.jdt.internal.core.SourceType"};
			ArrayList<String> javaElementsArray = new ArrayList<String>(Arrays.asList(possibleJavaElements));
	    	
			if(javaElementsArray.contains(selectedClassType)){
				IJavaElement element = (IJavaElement) selected.getFirstElement();
				selectedProject = element.getJavaProject().getProject();
			} else if(selectedClassType.equals("org.eclipse.core.internal.resources.Folder")) {
				IFolder folder = (IFolder) selected.getFirstElement();
				selectedProject = folder.getProject();
			} else {
				// Any element that is neither a listed Java element nor a folder must itself be an
				// IProject; otherwise this cast throws the ClassCastException handled below.
				selectedProject = (IProject) selected.getFirstElement();
			}
			
			return selectedProject;
			
		} catch (ClassCastException e) {
			// After the dialog, null is returned, so callers must check for it before using the
			// project.
			Utilities.displayError("AlgoError", 
					"Could not detect project type.", 
					"To upload the project properly, make sure you are in the Java perspective, " +
					"and that you right click on the project folder itself (not any of its individual parts)." );
			return null;
		} 
		
		
	}
	
}
