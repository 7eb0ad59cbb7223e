// Stand-in for IBM ILOG CPLEX's Java API, which hands the model to OR-tools: the error its calls throw.
package ilog.concert;

public class IloException extends Exception {

	public IloException(String message) {
		super(message);
	}
}
