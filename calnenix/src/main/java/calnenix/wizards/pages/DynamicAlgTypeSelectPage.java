/*
 * Lets the user pick a puzzle instance class from a scrollable, indented tree of radio buttons.
 * createControl loads every class from a new data source and makes a root for each class whose
 * direct superclass name does not start with "prinedor". recursiveBuildTree then hangs beneath
 * each node the classes whose direct superclass is that node's class. traverseTree draws the nodes
 * depth-first, each on its own grid row. Choosing a button stores its fully qualified class name,
 * read through getProblemType, and completes the page, while hovering over a button shows that
 * class's description as the page message.
 */
package calnenix.wizards.pages;

import calnenix.util.TreeNode;

import prinedor.hcg.comm.DataSource;
import prinedor.hcg.database.Problems;
import prinedor.hcg.database.PuzzleInstanceClass;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class DynamicAlgTypeSelectPage extends WizardPage {
	
	private ISelection selection;
	/**
	 * Fully qualified name of the chosen class; null until a radio button is selected.
	 */
	private String problemType;
	
	public DynamicAlgTypeSelectPage (ISelection selection) {
		super("wizardPage");
		setTitle("Select Algorithm Type");
		try {
			setImageDescriptor(ImageDescriptor.createFromURL(this.getClass().getResource("/icons/big_girfe.png")));
		} catch (Exception e){
			e.printStackTrace();
		}
		this.selection = selection;
	}
	
	private void traverseTree(final TreeNode<PuzzleInstanceClass> root, int level, final Composite composite, final Problems pbms) {
		// Each level adds one blank spacer cell, and the button spans the remaining 5-level cells
		// of the five-column grid. For example, a node at level 2 gets 2 spacers and a 3-cell
		// button, which fills exactly one row.
		for(int i = 0; i < level; i++){
			Label empty = new Label(composite, SWT.NONE);
			empty.setText("       ");
			empty.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		}
		final Button b = new Button(composite, SWT.RADIO);
		b.setText(root.thisNode.getTheClass().getSimpleName());
		// The label shows only the simple name, but the button's data holds the qualified name,
		// which is what becomes problemType.
		b.setData(root.thisNode.getTheClass().getName());
		b.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 5-level, 1));
		b.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				String desc = pbms.getPuzzleDescription(root.thisNode);
				setMessage(desc);
			}
		});
		b.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {	
			}
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT also fires this event on the radio button that loses its selection, so the
				// check stops that button from overwriting the new choice.
				if(b.getSelection()) {
					problemType = (String)b.getData();
					// Nothing in this class sets the page back to incomplete once a class has been
					// chosen.
					setPageComplete(true);
				}
			}
		});
		if(root.children.size() == 0) return;
		// Children are drawn right after their parent, so every subtree appears directly under its
		// root.
		for(TreeNode<PuzzleInstanceClass> child : root.children) {
			traverseTree(child, level+1, composite, pbms);
		}
	}
	
	private void recursiveBuildTree(List<PuzzleInstanceClass> problemTypes, 
			TreeNode<PuzzleInstanceClass> curNode, Problems pbms) {
		// Each call scans the whole list for classes whose direct superclass name equals this
		// node's class name. For example, if B extends A and C extends B, then A gets child B, and
		// the recursion then gives B the child C.
		curNode.children = new ArrayList<TreeNode<PuzzleInstanceClass>>();
		for(PuzzleInstanceClass problem : problemTypes){
			if(problem.getTheClass().getSuperclass().getName().
					equals(curNode.thisNode.getTheClass().getName())){
				TreeNode<PuzzleInstanceClass> node = 
					new TreeNode<PuzzleInstanceClass>();
				node.parent = curNode;
				node.thisNode = problem;
				curNode.children.add(node);
			}
		}
		for(TreeNode<PuzzleInstanceClass> child : curNode.children){
			recursiveBuildTree(problemTypes, child, pbms);
		}		
	}
	
	
	/**
	 * Creates the GUI: a scrollable tree of radio buttons, one per puzzle instance class.
	 */
	public void createControl(Composite parent) {
		Point size = getShell().computeSize(540, 605);
		getShell().setSize(size);
		setPageComplete(false);
		setMessage("Choose the puzzle instance your algorithm will run on.");
		final ScrolledComposite scrollComposite = new ScrolledComposite(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		scrollComposite.setExpandHorizontal(true);
	    scrollComposite.setExpandVertical(true);
		
		scrollComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		scrollComposite.setAlwaysShowScrollBars(true);
		final Composite innerComposite = new Composite(scrollComposite, SWT.NONE);
		// Redrawing is suspended while the buttons are added and turned back on once the tree is
		// complete.
		getShell().setRedraw(false);
		final GridLayout layout = new GridLayout(5, false);
		layout.verticalSpacing = 5;
		innerComposite.setLayout(layout);
		// At this point the inner composite is still empty. The scrollable minimum size is
		// therefore set again after the tree is built.
		innerComposite.setSize(innerComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		scrollComposite.setContent(innerComposite);
		scrollComposite.setSize(size);
		scrollComposite.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				setMessage("Choose the puzzle instance your algorithm will run on.");
			}
		});
		// Each step of the scroll bar arrows moves six times the default increment.
		scrollComposite.getVerticalBar().setIncrement(
			    scrollComposite.getVerticalBar().getIncrement() * 6);
	    // When the page or its contents are activated, focus moves to the scrolled composite, so
	    // it receives scroll input.
	    parent.addListener(SWT.Activate, new Listener() {
			@Override
			public void handleEvent(Event e) {
				scrollComposite.setFocus();
			}
		});
	    innerComposite.addListener(SWT.Activate, new Listener() {			
			@Override
			public void handleEvent(Event e) {
				scrollComposite.setFocus();
			}
		});
		
	    DataSource ds = DataSource.createDS(false);
	    Problems pbms = ds.getProblems();
	    List<PuzzleInstanceClass> keys = pbms.getPuzzleInstanceClasses();
	    // Roots come out in HashSet iteration order, so the order of the top-level trees on screen
	    // does not follow the order of the class list.
	    HashSet<TreeNode<PuzzleInstanceClass>> forest = 
	    	new HashSet<TreeNode<PuzzleInstanceClass>>();
	    for(PuzzleInstanceClass key : keys){	    
	    	if(!key.getTheClass().getSuperclass().getName().substring(0, 8).equals("prinedor")) {
	    		TreeNode<PuzzleInstanceClass> node = new TreeNode<PuzzleInstanceClass>();
	    		node.parent = null;
	    		node.thisNode = key;
	    		forest.add(node);
	    	}
	    }
		for(TreeNode<PuzzleInstanceClass> tree : forest) {
			recursiveBuildTree(keys, tree, pbms);
			traverseTree(tree, 0, innerComposite, pbms);
		}
		// The minimum size is measured after all rows exist, so the scroll bars cover the whole
		// tree.
		scrollComposite.setMinSize(innerComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		getShell().setRedraw(true);
		setControl(scrollComposite);
	}

	public synchronized String getProblemType() {
		return problemType;
	}
}
