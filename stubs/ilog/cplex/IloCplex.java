// Stand-in for IBM ILOG CPLEX's Java API, which hands the model to OR-tools: it collects 0/1
// variables, linear constraints and an objective, and solve() passes them to OR-tools' MPSolver
// with SCIP. Lazy constraints become ordinary ones.
package ilog.cplex;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.ortools.Loader;
import com.google.ortools.linearsolver.MPConstraint;
import com.google.ortools.linearsolver.MPObjective;
import com.google.ortools.linearsolver.MPSolver;
import com.google.ortools.linearsolver.MPVariable;

import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntVar;
import ilog.concert.IloNumExpr;
import ilog.concert.IloRange;

public class IloCplex {

	public enum DoubleParam {
		TiLim
	}

	public static class UnknownObjectException extends IloException {
		public UnknownObjectException(String message) {
			super(message);
		}
	}

	private final List<IloIntVar> vars = new ArrayList<IloIntVar>();
	private final List<IloRange> ranges = new ArrayList<IloRange>();
	private IloNumExpr objective;
	private boolean maximize;
	private double timeLimit;
	private OutputStream out;
	private String name = "";
	private Map<IloIntVar, Double> solution;

	public void setName(String name) {
		this.name = name;
	}

	public IloIntVar boolVar(String name) {
		IloIntVar var = new IloIntVar(name);
		vars.add(var);
		return var;
	}

	public IloIntVar[] boolVarArray(int n) {
		IloIntVar[] array = new IloIntVar[n];
		for (int i = 0; i < n; i++) {
			array[i] = boolVar("");
		}
		return array;
	}

	// Adds factor times each of the expressions to the expression to.
	private static <E extends IloNumExpr> E add(E to, double factor, IloNumExpr... exprs) {
		for (IloNumExpr expr : exprs) {
			for (Map.Entry<IloIntVar, Double> term : expr.terms.entrySet()) {
				to.terms.merge(term.getKey(), factor * term.getValue(), Double::sum);
			}
			to.constant += factor * expr.constant;
		}
		return to;
	}

	public IloIntExpr sum(IloIntExpr... exprs) {
		return add(new IloIntExpr(), 1, exprs);
	}

	public IloNumExpr sum(IloNumExpr... exprs) {
		return add(new IloNumExpr(), 1, exprs);
	}

	public IloIntExpr sum(int value, IloIntExpr expr) {
		return sum(constant(value), expr);
	}

	public IloIntExpr prod(int value, IloIntExpr expr) {
		return add(new IloIntExpr(), value, expr);
	}

	public IloIntExpr prod(IloIntExpr expr, int value) {
		return prod(value, expr);
	}

	public IloNumExpr prod(double value, IloNumExpr expr) {
		return add(new IloNumExpr(), value, expr);
	}

	public IloIntExpr negative(IloIntExpr expr) {
		return prod(-1, expr);
	}

	public IloIntExpr constant(int value) {
		IloIntExpr expr = new IloIntExpr();
		expr.constant = value;
		return expr;
	}

	public IloNumExpr scalProd(IloIntVar[] vars, double[] values) {
		IloNumExpr expr = new IloNumExpr();
		for (int i = 0; i < vars.length; i++) {
			add(expr, values[i], vars[i]);
		}
		return expr;
	}

	public IloRange le(IloNumExpr expr, double value) {
		return new IloRange(Double.NEGATIVE_INFINITY, expr, value);
	}

	public IloRange addRange(double lb, IloNumExpr expr, double ub) {
		IloRange range = new IloRange(lb, expr, ub);
		ranges.add(range);
		return range;
	}

	public IloRange addEq(IloNumExpr expr, double value) {
		return addRange(value, expr, value);
	}

	public IloRange addLe(IloNumExpr expr, double value) {
		return addRange(Double.NEGATIVE_INFINITY, expr, value);
	}

	public IloRange addLe(double value, IloNumExpr expr) {
		return addRange(value, expr, Double.POSITIVE_INFINITY);
	}

	public IloRange addGe(IloNumExpr expr1, IloNumExpr expr2) {
		return addRange(0, add(new IloNumExpr(), 1, expr1, prod(-1d, expr2)), Double.POSITIVE_INFINITY);
	}

	public void addLazyConstraint(IloRange range) {
		ranges.add(range);
	}

	public void addMaximize(IloNumExpr expr) {
		objective = expr;
		maximize = true;
	}

	public void addMinimize(IloNumExpr expr) {
		objective = expr;
		maximize = false;
	}

	/**
	 * The param argument is ignored in this stub, so any parameter sets the time limit; CPLEX
	 * keeps a separate value for each parameter.
	 */
	public void setParam(DoubleParam param, double value) {
		timeLimit = value;
	}

	// Without a call the solver's log is shown; with a stream it is dropped.
	public void setOut(OutputStream out) {
		this.out = out;
	}

	// True when OR-tools finds an optimal or feasible solution.
	public boolean solve() throws IloException {
		Loader.loadNativeLibraries();
		MPSolver mp = MPSolver.createSolver("SCIP");
		if (mp == null) {
			throw new IloException("OR-tools has no SCIP solver for " + name);
		}
		Map<IloIntVar, MPVariable> mpVars = new HashMap<IloIntVar, MPVariable>();
		for (IloIntVar var : vars) {
			mpVars.put(var, mp.makeIntVar(0, 1, var.getName()));
		}
		for (IloRange range : ranges) {
			MPConstraint constraint = mp.makeConstraint(range.lb - range.expr.constant, range.ub - range.expr.constant);
			range.expr.terms.forEach((var, coefficient) -> constraint.setCoefficient(mpVars.get(var), coefficient));
		}
		if (objective != null) {
			MPObjective mpObjective = mp.objective();
			objective.terms.forEach((var, coefficient) -> mpObjective.setCoefficient(mpVars.get(var), coefficient));
			mpObjective.setOffset(objective.constant);
			if (maximize) {
				mpObjective.setMaximization();
			} else {
				mpObjective.setMinimization();
			}
		}
		if (timeLimit > 0) {
			mp.setTimeLimit((long) (timeLimit * 1000));
		}
		if (out == null) {
			mp.enableOutput();
		}
		MPSolver.ResultStatus status = mp.solve();
		boolean found = status == MPSolver.ResultStatus.OPTIMAL || status == MPSolver.ResultStatus.FEASIBLE;
		solution = null;
		if (found) {
			solution = new HashMap<IloIntVar, Double>();
			for (IloIntVar var : vars) {
				solution.put(var, mpVars.get(var).solutionValue());
			}
		}
		mp.delete();
		return found;
	}

	public double getValue(IloNumExpr expr) throws IloException {
		if (solution == null) {
			throw new IloException("no solution for " + name);
		}
		double value = expr.constant;
		for (Map.Entry<IloIntVar, Double> term : expr.terms.entrySet()) {
			Double varValue = solution.get(term.getKey());
			if (varValue == null) {
				throw new UnknownObjectException("variable " + term.getKey().getName() + " is not in " + name);
			}
			value += term.getValue() * varValue;
		}
		return value;
	}

	public double[] getValues(IloIntVar[] vars) throws IloException {
		double[] values = new double[vars.length];
		for (int i = 0; i < vars.length; i++) {
			values[i] = getValue(vars[i]);
		}
		return values;
	}

	public double getObjValue() throws IloException {
		return getValue(objective);
	}

	public void end() {
		vars.clear();
		ranges.clear();
		objective = null;
		solution = null;
	}
}
