// Stand-in for IBM ILOG CPLEX's Java API, which hands the model to OR-tools: the constraint
// lb <= expr <= ub.
package ilog.concert;

public class IloRange {
	public final double lb;
	public final IloNumExpr expr;
	public final double ub;

	public IloRange(double lb, IloNumExpr expr, double ub) {
		this.lb = lb;
		this.expr = expr;
		this.ub = ub;
	}
}
