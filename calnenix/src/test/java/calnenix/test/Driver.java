package calnenix.test;

import calnenix.handlers.UpdateAlgoraphJarHandler;
import calnenix.handlers.UploadHandler;
import calnenix.wizards.AlgorithmDownloadWizard;
import calnenix.wizards.NewAlgorithmWizard;
import calnenix.wizards.pages.LoginPage;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;

/**
 * Drives the plug-in's jobs in the tests' Equinox runtime as a user would: it types into and
 * presses the widgets of the wizards and dialogs, and reports what it saw as text, so that only
 * java.* types cross to the JUnit side. It belongs to the test fragment of the calnenix bundle.
 */
public class Driver {

	static final Display display = Display.getDefault();
	static Map<String, String> seen;

	/** Runs the steps on the UI thread 200 ms apart, a step that gives false again, for 60 s at most. */
	static Map<String, String> play(BooleanSupplier... steps) {
		seen = new TreeMap<String, String>();
		int[] next = { 0 };
		long end = System.currentTimeMillis() + 60000;
		Runnable[] tick = new Runnable[1];
		tick[0] = () -> {
			if (next[0] >= steps.length)
				return;
			if (System.currentTimeMillis() > end) {
				// gives up: closing the dialogs lets a step that waits in one return
				for (Shell s : display.getShells())
					s.close();
				return;
			}
			// the next tick is set first, so a step that opens a modal dialog does not stop the others
			display.timerExec(200, tick[0]);
			int k = next[0]++;
			if (!steps[k].getAsBoolean() && next[0] == k + 1)
				next[0] = k;
		};
		display.timerExec(200, tick[0]);
		while (next[0] < steps.length && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				display.sleep();
		seen.put("steps", next[0] + "/" + steps.length);
		for (Shell s : display.getShells())
			if (s.isVisible())
				s.close();
		return seen;
	}

	static boolean note(String key, String value) {
		seen.put(key, value);
		return true;
	}

	static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Composite)
				found.addAll(find((Composite) c, type));
		}
		return found;
	}

	static Button button(Composite parent, String label) {
		for (Button b : find(parent, Button.class))
			if (b.getText().replace("&", "").equals(label))
				return b;
		throw new IllegalStateException("no button " + label);
	}

	static boolean press(Button b) {
		b.setSelection(true);
		b.notifyListeners(SWT.Selection, new Event());
		return true;
	}

	static Shell shell(String title) {
		for (Shell s : display.getShells())
			if (s.isVisible() && s.getText().equals(title))
				return s;
		return null;
	}

	/**
	 * A step that answers each dialog named in answers (title to button) as it opens, noting its
	 * text under "dialog:" + title, until one named in last has been answered.
	 */
	static BooleanSupplier answer(Map<String, String> answers, String... last) {
		return () -> {
			for (Map.Entry<String, String> a : answers.entrySet()) {
				Shell s = shell(a.getKey());
				if (s == null)
					continue;
				StringBuilder text = new StringBuilder();
				for (Label l : find(s, Label.class))
					text.append(l.getText()).append('\n');
				note("dialog:" + a.getKey(), text.toString().trim());
				press(button(s, a.getValue()));
				if (List.of(last).contains(a.getKey()))
					return true;
			}
			return false;
		};
	}

	static boolean logIn(Composite page, String user, String password) {
		List<Text> texts = find(page, Text.class);
		texts.get(0).setText(user);
		texts.get(1).setText(password);
		return press(button(page, "Log In"));
	}

	static WizardPage page(WizardDialog dialog) {
		return (WizardPage) dialog.getCurrentPage();
	}

	static WizardDialog open(INewWizard wizard) {
		wizard.init(null, StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(new Shell(display), (Wizard) wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/**
	 * A step that waits for the wizard to close, or for a dialog that says its finish failed, which it
	 * notes under "refused" and answers, and then cancels the wizard.
	 */
	static BooleanSupplier finished(Composite wizard) {
		return () -> {
			Shell error = shell("Project already exists") != null ? shell("Project already exists") : shell("Error");
			if (error != null) {
				return note("refused", find(error, Label.class).get(1).getText()) && press(button(error, "OK"))
						&& press(button(wizard, "Cancel"));
			}
			return wizard.isDisposed();
		};
	}

	/** Makes an algorithm with the New Algorithm wizard, first trying a wrong password and bad names. */
	public static Map<String, String> newAlgorithm(String user, String password, String name, String type) {
		WizardDialog d = open(new NewAlgorithmWizard());
		Composite shell = d.getShell();
		return play(() -> logIn((Composite) page(d).getControl(), user, password + "x")
						&& note("wrongPassword", page(d).getErrorMessage() + " " + page(d).isPageComplete()),
				() -> logIn((Composite) page(d).getControl(), user, password)
						&& note("loggedIn", page(d).isPageComplete() + " " + ((LoginPage) page(d)).getTheUser().getUsername())
						&& press(button(shell, "Next >")),
				() -> {
					Text text = find((Composite) page(d).getControl(), Text.class).get(0);
					String next = "";
					for (String n : new String[] { "9x", "", name }) {
						text.setText(n);
						next += button(shell, "Next >").isEnabled() + " ";
					}
					note("nextEnabledFor 9x,'',name", next.trim());
					return press(button(shell, "Next >"));
				},
				() -> {
					String types = "";
					for (Button b : find((Composite) page(d).getControl(), Button.class)) {
						types += b.getText() + ":" + ((GridData) b.getLayoutData()).horizontalSpan + " ";
						if (b.getText().equals(type)) {
							b.notifyListeners(SWT.MouseMove, new Event());
							note("description", page(d).getMessage());
							press(b);
						}
					}
					return note("types", types.trim()) && note("finishEnabled", String.valueOf(button(shell, "Finish").isEnabled()))
							&& press(button(shell, "Finish"));
				},
				finished(shell));
	}

	static ExecutionEvent selecting(String project) {
		EvaluationContext context = new EvaluationContext(null, new Object());
		context.addVariable("selection", new StructuredSelection(ResourcesPlugin.getWorkspace().getRoot().getProject(project)));
		return new ExecutionEvent(null, new HashMap<String, String>(), null, context);
	}

	static BooleanSupplier execute(AbstractHandler handler, String project) {
		return () -> {
			try {
				handler.execute(selecting(project));
			} catch (Exception e) {
				note("exception", e.toString());
			}
			return note("executed", "true");
		};
	}

	/** Uploads the project with the Upload command, answering "Overwrite?" with overwrite. */
	public static Map<String, String> upload(String project, String user, String password, String overwrite) {
		return play(execute(new UploadHandler(), project),
				() -> {
					Shell login = shell("Login to upload " + project);
					return login != null && logIn(login, user, password);
				},
				answer(Map.of("Overwrite?", overwrite, "Upload", "OK", "Invalid Login", "OK", "Main algorithm not found!", "OK"),
						"Upload", "Invalid Login", "Main algorithm not found!"));
	}

	/** Uploads a project that does not compile: the command refuses it. */
	public static Map<String, String> uploadRefused(String project) {
		return play(execute(new UploadHandler(), project), answer(Map.of("Nice try...", "OK"), "Nice try..."));
	}

	/** Downloads the algorithm with the Download Algorithm wizard, after taking back a first choice. */
	public static Map<String, String> download(String user, String password, String algorithm) {
		WizardDialog d = open(new AlgorithmDownloadWizard());
		Composite shell = d.getShell();
		return play(() -> logIn((Composite) page(d).getControl(), user, password) && press(button(shell, "Next >")),
				() -> {
					Table table = find((Composite) page(d).getControl(), Table.class).get(0);
					String rows = "";
					for (int i = 0; i < table.getItemCount(); i++) {
						rows += table.getItem(i).getText(0) + ":" + table.getItem(i).getText(1) + " ";
						if (table.getItem(i).getText(1).equals(algorithm)) {
							table.setSelection(i);
							table.notifyListeners(SWT.Selection, new Event());
							table.deselectAll();
							table.notifyListeners(SWT.Selection, new Event());
							note("finishEnabledWithNoChoice", String.valueOf(button(shell, "Finish").isEnabled()));
							table.setSelection(i);
							table.notifyListeners(SWT.Selection, new Event());
						}
					}
					return note("rows", rows.trim()) && press(button(shell, "Finish"));
				},
				finished(shell));
	}

	/** Runs the Update Algoraph jar command on the project. */
	public static Map<String, String> updateJar(String project) {
		return play(execute(new UpdateAlgoraphJarHandler(), project),
				() -> seen.containsKey("executed") || answer(Map.of("AlgoError", "OK"), "AlgoError").getAsBoolean());
	}

	/**
	 * The project's files (path to text; jars as their path on disk) and, after a full build,
	 * its error markers under "errors".
	 */
	public static Map<String, String> project(String name) throws Exception {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		Map<String, String> files = new TreeMap<String, String>();
		if (!p.exists())
			return files;
		p.refreshLocal(IResource.DEPTH_INFINITE, null);
		p.build(IncrementalProjectBuilder.FULL_BUILD, null);
		String errors = "";
		for (IMarker m : p.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE))
			if (m.getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR)
				errors += m.getResource().getName() + ": " + m.getAttribute(IMarker.MESSAGE, "") + "\n";
		files.put("errors", errors);
		List<IResource> all = new ArrayList<IResource>();
		p.accept(r -> all.add(r));
		for (IResource r : all)
			if (r instanceof IFile)
				files.put(r.getProjectRelativePath().toString(), r.getName().endsWith(".jar") || r.getName().endsWith(".class")
						? r.getLocation().toString() : new String(Files.readAllBytes(r.getLocation().toFile().toPath())));
		return files;
	}

	/** Writes a file into the project (its folders must exist), or deletes it when text is null. */
	public static void write(String project, String path, String text) throws Exception {
		IFile f = ResourcesPlugin.getWorkspace().getRoot().getProject(project).getFile(path);
		if (text == null)
			f.delete(true, null);
		else if (f.exists())
			f.setContents(new ByteArrayInputStream(text.getBytes()), true, false, null);
		else
			f.create(new ByteArrayInputStream(text.getBytes()), true, null);
	}

	/** Makes a plain project, with no Java nature. */
	public static void plainProject(String name) throws Exception {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		p.create(null);
		p.open(null);
	}

	public static void deleteProject(String name) throws Exception {
		ResourcesPlugin.getWorkspace().getRoot().getProject(name).delete(true, true, null);
	}
}
