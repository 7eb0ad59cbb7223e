package ixnolin.solver.cplex;

import ilog.concert.IloException;
import ilog.concert.IloNumExpr;
import ilog.cplex.IloCplex;

import ixnolin.dao.Parameters;
import ixnolin.dataset.MultiGeneFamilySpeciesDataSet;

/**
 * Base of the solvers: one IloCplex model over the species of a dataset, whose objective the
 * subclass assigns to objFn.
 */
public abstract class CplexAbstractSolver {
	protected IloCplex solver;
	protected MultiGeneFamilySpeciesDataSet ds;
	protected Parameters parameters;
	protected int noOfSpecies;
	protected IloNumExpr objFn;

	public CplexAbstractSolver(MultiGeneFamilySpeciesDataSet ds, Parameters parameters) throws IloException {
		this.solver = new IloCplex();
		this.ds = ds;
		this.parameters = parameters;
		this.noOfSpecies = ds.getNoOfSpecies();
	}
}
