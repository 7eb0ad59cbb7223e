// Stand-in for IBM ILOG CPLEX's Java API, which hands the model to OR-tools: a 0/1 variable, which
// is also the expression 1 * itself.
package ilog.concert;

public class IloIntVar extends IloIntExpr {
	private String name;

	public IloIntVar(String name) {
		this.name = name;
		terms.put(this, 1d);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
