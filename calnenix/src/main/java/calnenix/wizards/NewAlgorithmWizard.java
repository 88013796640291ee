package calnenix.wizards;

import calnenix.util.Utilities;
import calnenix.wizards.pages.DynamicAlgTypeSelectPage;
import calnenix.wizards.pages.LoginPage;
import calnenix.wizards.pages.ProjectNamePage;

import prinedor.hcg.comm.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaModelStatusConstants;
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
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewAlgorithmWizard extends Wizard implements INewWizard {
	private LoginPage login;
	private ProjectNamePage projectNamePage;
	private DynamicAlgTypeSelectPage typeSelectPage;
	private ISelection selection;
	private String fileName;
	private DataSource ds;

	/**
	 * Constructor for NewAlgorithmWizard.
	 */
	public NewAlgorithmWizard() {
		super();
		setNeedsProgressMonitor(true);
		ds = DataSource.createDS(false);
	}

	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		setWindowTitle("New Algorithm Wizard");
		login = new LoginPage(selection, ds);
		projectNamePage = new ProjectNamePage(selection);
		typeSelectPage = new DynamicAlgTypeSelectPage(selection);
		addPage(login);
		addPage(projectNamePage);
		addPage(typeSelectPage);
	}
	
	/**
	 * The wizard can only finish from a completed type selection page.
	 */
	public boolean canFinish() {
		if(getContainer().getCurrentPage() != typeSelectPage)	return false;
		if(!typeSelectPage.isPageComplete()) return false;
		return true;
	}
	
	private boolean projectExists() {
		IWorkspaceRoot iwr = ResourcesPlugin.getWorkspace().getRoot();
		String[] projectName = projectNamePage.getFileName().split("\\.");
		IProject project = iwr.getProject(projectName[0]);
		for(int i = 0; iwr.getProjects().length > i; i++){
			if(iwr.getProjects()[i].getName().equals(project.getName())){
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
		if(projectExists()){
			Utilities.displayError("Project already exists", "The project could not be created.", "A project by the same name already exists in this workspace. " +
					"Please delete or rename that project and try again.");
			return false;
		}		
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try{
					monitor.beginTask("Building project...", 10);
					doFinish(projectNamePage.getComposite(), new GridLayout(), monitor);				
				} catch (CoreException e1){
					throw new InvocationTargetException(e1);
				} finally {
					monitor.done();
				}
			}	
		};
		try {
			fileName = projectNamePage.getFileName();
			getContainer().run(true, false, op);
			
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), "Error", realException.getMessage());
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Gives the project the Java nature and a "bin" output folder.
	 * @param description The description of the project
	 * @param project	A plain, vanilla Eclipse project
	 * @param pmp	The progress bar to update
	 * @return The original Eclipse project as a Java project
	 * @throws CoreException	
	 */
	private IJavaProject setProjectDescription(IProjectDescription description, IProject project, IProgressMonitor pmp) throws CoreException {
		description.setNatureIds(new String[] {JavaCore.NATURE_ID});
		project.setDescription(description, pmp);
		pmp.worked(1);
		IJavaProject javaProject = JavaCore.create(project);
		pmp.worked(1);
		IFolder binFolder = project.getFolder("bin");
		binFolder.create(false, true, pmp);
		javaProject.setOutputLocation(binFolder.getFullPath(), pmp);
		pmp.worked(1);
		return javaProject;
	}
	
	/**
	 * Sets the raw classpath of the project to the default JRE container
	 * @param pmp	The progress monitor to update
	 * @param javaProject	The original project 
	 */
	private void setRawClasspathEntryList(IProgressMonitor pmp, IJavaProject javaProject) throws JavaModelException {
		pmp.subTask("Building classpath...");
		List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
		entries.add(JavaRuntime.getDefaultJREContainerEntry());
		javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[entries.size()]), pmp);
		pmp.worked(1);
	}
	
	/**
	 * Creates the Eclipse folder where the user's algorithm code will be stored
	 * @param project	An Eclipse project
	 * @param pmp	The progress monitor to update
	 * @return	The new source folder
	 * @throws CoreException	
	 */
	private IFolder buildSourceFolder(IProject project, IProgressMonitor pmp) throws CoreException {
		IFolder sourceFolder = project.getFolder("src");
		sourceFolder.create(false, true, pmp);
		pmp.worked(1);
		return sourceFolder;
	}

	/**
	 * Populates the classpath of the Eclipse project 
	 * @param sourceFolder	The source folder containing the user code
	 * @param javaProject	The Eclipse project
	 * @param jarFilePath	The location where the Algoraph jar was downloaded
	 * @param pmp	The progress monitor to update
	 * @throws JavaModelException
	 */
	private void populateClasspath(IFolder sourceFolder, IJavaProject javaProject, String jarFilePath, IProgressMonitor pmp) throws JavaModelException {
		pmp.subTask("Populating classpath ...");
		IPackageFragmentRoot root = javaProject.getPackageFragmentRoot(sourceFolder);
		IClasspathEntry[] oldEntries = javaProject.getRawClasspath();
		IClasspathEntry[] newEntries = new IClasspathEntry[oldEntries.length + 2];
		pmp.worked(1);
		System.arraycopy(oldEntries, 0, newEntries, 0, oldEntries.length);
		newEntries[newEntries.length - 2] = JavaCore.newSourceEntry(root.getPath());
		IClasspathAttribute[] atts = {JavaCore.newClasspathAttribute( IClasspathAttribute.JAVADOC_LOCATION_ATTRIBUTE_NAME, "http://code-server.example/plugin/doc")};		
		newEntries[newEntries.length - 1] = JavaCore.newLibraryEntry(new Path(jarFilePath), null, null, null, atts, false);
		javaProject.setRawClasspath(newEntries, pmp);
		pmp.worked(1);
	}
	
	/**
	 * Downloads the Algoraph jar from the server
	 * @param javaProject	The Eclipse Java project
	 * @param iwr	The Eclipse root workspace
	 * @param pmp	The progress monitor
	 * @return The physical location of the jar within the Eclipse workspace, or null if the download failed
	 */
	private String downloadAlgoraphJar(IJavaProject javaProject, IWorkspaceRoot iwr, IProgressMonitor pmp){
		pmp.subTask("Downloading Algoraph JAR...");
		try{
			URL website = new URL("https://code-server.example/app/Algoraph.jar");
			ReadableByteChannel rbc = Channels.newChannel(website.openStream());
			File libFolder = new File(iwr.getLocation().append(javaProject.getPath()).append("lib").toString());
			libFolder.mkdirs();
			File jarFile = new File(libFolder, "Algoraph.jar");
			try (rbc; FileOutputStream fos = new FileOutputStream(jarFile)) {
				fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
			}
			pmp.worked(1);
			return jarFile.getPath();			
		} catch(MalformedURLException e){ 
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private String findAppropriateFile(String algName, String applicableProblem, String packageName) throws IOException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("package "+packageName+".algorithms;\n\n");
		buffer.append("import "+applicableProblem+";\n");
		InputStream fs = this.getClass().getResourceAsStream("/resources/SkeletonAlgorithm.java");
		while(fs.available() > 0){
			int i = fs.read();
			buffer.append((char)i);
		}
		fs.close();
		String theString = buffer.toString();
		String[] splits = applicableProblem.split("\\.");
		theString = theString.replace("SkeletonAlgorithm", algName);
		theString = theString.replace("PuzzleInstance", splits[splits.length-1]);
		return theString;
	}
	
	/**
	 * Builds a basic package that the user can then fill out.
	 * Will have proper import statements and a basic skeleton.
	 * @param javaProject
	 */
	private void buildPackageWithSkeleton(IJavaProject javaProject, IFolder sourceFolder, IProgressMonitor pmp) throws JavaModelException {
		pmp.subTask("Building code skeleton...");
		String packageName = Utilities.javaify(login.getDataSource().getUser().getUsername());
		IPackageFragment pack = javaProject.getPackageFragmentRoot(sourceFolder).createPackageFragment(packageName+".algorithms", false, pmp);
		String skellington = null;
		try {
			skellington = findAppropriateFile(fileName.split("\\.")[0], typeSelectPage.getProblemType(), packageName);
		} catch (Exception e) {
			ds.logError(e, true);
			e.printStackTrace();
			throw new JavaModelException(e, IJavaModelStatusConstants.IO_EXCEPTION);
		}
		pack.createCompilationUnit(fileName, skellington, false, pmp);		
		pmp.worked(1);
	}
	
	/**
	 * The worker method. It creates the Java project, sets up its
	 * classpath and adds the skeleton of the new algorithm.
	 */
	private void doFinish(Composite container, GridLayout layout, IProgressMonitor pmp) throws CoreException {		
		IWorkspaceRoot iwr = ResourcesPlugin.getWorkspace().getRoot();
		String[] projectName = fileName.split("\\.");
		IProject project = iwr.getProject(projectName[0]);
		IProjectDescription description = null;		
		project.create(pmp);
		project.open(pmp);
		description = project.getDescription();
		pmp.worked(1);				
		IJavaProject javaProject = setProjectDescription(description, project, pmp);
		setRawClasspathEntryList(pmp, javaProject);		
		IFolder sourceFolder = buildSourceFolder(project, pmp);		
		String jarFilePath = downloadAlgoraphJar(javaProject, iwr, pmp);
		if (jarFilePath == null)
			throw new CoreException(new Status(IStatus.ERROR, "calnenix", "Algoraph.jar could not be downloaded."));
		populateClasspath(sourceFolder, javaProject, jarFilePath, pmp);
		buildPackageWithSkeleton(javaProject, sourceFolder, pmp);
	}
	
	/**
	 * We will accept the selection in the workbench to see if
	 * we can initialize from it.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}
}
