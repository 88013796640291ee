/*
 * Shows a two-column table of algorithms (owner's username and algorithm name) and records which
 * one the user picks. createControl must run before setAlgs, because setAlgs adds rows to the
 * table and column that createControl builds. Rows are appended in list order, so row i stands for
 * element i of the stored list. The page stays incomplete until a row is selected, and
 * getSelectedAlgorithm then returns the matching algorithm.
 */
package calnenix.wizards.pages;

import prinedor.hcg.database.UserAlgorithm;

import java.util.ArrayList;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class AlgorithmDownloadPage extends WizardPage {
	private ISelection selection;
	private Composite container;
	private Table algTable;
	private ArrayList<UserAlgorithm> userAlgs;
	/**
	 * Null until a row is selected, and set back to null when the table reports no selection.
	 */
	private UserAlgorithm currentlySelected = null;
	private TableColumn algColumn;
	private TableColumn usernameColumn;
	
	public AlgorithmDownloadPage(ISelection selection) {
		super("WizardPage");
		this.selection = selection;
	}
	
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NULL);
		Composite tableContainer = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		
		setTitle("Choose an Algorithm");
		setDescription("Choose which algorithm you would like to download/view/edit.");
		setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("/icons/big_girfe.png")));
		
		// The column layout shares the table's width by weight, so a table about 500 pixels wide
		// gives roughly 150 to Username and 350 to Algorithm name.
		TableColumnLayout colLayout = new TableColumnLayout();
		tableContainer.setLayout(colLayout);
		tableContainer.setSize(container.getSize());
		GridData tableContainerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableContainer.setLayoutData(tableContainerLayoutData);
		
		algTable = new Table(tableContainer, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		algTable.setLinesVisible(true);
		algTable.setHeaderVisible(true);
		GridData tlayout = new GridData(SWT.FILL, SWT.FILL, true, true);
		algTable.setLayoutData(tlayout);
		
		usernameColumn = new TableColumn(algTable, SWT.NONE);
		usernameColumn.setText("Username");
		
		algColumn = new TableColumn(algTable, SWT.NONE);
		algColumn.setText("Algorithm name");
		
		colLayout.setColumnData(usernameColumn, new ColumnWeightData(30));
		colLayout.setColumnData(algColumn, new ColumnWeightData(70));
		
		setPageComplete(false);
		
		algTable.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				// getSelectionIndex returns -1 when nothing is selected, which keeps the page
				// incomplete.
				setPageComplete(algTable.getSelectionIndex() >= 0);
				// The row index is used directly as a list index, which holds only because setAlgs
				// creates one row per list entry in the same order.
				currentlySelected = algTable.getSelectionIndex() >= 0 ? userAlgs.get(algTable.getSelectionIndex()) : null;
			}
		});
		
		setControl(container);
	}
	
	public void setAlgs(ArrayList<UserAlgorithm> algs){
		// The list is kept so that later selections can be mapped back from row index to
		// algorithm.
		userAlgs = algs;
		for (int i=0; i<userAlgs.size(); i++){
			UserAlgorithm currentAlg = userAlgs.get(i);
			TableItem item = new TableItem(algTable, SWT.NONE);
			// Column 0 holds the owner's username and column 1 the simple algorithm name, matching
			// the order in which the columns were created.
			item.setText(0, currentAlg.getUserName());
			item.setText(1, currentAlg.getSimpleAlgorithmName());
		}
		algColumn.setAlignment(SWT.FILL);
		algTable.redraw();
	}
	
	public UserAlgorithm getSelectedAlgorithm() {
		return currentlySelected;
	}
}
