package prinedor.hcg.database;

import prinedor.hcg.comm.DataSource;
import prinedor.hcg.graph.algorithm.AlgorithmInterface;
import prinedor.hcg.graph.algorithm.CountShortestPathsAlgorithm;
import prinedor.hcg.graph.algorithm.standard.ShortestPathAlgorithm;
import prinedor.hcg.model.PuzzleInstance;
import prinedor.hcg.util.My;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Registry of problems and problem families, with lookup maps built once in the constructor. It
 * also links puzzle instance classes to the algorithms that can run on them.
 */
public class Problems {
	
	private ArrayList<Problem> problems;
	private ArrayList<ProblemFamily> problemFamilies;
	private HashMap<String, Problem> problemMap;
	private HashMap<Character, Problem> characterToProblemMap;
	private HashMap<Integer, Problem> problemIDToProblemMap;
	private HashMap<Integer, ProblemFamily> problemFamilyIDToProblemFamilyMap;
	private HashMap<String, ProblemFamily> problemFamilyNameToProblemFamilyMap;
	private HashMap<String, FamilyDetails> familyNameToFamilyDetails;
	private TreeMap<PuzzleInstanceClass, List<AlgorithmInstanceClass> > instanceToAlgorithmsMap;
	private TreeMap<AlgorithmInstanceClass, PuzzleInstanceClass> algorithmToInstancesMap;
	private HashMap<PuzzleInstanceClass, String> puzzleToDescriptionMap;
	
	/**
	 * The lists are kept as passed in and not copied. The lookup maps reflect only their contents
	 * at this moment. When names, characters or IDs repeat, the later entry wins.
	 */
	public Problems(ArrayList<Problem> probs, ArrayList<ProblemFamily> families) {
		problems = probs;
		problemFamilies = families;
		problemMap = new HashMap<String, Problem>();
		characterToProblemMap = new HashMap<Character, Problem>();
		problemIDToProblemMap = new HashMap<Integer, Problem>();
		problemFamilyIDToProblemFamilyMap = new HashMap<Integer, ProblemFamily>();
		problemFamilyNameToProblemFamilyMap =new HashMap<String, ProblemFamily>();
		puzzleToDescriptionMap = new HashMap<>();
		for(Problem p : problems) {
			// Spaces are stripped from the key so that getProblem(String), which strips them too,
			// matches regardless of spacing.
			problemMap.put(p.getName().replaceAll(" ", ""), p);
			characterToProblemMap.put(p.getEncoding_character(), p);
			problemIDToProblemMap.put(p.getProblem_id(), p);
		}
		for(ProblemFamily p : problemFamilies) {
			problemFamilyIDToProblemFamilyMap.put(p.getProblem_family_id(), p);
			problemFamilyNameToProblemFamilyMap.put(p.getName(), p);
		}
		// Both algorithm maps must exist before addGenericAlgorithms writes to them. TreeMap
		// without a comparator needs comparable keys, or put throws ClassCastException.
		algorithmToInstancesMap = new TreeMap<>();
		instanceToAlgorithmsMap=new TreeMap<>();
		instanceToAlgorithmsMap.put(PuzzleInstanceClass.getPuzzleInstanceClass(PuzzleInstance.class), new ArrayList<AlgorithmInstanceClass>());
				
		addGenericAlgorithms();
	}
	
	/**
	 * Adds the algorithms that are generic to every type of graph, like
	 * shortest path algorithms
	 */
	private void addGenericAlgorithms() {
		// These are registered on PuzzleInstance itself, so getAlgorithmsForClass returns them for
		// every subclass through its superclass walk.
		addAlgorithm(PuzzleInstance.class, ShortestPathAlgorithm.class);
		addAlgorithm(PuzzleInstance.class, CountShortestPathsAlgorithm.class);
	}
	
	/**
	 * asks the problem family details for all of the problems.
	 * FamilyDetails tells information about the algorithms and user
	 * interface details for the problems.
	 * 
	 * 
	 */
	public void processFamilyDetails() {
		// This must run before getFamilyDetails or loadDemoPanels, since the map stays null until
		// then. Each call rebuilds it from scratch.
		familyNameToFamilyDetails = new HashMap<String, FamilyDetails>();
		Object instance;
		//get the details
		for(ProblemFamily p: problemFamilies) {
			My.printAndStuff("Processing "+p.getName());
			Class<?> theClass = null;
			try {
				theClass = Class.forName(p.getFamilyDetailsName());
			} catch (ClassNotFoundException e) {
			}
			instance = null;
			try {
				if(theClass != null)
					instance = theClass.newInstance();
			} catch (InstantiationException|IllegalAccessException e) {
			}
			// instanceof is false for null, so an unknown class name, a failed instantiation and a
			// class that is not FamilyDetails all get logged and skipped. getFamilyDetails then
			// returns null for that family.
			if(instance instanceof FamilyDetails) {
				My.printAndStuff("Got family details");
				familyNameToFamilyDetails.put(p.getName(), (FamilyDetails) instance);
				((FamilyDetails) instance).problems = this;
				((FamilyDetails) instance).addAlgorithmsThatPlayEachProblem();
			}
			else {
				My.printAndStuff("could not get family details");
			}
		}
	}

	/**
	 * returns the family details for a problem family based on its name.
	 * 
	 * @param familyName
	 * @return
	 */
	public FamilyDetails getFamilyDetails(String familyName) {
		return familyNameToFamilyDetails.get(familyName);
	}
	
	/**
	 * gets all of the algorithms that can be run on a given problem.
	 * 
	 * @param problemName
	 * @return
	 */
	public ArrayList<AlgorithmInstanceClass> getAlgorithmsForProblem(String problemName) {
		// An unknown problem name gives null, not an empty list. A null name throws in getProblem.
		Problem p = getProblem(problemName);
		if(p != null)
		{
			String instanceClassName = p.getInstanceName();
			Class theClass = My.getTheClass(instanceClassName);
			PuzzleInstanceClass pic = PuzzleInstanceClass.getPuzzleInstanceClass(theClass);
			return getAlgorithmsForClass(pic);
		}
		
		return null;
	}
	
	/**
	 * Gets all the algorithms that can be run on the problem 
	 * with the given name
	 * 
	 * @param problemName
	 * @return
	 */
	public ArrayList<AlgorithmInstanceClass> getAlgorithmsThatPlay(String problemName)
	{
		return getAlgorithmsForProblem(problemName);
	}
	
	/**
	 * gets all of the problems from the database.
	 * 
	 * @return the ArrayList of problems we have
	 */
	public ArrayList<Problem> getProblems() { return problems; }
	
	/**
	 * gets all of the problem families from the database.
	 * 
	 * @return the ArrayList of problem families we have
	 */
	public ArrayList<ProblemFamily> getProblemFamilies() {
		ArrayList<ProblemFamily> toReturn = new ArrayList<ProblemFamily>();
		for(ProblemFamily pf : problemFamilies) {
			User u = DataSource.getDS().getUser();
			// Everyone sees visible families. Moderators and admins also see hidden ones, except
			// the family named "Graph".
			if(pf.isVisible() || (u != null && u.isModOrAdmin() && ! pf.getName().equals("Graph")))
				toReturn.add(pf);
		}
		return toReturn;
	}
	
	/**
	 * gets all problems that are children of a family.
	 * 
	 * @param familyName
	 * @return an ArrayList of the problems that are in the given family
	 */
	public ArrayList<Problem> getProblemsFromFamily(String familyName) { //accepts the problem family name
		ArrayList<Problem> toReturn = new ArrayList<Problem>();
		for(Problem p: problems) {
			// A null family name matches nothing and gives an empty list. Hidden problems are
			// included only for moderators and admins.
			if(familyName!=null && familyName.equals(p.getProblem_family_name()))
			{
				User u = DataSource.getDS().getUser();
				if(p.isVisible() || (u != null && u.isModOrAdmin()))
				{
					toReturn.add(p);
				}
			}
		}
		return toReturn;
	}
	
	/**
	 * Loads all DemoPanels stored for the different problems into the Problems object
	 */
	public void loadDemoPanels(){
		for(ProblemFamily pf : problemFamilies){
			String name = pf.getName();
			FamilyDetails fd = getFamilyDetails(name);
			if(fd != null)
				fd.addDemoPanelsForProblems();
		}
	}
	
	/**
	 * gets the family for a given game name
	 * 
	 * @param gameName
	 * @return
	 */
	public String getProblemFamilyNameFromGameName(String gameName) {
		Problem p=getProblem(gameName);
		// An unknown game name gives "N/A" rather than null.
		if(p==null)
			return "N/A";
		return p.getProblem_family_name();
	}
	
	public ProblemFamily getProblemFamilyFromName(String name) {
		return problemFamilyNameToProblemFamilyMap.get(name);
	}
	
	/**
	 * gets the ProblemFamily from its problem_family_id.
	 * 
	 * @param problemFamilyID
	 * @return the problem family that was found
	 */
	public ProblemFamily getProblemFamilyFromID(int problemFamilyID) {
		return problemFamilyIDToProblemFamilyMap.get(problemFamilyID);
	}
	
	/**
	 * Gets the Problem from its problemID.
	 * 
	 * @param problemID
	 * @return the Problem that was found
	 */
	public Problem getProblemFromID(int problemID) {
		return problemIDToProblemMap.get(problemID);
	}
	
	/**
	 * Gets a problem by its name.
	 * 
	 * @param name
	 * @return the Problem that was found
	 */
	public Problem getProblem(String name) 
	{
		// Spaces are stripped to match the keys built in the constructor. A null name throws
		// NullPointerException.
		name=name.replaceAll(" ", "");
		return problemMap.get(name);
	}
	
	/**
	 * Gets a Problem by its encoding letter. 
	 * 
	 * @param encodingLetter
	 * @return the Problem that was found
	 */
	public Problem getProblem(char encodingLetter) {
		return characterToProblemMap.get(encodingLetter);
	}
	
	public void addPuzzleInstanceClass(PuzzleInstanceClass cl)
	{
		// An existing list is kept, so registering a class again never drops its algorithms.
		if(!instanceToAlgorithmsMap.containsKey(cl))
			instanceToAlgorithmsMap.put(cl, new ArrayList<AlgorithmInstanceClass>());
	}
	
	/**
	 * 
	 * @param cl the class that the algorithm is applicable to
	 * @param alg the algorithm that can be run
	 */
	public void addAlgorithm(Class<? extends PuzzleInstance> cl, Class<? extends AlgorithmInterface<?>> alg) {
		addAlgorithm(PuzzleInstanceClass.getPuzzleInstanceClass(cl), new AlgorithmInstanceClass(alg));
	}
	
	/**
	 * 
	 * @param cl the class that the algorithm is applicable to
	 * @param alg the algorithm that can be run
	 */
	public void addAlgorithm(PuzzleInstanceClass cl, AlgorithmInstanceClass alg)
	{
		addPuzzleInstanceClass(cl);
		instanceToAlgorithmsMap.get(cl).add(alg);
		// Only one class is kept per algorithm, so registering an equal algorithm on a second
		// class replaces the earlier mapping here. instanceToAlgorithmsMap keeps both entries.
		algorithmToInstancesMap.put(alg, cl);
	}
	
	public List<PuzzleInstanceClass> getPuzzleInstanceClasses()
	{
		// This returns a copy, ordered by the TreeMap's key ordering, so callers cannot change the
		// registry.
		return new ArrayList<PuzzleInstanceClass>(instanceToAlgorithmsMap.keySet());
	}
	
	public List<PuzzleInstanceClass> getPuzzleInstanceClassesThatHaveAlgorithms()
	{
		List<PuzzleInstanceClass> allClasses = getPuzzleInstanceClasses();
		List<PuzzleInstanceClass> classesThatHaveAlgorithms = new ArrayList<PuzzleInstanceClass>();
		List<AlgorithmInstanceClass> algs = new ArrayList<AlgorithmInstanceClass>();
		// A class with no registered algorithm still counts if a user algorithm names its
		// canonical class name as applicable_problem.
		List<UserAlgorithm> userAlgs = DataSource.getDS().getAllUserAlgs();
		
		for(int i = 0; i < allClasses.size(); i++ )
		{
			algs = getAlgorithmsForClass(allClasses.get(i));
			if(algs == null || algs.size() == 0)
			{
				//then check to see if this problem has a user algorithm
				for(int j = 0; j < userAlgs.size(); j++)
				{
					if(userAlgs.get(j).applicable_problem.equals(allClasses.get(i).getTheClass().getCanonicalName()))
					{
						classesThatHaveAlgorithms.add(allClasses.get(i));
						break;
					}
				}
			}
			else
			{
				classesThatHaveAlgorithms.add(allClasses.get(i));
			}
		}
		
		return classesThatHaveAlgorithms;
		
	}
	
	public List<PuzzleInstanceClass> getProblemsForAlgorithm(AlgorithmInstanceClass alg)
	{
		// An unregistered algorithm gives an empty list, never null.
		PuzzleInstanceClass pic = algorithmToInstancesMap.get(alg);
		if(pic != null)
			return pic.getAllSubclasses();
		else
			return new ArrayList<PuzzleInstanceClass>();
	}
	
	public void addPuzzleDescription(PuzzleInstanceClass cl, String description)
	{
		puzzleToDescriptionMap.put(cl, description);
	}
	
	public String getPuzzleDescription(PuzzleInstanceClass cl)
	{
		return puzzleToDescriptionMap.get(cl);
	}
	
	/**
	 * Gathers algorithms registered on the class and on each superclass, most specific first.
	 * Duplicates occur when one algorithm is registered at several levels. For example,
	 * ShortestPathAlgorithm registered on both WeightedInstance and PuzzleInstance appears twice
	 * for a WeightedInstance subclass.
	 */
	public ArrayList<AlgorithmInstanceClass> getAlgorithmsForClass(PuzzleInstanceClass cl)
	{
		ArrayList<AlgorithmInstanceClass> toReturn = new ArrayList<AlgorithmInstanceClass>();
		Class c = cl.getTheClass();
		// The walk stops before Observable, so nothing at or above it is looked up.
		while(c != null && ! c.equals(Observable.class))
		{
			List<AlgorithmInstanceClass> another = instanceToAlgorithmsMap.get(PuzzleInstanceClass.getPuzzleInstanceClass(c));
			if(another != null)
				toReturn.addAll(another);
			c = c.getSuperclass();
		}		
		
		return toReturn;
	}
	
	public PuzzleInstanceClass getPuzzleInstanceClassForAlgorithm(AlgorithmInstanceClass alg)
	{
		return algorithmToInstancesMap.get(alg);
	}
	
	public ArrayList<AlgorithmInstanceClass> getAllAlgorithms()
	{
		// The TreeSet removes the duplicates that inherited registrations produce, ordering by
		// AlgorithmInstanceClass's comparison.
		TreeSet<AlgorithmInstanceClass> toReturn = new TreeSet<>();
		List<PuzzleInstanceClass> classes = getPuzzleInstanceClasses();
		for(PuzzleInstanceClass puz: classes)
		{
			List<AlgorithmInstanceClass> algs = getAlgorithmsForClass(puz);
			if(algs != null && algs.size() != 0)
				toReturn.addAll(algs);
		}
		return new ArrayList<>(toReturn);
	}
}
