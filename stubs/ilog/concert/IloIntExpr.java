// Stand-in for IBM ILOG CPLEX's Java API, which hands the model to OR-tools: a linear expression
// with integer coefficients.
package ilog.concert;

public class IloIntExpr extends IloNumExpr {
}
