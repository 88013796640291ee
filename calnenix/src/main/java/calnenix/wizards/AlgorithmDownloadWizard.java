/*
 * Builds a new workspace Java project from an algorithm stored on a remote data source. One
 * DataSource is shared between the login page and the download steps, and the download page
 * supplies the chosen algorithm, whose simple name becomes the project name. performFinish refuses
 * a name that is already in use and then runs doFinish as a forked, non-cancelable progress
 * operation. The order in doFinish matters. The project is created and opened, given the Java
 * nature and a bin output folder, reset to a JRE-only classpath and given src. Then the library
 * JAR is fetched into lib and appended to the classpath together with src, and the algorithm
 * sources are written last.
 */
package calnenix.wizards;

import calnenix.util.Utilities;
import calnenix.wizards.pages.AlgorithmDownloadPage;
import calnenix.wizards.pages.LoginPage;

import prinedor.hcg.comm.DataSource;
import prinedor.hcg.database.UserAlgorithm;
import prinedor.hcg.util.AlgorithmJarClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard that logs in, lets the user pick one of their algorithms on the
 * server and creates a new Java project in the workspace containing its
 * sources and the Algoraph JAR on the classpath.
 */

public class AlgorithmDownloadWizard extends Wizard implements INewWizard {
	private LoginPage loginPage;
	private AlgorithmDownloadPage downloadPage;
	/**
	 * Workbench selection stored by init and handed to both pages.
	 */
	private ISelection selection;
	/**
	 * The same instance goes to LoginPage and is later queried for the current user and for the
	 * algorithm JAR bytes.
	 */
	private DataSource ds;
	
	/**
	 * Constructor for AlgorithmDownloadWizard.
	 */
	public AlgorithmDownloadWizard() {
		super();
		setNeedsProgressMonitor(true);
		ds = DataSource.createDS(false);
	}
	
	/**
	 * Adding the pages to the wizard.
	 */
	public void addPages() {
		// name the wizard
		this.setWindowTitle("New Algorithm Wizard");
		
		/* create the pages */
		loginPage = new LoginPage(this.selection, this.ds);
		// Unlike the login page, this page is not given the data source.
		downloadPage = new AlgorithmDownloadPage(this.selection);
		
		/* add the pages to the wizard */
		addPage(loginPage);
		addPage(downloadPage);
	}
	
	@Override
	public boolean canFinish(){
		// Only the download page's completion is checked, so the login page's own state never
		// disables Finish.
		if (!downloadPage.isPageComplete()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true only when a project with the selected algorithm's name exists, the user agrees,
	 * and the delete succeeds. It returns false when there is no match, when the user declines, or
	 * when the delete fails.
	 */
	private boolean checkIfOverwriteProject() {
		IWorkspaceRoot iwr = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = iwr.getProject(downloadPage.getSelectedAlgorithm().getSimpleAlgorithmName());
		boolean overwrite = false;
		for(int i = 0; i < iwr.getProjects().length; i++) {
			if (iwr.getProjects()[i].getName().equals(project.getName())) {
				overwrite = MessageDialog.openQuestion(new Shell(),"Overwrite?","A project by this name has been found in your workspace. If you continue, it will be overwritten. Continue?");
				if (overwrite) {
					try {
						// Deletes the project's contents on disk as well (deleteContent true) and
						// forces the delete even when resources are out of sync.
						iwr.getProjects()[i].delete(true, true, new NullProgressMonitor());
						return true;
					} catch (CoreException e) {
						e.printStackTrace();
						Utilities.displayError("Cannot delete project", "The project could not be deleted automatically. To resolve this problem, " +
								"try restarting Eclipse and deleting the project manually, then re-downloading.", "This is a known bug in Eclipse that sometimes makes it " +
										"impossible to delete projects automatically.");
						return false;
					}
				}
				return false;
			}
		}
		return false;
	}
	
	private boolean projectExists() {
		IWorkspaceRoot iwr = ResourcesPlugin.getWorkspace().getRoot();
		// getProject only returns a handle, so the name is compared against the names of the
		// existing projects.
		IProject project = iwr.getProject(downloadPage.getSelectedAlgorithm().getSimpleAlgorithmName());
		for(int i = 0; i < iwr.getProjects().length; i++) {
			if (iwr.getProjects()[i].getName().equals(project.getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. We will create an operation and run it
	 * using wizard as execution context.
	 */
	public boolean performFinish() {
		// The check runs up front because project.create in doFinish fails on an existing project,
		// and by then the operation is already in progress.
		if(projectExists()) {
			Utilities.displayError("Project already exists", "The project could not be created.", "A project by the same name already exists in this workspace. Please delete or rename that project and try again.");
			return false;
		}
		
		
		IRunnableWithProgress op = new IRunnableWithProgress() {
			// IRunnableWithProgress.run may only throw InvocationTargetException or
			// InterruptedException, so a CoreException is wrapped here and unwrapped in the catch
			// below.
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					// The helpers report their progress with worked(1) against this total of 10.
					monitor.beginTask("Building project...",10);
					doFinish(loginPage.getComposite(), new GridLayout(), monitor); 
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};
		try {
			// fork=true runs doFinish off the UI thread, and cancelable=false offers no Cancel.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			// Shows the message of the underlying CoreException or runtime error, not that of the
			// wrapper.
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), "Error", realException.getMessage());
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Turns a JAR entry path into a dotted name. "x/src/abc/algorithms/MyAlgo.java" becomes
	 * "x.src.abc.algorithms.MyAlgo.java", the greedy match then drops everything up to the last
	 * "src.", and removing ".java" leaves "abc.algorithms.MyAlgo".
	 */
	private String fixPackageName(String packageName) {
		// Replaces all / with . in packageName
		packageName = packageName.replaceAll("\\/", "\\.");
		System.out.println(packageName);
		packageName = packageName.replaceAll(".*src\\.", "");
		packageName = packageName.replaceAll("\\.java", "");
		return packageName;
	}
	
	private String fixFileContents(String fileContents, String oldPackageName, String newPackageName) {
		// String.replace substitutes every literal occurrence, including occurrences of the old
		// package name outside the package declaration.
		fileContents = fileContents.replace(oldPackageName, newPackageName);
		return fileContents;
	}
	
	private void downloadProjectFromServer(UserAlgorithm theAlg, IFolder sourceFolder, IJavaProject javaProject, IProgressMonitor pmp) throws JavaModelException {
		// Fetches the stored JAR by algorithm name and owner ID, and reads its sources as a map
		// from entry path to file text.
		byte[] bytes = ds.getUserAlgorithmJarfile(theAlg.getAlgorithmName(), theAlg.getUserID());
		AlgorithmJarClassLoader algClassLoader = new AlgorithmJarClassLoader(bytes);
		Hashtable<String, String> sources = algClassLoader.getSourceHashtable();
		Hashtable<String, IPackageFragment> foundPackages = new Hashtable<String, IPackageFragment>();
		// Iterating through the sources
		for(Iterator<String> i = sources.keySet().iterator(); i.hasNext(); ) {
			String s = i.next();
			String oldPackageName = fixPackageName(s);
			// The last dotted segment is the class name. For "abc.algorithms.MyAlgo", fileName is
			// "MyAlgo" and the next line leaves the package "abc.algorithms".
			String fileName = oldPackageName.split("\\.")[oldPackageName.split("\\.").length-1];
			oldPackageName = oldPackageName.replaceAll("\\."+fileName,"");
			// Only a two-segment package ending in ".algorithms" is renamed to the current user's
			// javaified name. "abc.algorithms" becomes "<user>.algorithms", while
			// "abc.algorithms.util" or "abc.other" keep their names.
			String newPackageName = oldPackageName.replaceAll("^\\w+\\.algorithms$", Utilities.javaify(this.ds.getUser().getUsername()) + ".algorithms");
			String fileContents = fixFileContents(sources.get(s), oldPackageName, newPackageName);
			// Each package fragment is created once and cached, so later files of the same package
			// reuse it.
			if (!foundPackages.containsKey(newPackageName)) {
				IPackageFragment pack = javaProject.getPackageFragmentRoot(sourceFolder).createPackageFragment(newPackageName, false, pmp);
				pack.createCompilationUnit(fileName+".java", fileContents, false, pmp);
				foundPackages.put(newPackageName,pack);
			} else {
				IPackageFragment pack = foundPackages.get(newPackageName);
				pack.createCompilationUnit(fileName+".java", fileContents, false, pmp);
			}
		}
	}
	
	private void setRawClasspathEntryList(IProgressMonitor pmp, IJavaProject javaProject) throws JavaModelException {
		// Declare a list for raw classpath entry
		pmp.subTask("Building classpath...");
		// Replaces whatever classpath the new Java project had with just the default JRE
		// container. populateClasspath then appends to this list, so this must run first.
		List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
		// Add the standard JRE library to passed entries object
		entries.add(JavaRuntime.getDefaultJREContainerEntry());
		// Set the selected entries to the projects raw classpath
		javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[entries.size()]), pmp);
		pmp.worked(1);
	}
	
	private void populateClasspath(IFolder sourceFolder, IJavaProject javaProject,
			String jarFilePath, IProgressMonitor pmp) throws JavaModelException {
		
		pmp.subTask("Populating classpath ...");
		
		// Specify source directory
		IPackageFragmentRoot root = javaProject.getPackageFragmentRoot(sourceFolder);
		
		// Get current entries
		IClasspathEntry[] oldEntries = javaProject.getRawClasspath();
		// Two extra slots are added: the source entry goes at length-2 and the library JAR at
		// length-1. With only the JRE entry, the array has 3 elements.
		IClasspathEntry[] newEntries = new IClasspathEntry[oldEntries.length + 2];
		pmp.worked(1);
		
		System.arraycopy(oldEntries, 0, newEntries, 0, oldEntries.length);
		
		// Add the source folder as a source entry
		newEntries[newEntries.length - 2] = JavaCore.newSourceEntry(root.getPath());
		
		// Attach algoraph.jar
		IClasspathAttribute[] atts = {JavaCore.newClasspathAttribute("javadoc_location", "http://graphapp.example/plugin/doc")};
		// The library entry points at the absolute file path, has no source attachment or access
		// rules, carries a javadoc location attribute and is not exported.
		newEntries[newEntries.length - 1] = JavaCore.newLibraryEntry(new Path(jarFilePath), null, null, null, atts, false);
		
		//Set new entry list
		javaProject.setRawClasspath(newEntries,pmp);
		pmp.worked(1);
	}
	
	private IJavaProject setProjectDescription(IProjectDescription description,
			IProject project, IProgressMonitor pmp) throws CoreException {
		// Set the Java nature on the project description
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, pmp);
		pmp.worked(1);
		
		// Create a java project from the natural folder
		IJavaProject javaProject = JavaCore.create(project);
		pmp.worked(1);
		
		// Creates the bin folder
		IFolder binFolder = project.getFolder("bin");
		// force=false and local=true create the folder on disk. The call fails if a bin folder
		// already exists.
		binFolder.create(false, true, pmp);
		
		// Set the default output typically bin/
		javaProject.setOutputLocation(binFolder.getFullPath(), pmp);
		pmp.worked(1);
		return javaProject;
	}
	
	private String downloadAlgoraphJar(IJavaProject javaProject, IWorkspaceRoot iwr, IProgressMonitor pmp) {
		// Downloads algoraph.Jar and places it in the project
		pmp.subTask("Downloading Algoraph JAR...");
		
		System.out.println("Primeval");
		
		try {
			URL website = new URL("https://graphapp.example/app/Algoraph.jar");
			ReadableByteChannel rbc = Channels.newChannel(website.openStream());
			// The lib folder is made on the file system under the workspace location plus the
			// project path, using java.io rather than the workspace resource API.
			File libFolder = new File(iwr.getLocation().append(javaProject.getPath()).append("lib").toString());
			libFolder.mkdirs();
			File jarFile = new File(libFolder, "Algoraph.jar");
			// Closes both the URL channel and the file stream. A count of Long.MAX_VALUE copies
			// from position 0 until the stream ends.
			try (rbc; FileOutputStream fos = new FileOutputStream(jarFile)) {
				fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
			}
			pmp.worked(1);
			return jarFile.getPath();

		} catch (MalformedURLException e) {
			// Both failure paths return null, which doFinish turns into a CoreException so the
			// user sees an error dialog.
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}

	private IFolder buildSourceFolder(IProject project, IProgressMonitor pmp) throws CoreException{
		IFolder sourceFolder = project.getFolder("src");
		// force=false and local=true: the call fails if src already exists.
		sourceFolder.create(false, true, pmp);
		pmp.worked(1);
		return sourceFolder;
	}
	
	/**
	 * The worker method. It creates and opens the project, makes it a Java
	 * project with a source folder, adds the Algoraph JAR to the classpath
	 * and fills the project with the selected algorithm's sources.
	 * @throws CoreException 
	 */

	private void doFinish(
		Composite container,
		GridLayout layout,
		IProgressMonitor pmp)
		throws CoreException {
	IWorkspaceRoot iwr = ResourcesPlugin.getWorkspace().getRoot();
	// The project name is the selected algorithm's simple name, the same name projectExists
	// checked.
	IProject project = iwr.getProject(this.downloadPage.getSelectedAlgorithm().getSimpleAlgorithmName());

	// Create Project
	project.create(pmp);
	// The project must be open before its description can be read and changed.
	project.open(pmp);
	
	IProjectDescription description = project.getDescription();
	IJavaProject javaProject = setProjectDescription(description, project, pmp);
	setRawClasspathEntryList(pmp, javaProject);
	IFolder sourceFolder = buildSourceFolder(project, pmp);
	
	String jarFilePath = downloadAlgoraphJar(javaProject, iwr, pmp);
	if (jarFilePath == null)
		throw new CoreException(new Status(IStatus.ERROR, "calnenix", "Algoraph.jar could not be downloaded."));
	
	populateClasspath(sourceFolder, javaProject, jarFilePath, pmp);
	
	// Sources are written last, after the source folder is registered on the classpath, so the
	// package fragment root for src is a classpath root.
	downloadProjectFromServer(this.downloadPage.getSelectedAlgorithm(), sourceFolder, javaProject, pmp);
	}
	
	/**
	 * We will accept the selection in the workbench to see if
	 * we can initialize from it.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Only the selection is kept, for addPages to pass to the pages; the workbench is not
		// used.
		this.selection = selection;
	}
}
