/*
 * Shows a wizard page that asks for an algorithm name, checks it on every edit and hands it back
 * as a file name ending in ".java". createControl builds a two-column grid with a label and a text
 * field seeded with a default name, then validates once. Each check sets the error message and
 * page completion together. getFileName reads the field directly, so createControl must have run
 * first.
 */
package calnenix.wizards.pages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ProjectNamePage extends WizardPage {
	private Text fileName;
	@SuppressWarnings("unused")
	private ISelection selection;
	private Composite container;

	public ProjectNamePage(ISelection selection) {
		super("wizardPage");
		setTitle("Name Your Project");
		setDescription("This will be both the name of your algorithm and the name of your project folder.");
		try {
			// If loading the icon throws, the trace is printed and the page is still built without
			// an image.
			setImageDescriptor(ImageDescriptor.createFromURL(getClass().getResource("/icons/big_girfe.png"))); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.selection = selection;
	}

	public synchronized void createControl(Composite parent) {
		container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout(2, false);
		layout.numColumns = 2;
		layout.verticalSpacing = 3;
		container.setLayout(layout);

		Label label = new Label(container, SWT.NULL);
		label.setText("Algorithm name:");
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false, 1, 1));
		fileName = new Text(container, SWT.SINGLE | SWT.BORDER);
		fileName.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
		fileName.setText("MyAlgorithm");
		fileName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		// Validating the default "MyAlgorithm" here lets the page start out complete before any
		// edit.
		dialogChanged();
		setControl(container);
	}
	
	private void dialogChanged() {
		String algoName = fileName.getText();
		//algo names must begin with a letter and only contain alphanumeric characters, with the exception of possibly ".java" at the end
		Pattern legitName = Pattern.compile("^[a-zA-Z][a-zA-Z0-9]*(\\.java)?$");
		Matcher matcher = legitName.matcher(algoName);
		
		if(!matcher.find()){
			updateStatus("Algorithm name is invalid.");
			return;
		} 

		updateStatus(null);
	}

	private void updateStatus(String message) {
		setErrorMessage(message);
		// A null message means the name is valid, and only then can the wizard move on.
		setPageComplete(message == null);
	}
	
	public synchronized String getFileName(){
		// "Foo" splits into one part, so ".java" is added; "Foo.java" splits into two parts and is
		// returned unchanged.
		String[] fileNameParts = fileName.getText().split("\\.");
		if(fileNameParts.length<2)
			return fileName.getText()+".java";
		else return fileName.getText();
	}

	public synchronized Composite getComposite() {
		return container;
	}

	public synchronized void setComposite(Composite container) {
		this.container = container;
	}
}
