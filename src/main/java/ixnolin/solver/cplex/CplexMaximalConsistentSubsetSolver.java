/*
 * Chooses, with a CPLEX integer program, one topology for each set of three species so that the
 * chosen triples stay consistent, while maximising the summed weight of the input triples that are
 * kept. solve() builds the variables, constraints and objective, runs CPLEX and, on success, calls
 * getSolution(), which fills denseTriples and marks kept input triples as consistent in the data
 * set. solve() ends the solver, so each instance supports one solve.
 */
package ixnolin.solver.cplex;

import ilog.concert.IloException;
import ilog.concert.IloIntVar;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;

import java.util.ArrayList;
import java.util.List;

import ixnolin.dao.Parameters;
import ixnolin.dao.Triple;
import ixnolin.dataset.MultiGeneFamilySpeciesDataSet;
import ixnolin.util.NullOutputStream;

public class CplexMaximalConsistentSubsetSolver extends CplexAbstractSolver {
	/**
	 * Only entries with a < b and c different from both exist, so lookups whose first two species
	 * are unordered must go through getT.
	 */
	private IloIntVar T[][][]; // triples;

	private IloIntVar tripleVars[];
	private double tripleVals[];
	private List<Triple> denseTriples;

	private int timelimit;
	
	public CplexMaximalConsistentSubsetSolver(MultiGeneFamilySpeciesDataSet ds, Parameters parameters) throws IloException {
		super(ds, parameters);
		timelimit = parameters.getTimelimitMCS();
	}

	public String solve() throws IloException {
		solver.setName("CplexTripleSolver");

		int i = 0;
		// The loop below fills one slot per (a < b, c) triple with a positive count, so that count
		// must not exceed this size.
		this.tripleVars = new IloIntVar[ds.getNoOfDistinctTriples()];
		this.tripleVals = new double[ds.getNoOfDistinctTriples()];

		// set triple variables
		this.T = new IloIntVar[noOfSpecies][noOfSpecies][noOfSpecies];
		for (int a = 0; a < noOfSpecies; a++) {
			for (int b = a + 1; b < noOfSpecies; b++) {
				for (int c = 0; c < noOfSpecies; c++) {
					if ((a != c) && (b != c)) {
						T[a][b][c] = solver.boolVar("T_(" + a + "," + b + "|" + c + ")");

						if (ds.getTriple(a, b, c) > 0) {
							this.tripleVars[i] = T[a][b][c];
							this.tripleVals[i] = ds.getTriple(a, b, c);

							// cutoff if support is given
							if (parameters.getSupport() > 0 && ds.getSupport(a, b, c) < parameters.getSupport()) {
								this.tripleVals[i] = 0;
							}
							i++;
						}
					}
				}
			}
		}

		// triple constraints:
		// Sum_of_triples(a,b,c) = 1
		for (int A = 0; A < noOfSpecies; A++) {
			for (int B = A + 1; B < noOfSpecies; B++) {
				for (int C = B + 1; C < noOfSpecies; C++) {
					if ((A != C) && (B != C)) {
						// Exactly one topology of each species set {A,B,C} is chosen.
						solver.addEq(solver.sum(this.getT(A, B, C), this.getT(A, C, B), this.getT(B, C, A)), 1);
					}
				}
			}
		}

		// Objective Function:
		// Maximize Sum_of_consistent_triples
		{
			objFn = solver.scalProd(this.tripleVars, this.tripleVals);
			solver.addMaximize(objFn);
		}
		
		
		// ab|c and ac|d imply ab|d and bc|d
		for (int A = 0; A < noOfSpecies; A++) {
			for (int B = 0; B < noOfSpecies; B++) {
				if (A != B) {
					for (int C = 0; C < noOfSpecies; C++) {
						if ((A != C) && (B != C)) {
							
							for (int D = 0; D < noOfSpecies; D++) {
								if ((A != D) && (B != D) && (C != D)) {
									
									
									{
										// If AB|C and AC|D are both 1, the sum is 4 minus the last
										// two terms, so AB|D and BC|D must both be 1; otherwise
										// the row holds anyway. CPLEX checks lazy rows only
										// against candidate solutions.
										IloRange expr = solver.le(solver.sum(
																		solver.prod(2, this.getT(A, B, C)), 
																		solver.prod(2, this.getT(A, C, D)), 
																		solver.negative(this.getT(A, B, D)),
																		solver.negative(this.getT(B, C, D))
														), 2);
										solver.addLazyConstraint(expr);
									}

																		
								}
							}
						}
					}
				}
			}
		}
		
		// Parameters
		if (timelimit > 0) {
			solver.setParam(IloCplex.DoubleParam.TiLim, timelimit);
		}
		if (!parameters.isVerbose()) {
			solver.setOut(new NullOutputStream());
		}

		// solve
		boolean ret = solver.solve();

		// Output
		String solution = "none";
		if (ret) {
			solution = getSolution();
		}

		// Values must be read before end() frees the model.
		solver.end();
		return solution;
	}

	private String getSolution() throws IloCplex.UnknownObjectException, IloException {
		denseTriples = new ArrayList<Triple>();

		String solution = "Triples:\n";
		int i = 0;
		// loop triples a,b|c
		for (int a = 0; a < noOfSpecies; a++) {
			for (int b = a + 1; b < noOfSpecies; b++) {
				for (int c = 0; c < noOfSpecies; c++) {
					if ((a != c) && (b != c)) {

						double variable = solver.getValue(T[a][b][c]);

						if (variable >= 0.5) {
							denseTriples.add(new Triple(a, b, c));
						}
						// Low-support triples that the model sets to 1 appear only in
						// denseTriples, not in the report.
						if ((ds.getTriple(a, b, c) > 0) && (ds.getSupport(a, b, c) >= parameters.getSupport())) {
							if (variable >= 0.5) {
								solution += a + "," + b + "|" + c + "\n";
								ds.setCosistentTriple(a, b, c, true);
								i++;
							}
						}
					}
				}
			}
		}
		solution += i + " triples\n";
		
		solution += "\n\n";
		solution += solver.getObjValue() + "\n";

		return solution;
	}

	public List<Triple> getDenseTriples() {
		return denseTriples;
	}

	/**
	 * Sorts the first two species, so getT(4,1,2) returns T[1][4][2].
	 */
	public IloIntVar getT(int x, int y, int z) {
		return T[(x < y) ? x : y][(x > y) ? x : y][z];
	}
}
