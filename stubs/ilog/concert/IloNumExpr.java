// Stand-in for IBM ILOG CPLEX's Java API, which hands the model to OR-tools: a linear expression,
// a coefficient per variable plus a constant.
package ilog.concert;

import java.util.LinkedHashMap;
import java.util.Map;

public class IloNumExpr {
	public final Map<IloIntVar, Double> terms = new LinkedHashMap<IloIntVar, Double>();
	public double constant;
}
