/*
 * Collects a username and password and logs in through the DataSource handed in by the wizard,
 * which later pages read the signed-in user from. Pressing Enter in the password field and
 * clicking the button both run the same login. On success the page completes, all of its controls
 * are disabled and theUser is set; on failure the page stays incomplete and shows an error. A
 * successful login also fills the algorithm table when the next page is an algorithm download
 * page.
 */
package calnenix.wizards.pages;

import prinedor.hcg.comm.DataSource;
import prinedor.hcg.database.User;
import prinedor.hcg.database.UserAlgorithm;

import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page that logs the user in with their Algoraph credentials.
 */

public class LoginPage extends WizardPage {
	private Text username;
	private Text password;
	/**
	 * This DataSource is shared with the wizard, so the login made here is the one other pages
	 * see.
	 */
	private DataSource ds;
	/**
	 * Null until a login succeeds.
	 */
	private User theUser;
	private Composite container;
	
	private ISelection selection;

	public LoginPage(ISelection selection, DataSource ds) {
		super("WizardPage");
		this.ds = ds;
		this.selection = selection;
	}
	
	public void createControl(Composite parent) {
		Point size = getShell().computeSize(500, 550);
		getShell().setSize(size);
		container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 2;
		layout.verticalSpacing = 9;
		// Both text fields share this one layout data object, so they stretch horizontally in the
		// same way.
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);

		setTitle("Log In");
		setDescription("Log in with your Algoraph credentials.");
		setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("/icons/big_girfe.png")));
		
		//Login
		Label label = new Label(container, SWT.NULL);
		// The '&' makes the following letter the keyboard mnemonic.
		label.setText("&Username:");

		username = new Text(container, SWT.BORDER | SWT.SINGLE);
		username.setLayoutData(gd);
		
		//Password
		label = new Label(container, SWT.NULL);
		label.setText("&Password:");
		
		password = new Text (container, SWT.PASSWORD | SWT.BORDER);
		password.setLayoutData(gd);
		password.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e){
				//This little bit checks for a carriage return or enter
				if(e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.CR){
					//Try a login on the enter/return
					if(login(username.getText(), password.getText())){
						// The user is fetched only after login reports success, so theUser never
						// holds a user from a failed attempt.
						theUser = ds.getUser();
					}
				}
			}
		});
		final Button login = new Button(container, SWT.PUSH);
		login.setText("Log In");
		login.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		login.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				if(login(username.getText(), password.getText())){
					theUser = ds.getUser();
				}
			}
		});
		
		setPageComplete(false);
		setControl(container);
	}
	
	private boolean login(String username, String password) {
		// A non-null result from logInUser counts as a successful login.
		if(ds.logInUser(username, password) != null) {
			setPageComplete(true);
			// Disabling every child, including both text fields and the button, blocks a second
			// login attempt. Nothing in this class enables them again.
			Control[] children = container.getChildren();
			for(Control child : children) {
				child.setEnabled(false);
			}
			// Clears any earlier "Invalid credentials!" error before showing the success message.
			setErrorMessage(null);
			setMessage("Successful log in! Click next to continue.");
			updateAlgorithmPage();
			return true;
		} else {
			setPageComplete(false);
			setErrorMessage("Invalid credentials!");
			return false;
		}		
	}

	public void updateAlgorithmPage(){
		// This has an effect only when the wizard's next page is an AlgorithmDownloadPage; for any
		// other page nothing happens.
		IWizardPage iwp = getNextPage();
		if(iwp instanceof AlgorithmDownloadPage){
			ArrayList<UserAlgorithm> algs = ds.getPersonalAndPublicUserAlgs();
			((AlgorithmDownloadPage)iwp).setAlgs(algs);
		}
	}

	/**
	 * This is here so that other pages that are associated with this page can recognize that you've logged in.
	 * @return The data source used to log in
	 */
	public DataSource getDataSource() {
		return ds;
	}
	
	public Composite getComposite(){
		return container;
	}
	
	public User getTheUser() {
		return theUser;
	}

}
