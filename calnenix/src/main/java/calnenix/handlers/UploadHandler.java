package calnenix.handlers;

import calnenix.util.Utilities;

import prinedor.hcg.comm.DataSource;
import prinedor.hcg.database.User;
import prinedor.hcg.database.UserAlgorithm;
import prinedor.hcg.util.AlgorithmJarClassLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Pattern;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Handles the action of uploading algorithms into the server that hosts the Algoraph services.
 * This method is called when the Upload button is called in the context menu.
 * 
 */
public class UploadHandler extends AbstractHandler {

//FIELDS
	private String jarName = null;/*Holds the name of the algorithm.*/
	
	private IProject selectedProject = null;/*Field to hold the selected project to be uploaded.*/
	
	private Text username = null;/*Field to hold the username. */
	
	private Text password = null;/*Field to hold the password. */
	
	private Composite composite = null;
	
	private File archiveFile = null;
	
	private Shell mainShell = null;
	
	private User curUser = null;
	
	private DataSource thisDataSource = null;
	
	private UserAlgorithm userAlg = null;
	
//CONSTRUCTORS
	/** Default constructor */
	public UploadHandler(){}
	
//METHODS
	/** Invoked when the "Upload" option is selected on the project via right click */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		/* Get the relevant project to be uploaded, and validate it! */
		thisDataSource = DataSource.createDS(false);
		selectedProject = Utilities.getProjectFromExecutionEvent(event);/*Get project first.*/
		if (selectedProject == null) {
			return null;
		}
		// Refresh the workspace to get rid of all those stupid red marks left
		// after compile. These force termination of the upload process.
		try {
			IRunnableWithProgress op = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						selectedProject.refreshLocal(IResource.DEPTH_INFINITE, null);
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}
			};
			new ProgressMonitorDialog(null).run(false, false, op);
			int severity = selectedProject.findMaxProblemSeverity(IMarker.PROBLEM, true, 100);
			if (severity > IMarker.SEVERITY_WARNING) {
				Utilities.displayError("Nice try...", "Your algorithm is not ready to be uploaded.", "Errors still exist in the project.");
				return null;
			}
		} catch (CoreException e) {
			e.printStackTrace();
			Utilities.displayError("Error", "An unknown error occured.", "CoreException caught while refreshing workspace.");
			return null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Utilities.displayError("Error", "An unknown error occured.", "InvocationTargetException caught while refreshing workspace.");
			return null;
		} catch (InterruptedException e) {
			e.printStackTrace();
			Utilities.displayError("Interruption Exception", "The workspace refresh process was interrupted.", "");
			return null;
		} 
		

		archiveFile = createJar();
		if (archiveFile != null)
			setupLoginGUI();
		else
			Utilities.displayError("Error", "An unknown error occured.", "IOException caught while writing the project's .jar file.");
		return null;
	}
	
	private User login(String username, String password) {
		curUser = thisDataSource.logInUser(username, password);
		return curUser;
	}
	
	private boolean overwriteDialog() {
		return MessageDialog.openQuestion(null, "Overwrite?", "An algorithm with the same name has been found in the database for this user. The algorithm in the database will be overwritten. Continue?");
	}
	
	private void uploadJarGUI() {
		try {
			IRunnableWithProgress op = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask("Uploading algorithm .jar file to server...", 8);
					monitor.worked(4);
					uploadJar(monitor);
					monitor.done();
				}
			};
			new ProgressMonitorDialog(null).run(false, false, op);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Utilities.displayError("Error", "An unknown error occured.", "An  InvocationTargetException was caught while uploading to the server.");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void setupLoginGUI() {
		Display mainDisplay = Display.getCurrent();
		if (mainDisplay == null) {
			mainDisplay = Display.getDefault();
		}
		mainShell = new Shell(mainDisplay, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		Rectangle bounds = mainDisplay.getPrimaryMonitor().getBounds();
		mainShell.setSize(350, 150);
		mainShell.setLayout(new GridLayout(1, true));
		mainShell.setLocation(bounds.x + (bounds.width - mainShell.getBounds().width)/2, 
				bounds.y + (bounds.height - mainShell.getBounds().height)/2);
		mainShell.setImage(new Image(mainDisplay, this.getClass().getResourceAsStream("/icons/girfe.png")));
		mainShell.setText("Login to upload " + jarName);
		
		/* Set up the composite. */
		composite = new Composite(mainShell, SWT.FILL);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		layout.numColumns = 2;
		layout.verticalSpacing = 9;
		
		/* Set up the username box. */
		Label label = new Label(composite, SWT.NULL);
		label.setText("&Username:");
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		
		username = new Text(composite, SWT.SINGLE | SWT.BORDER);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 1;
		username.setLayoutData(gd);
		
		/* Set up the password box. */
		label = new Label(composite, SWT.NULL);
		label.setText("&Password:");
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		
		password = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 1;
		password.setLayoutData(gd);
		
		password.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if ((e.keyCode == SWT.KEYPAD_CR) || (e.keyCode == SWT.CR)) {
					User curUser = login(username.getText(), password.getText());
					if (curUser != null) {
						mainShell.close();
						uploadJarGUI();
					}
					else {
						Utilities.displayError("Invalid Login", "Username or password incorrect.", "The combination could not be found in the database.");
					}
				}
			}
		});
		
		/* Set up the Login button. */
		Button login = new Button(composite, SWT.PUSH);
		login.setText("Log In");
		login.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		login.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				User curUser = login(username.getText(), password.getText());
				if (curUser != null) {
					mainShell.close();
					uploadJarGUI();
				}
				else {
					Utilities.displayError("Invalid Login", "Username or password incorrect.", "The combination could not be found in the database.");
				}
			}
		});
		
		mainShell.open();
	}
	
//JAR GENERATION
	/**
	 * Creates a .jar file containing the contents of the project folder,
	 * leaving out the jar being built and Algoraph.jar.
	 */
	private File createJar() {
		//Get the project location.
		File projectLocation = new File(selectedProject.getLocation().toOSString());
		//Get the name of the project.
		jarName = projectLocation.getName();
		//Get the file for the .jar file.
		File f = new File(selectedProject.getLocation().toOSString(), jarName + ".jar");
		
		try (JarOutputStream theJar = new JarOutputStream(new FileOutputStream(f))) {
			String projectName = projectLocation.getName();
			//Add each directory one at a time.
			add(projectLocation, theJar, projectName);
			
			return f;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	private String findPuzzleInstanceType() {
		String projectLocation = selectedProject.getLocation().toOSString();
		//Create access to .jar file.
		File jarFile = new File(projectLocation + File.separator + jarName + ".jar");
		byte[] jarBytes = new byte[(int)jarFile.length()];
		try (FileInputStream jarFileStream = new FileInputStream(jarFile)) {
			jarFileStream.read(jarBytes);
			AlgorithmJarClassLoader algClassLoader = new AlgorithmJarClassLoader(jarBytes);
			String problemType = algClassLoader.getProblemType(Utilities.javaify(thisDataSource.getUser().getUsername()) + ".algorithms." + selectedProject.getName());
			if (problemType == null) {
				Utilities.displayError("Main algorithm not found!", "Your main algorithm class could not be found.", 
						"The main algorithm class must be \"" + Utilities.javaify(thisDataSource.getUser().getUsername()) + ".algorithms." + selectedProject.getName() + "\". Check that this class exists. If " +
						"it does exist, make sure that it or its superclass properly implements " +
						"the methods \"public Class<T> getProblemType()\" and \"public void runAlgorithm()\",");
			}
			return problemType;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Utilities.displayError("Main algorithm not found!", "Your main algorithm class could not be found.", 
				"The main algorithm class must be \"" + Utilities.javaify(thisDataSource.getUser().getUsername()) + ".algorithms." + selectedProject.getName() + "\". ");
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			Utilities.displayError("IOException!", "An IOException has occured. Make sure that your algorithm file is currently accessible.", "");
			return null;
		}
	}
	
//JAR UPLOAD
	/**
	 * Upload the .jar file to the server that hosts the Algoraph services. 
	 * This also determines the applicable problem for the algorithm.
	 */
	private void uploadJar(IProgressMonitor pmp) {
		//Upload the file.
		FileInputStream fis;
		try {
			int length = (int)archiveFile.length();
			fis = new FileInputStream(archiveFile);
			byte[] data = new byte[length];
			int count = fis.read(data);
			fis.close();
			pmp.worked(1);
			
			if (count != length) {
				System.err.println("Warning! The file was not read in its entirety. It may be too large.");
			}
			
			pmp.worked(1);
			String applicableProblem = findPuzzleInstanceType();
			if (applicableProblem == null) {
				return;
			}
			
			boolean overwrite = false;
			userAlg = thisDataSource.getUserAlgorithm(curUser.getUsername() + ".algorithms." + jarName, curUser.getUserID());
			if (userAlg != null) {
				if (overwriteDialog()) {
					overwrite = true;
				}
				else {
					return;
				}
			}
			if (overwrite) {
				userAlg.setBytes(data);
				userAlg.setApplicableProblem(applicableProblem);
				thisDataSource.updateUserAlgorithm(userAlg);
			}
			else {
				UserAlgorithm ua = new UserAlgorithm();
				ua.setAlgorithmName(curUser.getUsername() + ".algorithms." + jarName);
				ua.setBytes(data);
				ua.setApplicableProblem(applicableProblem);
				thisDataSource.insertUserAlgorithm(ua);
			}
			
			pmp.worked(2);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Utilities.displayError("IOException!", "An IOException has occured. Make sure that your algorithm file is currently accessible.", "");
			return;
		} catch (IOException e) {
			e.printStackTrace();
			Utilities.displayError("IOException!", "An IOException has occured. Make sure that your algorithm file is currently accessible.", "");
			return;
		}
		
		//Display the success message.
		MessageDialog.openInformation(null, "Upload", "Successful upload! \nYou can now run your algorithm in Algoraph.");
	}
	
//JAR CONCATENATION METHOD	
	/**
	 * Adds the given file, or a directory and everything below it, to the jar file.
	 * 
	 * @param source : the file or directory to add.
	 * @param target : the jar being written.
	 * @param projectName : the project folder name; entry names start from it.
	 * @throws IOException : If an error occurs during the jar file making
	 * 		process, this is thrown.
	 */
	private void add(File source, JarOutputStream target, String projectName) throws IOException {
		BufferedInputStream in = null;
		
		//Don't allow a jar file to be added to the .jar file we are creating.
		if (source.getPath().contains(jarName + ".jar")) {
			return;
		}
		else if (source.getPath().contains("Algoraph.jar")) {
			return;
		}
		
		try {
			if (source.isDirectory()) {
				String name = source.getPath().replace("\\", "/");
				//Get rid of the folder hierarchy coming from the right click project directory.
				name = name.replaceFirst(String.format(".*/(%s.*)(/|$)", Pattern.quote(projectName)), "$1/");
				if (!name.isEmpty()) {
					if (!name.endsWith("/")) {
						name += "/";
					}
					
					//Add a directory entry into the .jar file.
					JarEntry entry = new JarEntry(name);
					entry.setTime(source.lastModified());
					
					target.putNextEntry(entry);
					target.closeEntry();
				}
				
				//Iterate through each File, code in the directory.
				for (File nestedFile : source.listFiles())
					add(nestedFile, target, projectName);
				return;
			}
			
			String name = source.getPath().replace("\\", "/");
			name = name.replaceFirst(String.format(".*/(%s.*)/", Pattern.quote(projectName)), "$1/");
			JarEntry entry = new JarEntry(name);
			entry.setTime(source.lastModified());
			
			target.putNextEntry(entry);
			in = new BufferedInputStream(new FileInputStream(source));
			
			byte[] buffer = new byte[1024];
			while (true) {
				int count = in.read(buffer);
				if (count == -1)
					break;
				target.write(buffer, 0, count);
			}
			target.closeEntry();
		}
		finally {
			if (in != null) 
				in.close();
		}
	}
}
