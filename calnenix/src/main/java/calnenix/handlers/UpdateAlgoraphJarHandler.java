package calnenix.handlers;

import calnenix.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler to allow the developer to keep Algoraph.jar up to date with the most 
 * recent version on the server.
 * 
 */
public class UpdateAlgoraphJarHandler extends AbstractHandler {
	public UpdateAlgoraphJarHandler() {}
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final IWorkspaceRoot iwr = ResourcesPlugin.getWorkspace().getRoot();
		// Get the current project and validate that its a Java project.
		final IJavaProject javaProject = getJavaProject(event);
		if (javaProject == null) {
			return null;
		}
		
		String jarFilePath = downloadAlgoraphJar(javaProject, iwr);
		if (jarFilePath == null) {
			displayError("AlgoError", "Algoraph.jar could not be downloaded.", "The server could not be reached or the file could not be written.");
			return null;
		}
		
		// Refresh MUST happen.
		try {
			iwr.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e1) {
			e1.printStackTrace();
		}
		
		// Add the jar file to the classpath if it is not already on it.
		try {
			IClasspathEntry[] existingEntries = javaProject.getRawClasspath();
			IClasspathEntry hcgClasspathEntry = JavaCore.newLibraryEntry(new Path(jarFilePath), null, null);
			boolean onClasspath = false;
			for (IClasspathEntry icpe : existingEntries) {
				if (icpe.getPath().toOSString().equals(hcgClasspathEntry.getPath().toOSString())) {
					onClasspath = true;
				}
			}
			if (!onClasspath) {
				IClasspathEntry[] regatheredEntries = new IClasspathEntry[existingEntries.length + 1];
				for (int i = 0; i < existingEntries.length; i++) {
					regatheredEntries[i] = existingEntries[i];
				}
				regatheredEntries[regatheredEntries.length - 1] = hcgClasspathEntry;
				javaProject.setRawClasspath(regatheredEntries, null);
				
				try {
					iwr.refreshLocal(IResource.DEPTH_INFINITE, null);
				} catch (CoreException e1) {
					e1.printStackTrace();
				}
			}
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
		return null;
	}

	
//PROJECT RETRIEVAL
	/**
	 * Method to get the current project from the Execution Event, and if the project is
 	 * a Java project, get the Java Project. Returns 'null' if the 
 	 * project is not a Java Project.
	 */
	private IJavaProject getJavaProject(ExecutionEvent event) {
		IProject selectedProject = null;
		IJavaProject javaProject = null;
		selectedProject = Utilities.getProjectFromExecutionEvent(event);
		if (selectedProject == null) {
			return null;
		}
		try {
			if (selectedProject.hasNature(JavaCore.NATURE_ID)) {
				javaProject = JavaCore.create(selectedProject);
				return javaProject;
			}
			else {/*Not a Java project.*/
				displayError("AlgoError", "Please select a Java project.", "Not a Java project.");
				return null;
			}
		} catch (CoreException e1) {
			System.out.println("CoreException thrown by try/catch in UpdateHCGHandler.getJavaProject!");
			return null;
		}
	}

//DISPLAY ERROR
	/**
	 * Displays an error dialog. This method is intended to reduce the length of code
	 * required to display an error.
	 * 
	 * @param errorTitle : The title of the error dialog.
	 * @param errorMessage : The error message that briefly tells what went wrong by 
	 * 		means of a very brief explanation.
	 * @param errorReason : The reason that the error happened. Direct, short and to the point.
	 */
	public void displayError(String errorTitle, String errorMessage, String errorReason) {
		Display mainDisplay = Display.getCurrent();
		if (mainDisplay == null) {
			mainDisplay = Display.getDefault();
		}
		Shell mainShell = new Shell(mainDisplay, SWT.DIALOG_TRIM);
		Composite composite = new Composite(mainShell, SWT.DOUBLE_BUFFERED);
		GridLayout layout = new GridLayout(5, false);
		composite.setLayout(layout);
		mainShell.setImage(new Image(mainDisplay, this.getClass().getResourceAsStream("/icons/girfe.png")));
		ErrorDialog.openError(mainShell, 
				errorTitle, 
				errorMessage,
				new Status(IStatus.ERROR, "id", 0, errorReason, null));
		mainShell.getImage().dispose();
		mainShell.dispose();
		return;
	}
	

//DOWNLOAD JAR FILE
	/**
	 * Downloads a fresh copy of Algoraph.jar into the currently selected
	 * project.
	 * 
	 * @return : returns the path to the newly downloaded jar file.
	 */
	private String downloadAlgoraphJar(final IJavaProject javaProject, final IWorkspaceRoot iwr) {
		try {
			URL website = new URL("https://jarhost.example/app/Algoraph.jar");
			ReadableByteChannel rbc = Channels.newChannel(website.openStream());
			File libFolder = new File(iwr.getLocation().append(javaProject.getPath()).append("lib").toString());
			libFolder.mkdirs();
			File jarFile = new File(libFolder, "Algoraph.jar");
			try (rbc; FileOutputStream fos = new FileOutputStream(jarFile)) {
				fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
			}
			return jarFile.getPath();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
