/*
 * Generates the source text of a new algorithm class skeleton in the given package's algorithms
 * subpackage, implementing AlgorithmInterface for the given problem type.
 */
package calnenix.util;

public class CodeSkeletonFactory {
	
	public static String writeAlgoCode(String algoName, String fullyQualifiedProblemTypeClass, String packageName) {
		
		StringBuffer sb = new StringBuffer();
		sb.append("package " + packageName + ".algorithms;\n\n");
		sb.append("import " + fullyQualifiedProblemTypeClass + ";\n");
		sb.append("import prinedor.hcg.graph.algorithm.AlgorithmInterface;\n");
		sb.append("\npublic class " + algoName + " implements AlgorithmInterface<");
		// Strips the package qualifiers so the generic argument is the simple name: "a.b.Problem"
		// becomes "Problem", and trailing whitespace is dropped with them.
		sb.append(fullyQualifiedProblemTypeClass.replaceAll("([a-zA-Z]+\\.)+([a-zA-Z]+)\\s*$","$2"));
		sb.append("> {\n"); //$NON-NLS-1$
		sb.append("\n}"); //$NON-NLS-1$
		return sb.toString();
		
	}

}
