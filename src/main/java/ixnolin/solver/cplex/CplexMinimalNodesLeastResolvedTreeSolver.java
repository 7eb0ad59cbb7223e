/*
 * Finds, with CPLEX, a node map of the species that displays every triple marked consistent in the
 * data set while using as few non-empty nodes as possible. Column p of M says which species belong
 * to candidate node p. N, C and Y are tied to M by linear constraints that encode shared
 * membership, nesting and node usage. solve(lowerBound, upperBound) builds and runs the model, and
 * on success getSolution() prints M and stores it in the data set as the hierarchy.
 */
package ixnolin.solver.cplex;

import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntVar;
import ilog.concert.IloNumExpr;
import ilog.cplex.IloCplex;

import ixnolin.dao.Parameters;
import ixnolin.dataset.MultiGeneFamilySpeciesDataSet;
import ixnolin.util.NullOutputStream;

public class CplexMinimalNodesLeastResolvedTreeSolver extends CplexAbstractSolver {
	// leat resolved tree variables
	private IloIntVar M[][]; // Map from sepcies to nodes
	private IloIntVar N[][][]; // On node reoccurrence
	private IloIntVar C[][][]; // conflict
	private IloIntVar Y[]; // node used

	private int timelimit;
	
	public CplexMinimalNodesLeastResolvedTreeSolver(MultiGeneFamilySpeciesDataSet ds, Parameters parameters) throws IloException {
		super(ds, parameters);
		timelimit = parameters.getTimelimitLRT();
	}

	public String solve(int lowerBound, int upperBound) throws IloException {
		solver.setName("CplexLeastResolvedTreeSolver");

		// There are noOfSpecies - 2 candidate nodes; fewer than two species makes these array
		// sizes negative.
		M = new IloIntVar[noOfSpecies][noOfSpecies - 2];
		for (int a = 0; a < noOfSpecies; a++) {
			M[a] = solver.boolVarArray(noOfSpecies - 2);

			for (int p = 0; p < noOfSpecies - 2; p++) {
				M[a][p].setName("M_(" + a + "," + p + ")");
			}
		}

		// N marks the pairs of species that share a node
		N = new IloIntVar[noOfSpecies][noOfSpecies][noOfSpecies - 2];
		for (int a = 0; a < noOfSpecies; a++) {
			for (int b = a + 1; b < noOfSpecies; b++) {
				N[a][b] = solver.boolVarArray(noOfSpecies - 2);

				for (int p = 0; p < noOfSpecies - 2; p++) {
					N[a][b][p].setName("N_(" + a + "," + b + ")," + p);
				}
			}
		}

		{
			for (int p = 0; p < noOfSpecies - 2; p++) {
				for (int a = 0; a < noOfSpecies; a++) {
					for (int b = a + 1; b < noOfSpecies; b++) {
						// 0 <= M[a][p] + M[b][p] - 2N <= 1 makes N[a][b][p] equal M[a][p] AND
						// M[b][p]: with both species in p, 2 - 2N <= 1 needs N = 1; with only one,
						// 1 - 2N >= 0 needs N = 0.
						IloIntExpr expr = solver.sum(solver.prod(-2, N[a][b][p]), M[a][p], M[b][p]);
						solver.addRange(0, expr, 1);
					}
				}
			}
		}

		// Triples are sorted TripleIndex[a,b,c] with a < b
		// Constraint: { (a,b) | c } -> at least one has to change position
		{
			// For all a,b (a<b): for all c: sum_p n_abp - 1/2 sum_p n_acp - 1/2 sum_p n_bcp >= 1
			for (int a = 0; a < noOfSpecies; a++) {
				for (int b = a + 1; b < noOfSpecies; b++) {
					for (int c = 0; c < noOfSpecies; c++) {
						if ((a != c) && (b != c)) { // only consistent triples
							if (ds.getConsistentTriple(a, b, c)) {

								// For a consistent ab|c, the number of nodes holding a and b must
								// exceed the mean of the ac and bc counts by at least 1. For
								// example, a single node {a,b} gives 1 - 0 - 0 = 1. N exists only
								// with the smaller index first, hence the sorting.
								IloNumExpr expr = solver.sum(
										solver.sum(N[a][b]), 
										solver.prod(-1 / 2d, solver.sum(N[(a < c) ? a : c][(a < c) ? c : a])), 
										solver.prod(-1 / 2d, solver.sum(N[(b < c) ? b : c][(b < c) ? c : b]))
										);
								solver.addLe(1, expr);
							}
						}
					}
				}
			}
		}

		// For node pair p < q, C[p][q][0] flags a species in q but not p, [1] one in p but not q,
		// and [2] one in both.
		C = new IloIntVar[noOfSpecies - 2][noOfSpecies - 2][3];
		for (int p = 0; p < noOfSpecies - 2; p++) {
			for (int q = p + 1; q < noOfSpecies - 2; q++) {
				C[p][q] = solver.boolVarArray(3);
			}
		}

		// Conflict constraints
		for (int a = 0; a < noOfSpecies; a++) {
			for (int p = 0; p < noOfSpecies - 2; p++) {
				for (int q = p + 1; q < noOfSpecies - 2; q++) {
					{
						IloIntExpr expr = solver.sum(solver.negative(M[a][p]), M[a][q]);
						solver.addGe(C[p][q][0], expr);
					}
					{
						IloIntExpr expr = solver.sum(M[a][p], solver.negative(M[a][q]));
						solver.addGe(C[p][q][1], expr);
					}
					{
						IloIntExpr expr = solver.sum(M[a][p], M[a][q], solver.constant(-1));
						solver.addGe(C[p][q][2], expr);
					}
				}
			}
		}

		{ // a pair of nodes can have at most two conflicts
			for (int p = 0; p < noOfSpecies - 2; p++) {
				for (int q = p + 1; q < noOfSpecies - 2; q++) {
					// Forbidding all three flags at once means nodes p and q are either disjoint
					// or nested.
					solver.addLe(solver.sum(C[p][q]), 2);
				}
			}
		}

		// Y constraints
		{
			Y = solver.boolVarArray(noOfSpecies - 2);

			{ // Y is 1 if there is at least one species in the node
				for (int p = 0; p < noOfSpecies - 2; p++) {
					IloIntExpr expr = solver.constant(0);
					for (int a = 0; a < noOfSpecies; a++) {
						expr = solver.sum(expr, M[a][p]);
					}
					// 0 <= n*Y[p] - s <= n - 1, with s the species count of node p, makes Y[p] = 1
					// exactly when s >= 1. For n = 5 and s = 2, Y = 0 gives -2 and fails, while Y
					// = 1 gives 3.
					expr = solver.sum(solver.prod(Y[p], noOfSpecies), solver.negative(expr));
					solver.addRange(0, expr, noOfSpecies - 1);
				}
			}

			{ // M is monotone decreasing
				for (int p = 0; p < noOfSpecies - 3; p++) {
					IloNumExpr expr1 = solver.constant(0);
					IloNumExpr expr2 = solver.constant(0);
					for (int a = 0; a < noOfSpecies; a++) {
						// Each column is read as a binary number with species 0 as the highest
						// bit; with 4 species, a node holding 0 and 2 scores 8 + 2 = 10.
						long factor = 1L << (noOfSpecies - 1 - a);

						expr1 = solver.sum(expr1, solver.prod(factor, M[a][p]));
						expr2 = solver.sum(expr2, solver.prod(factor, M[a][p + 1]));

					}
					// Adding Y[p] makes a used column strictly larger than the next, so used nodes
					// are distinct and come first. An empty column scores 0 and forces every later
					// column to be empty.
					solver.addGe(expr1, solver.sum(expr2, Y[p]));
				}
			}
		}

		// Goal Function: Minimize number of used nodes
		{
			objFn = solver.sum(Y);
		}

		solver.addRange(lowerBound, objFn, upperBound);
		solver.addMinimize(objFn);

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

		solver.end();
		return solution;
	}

	private String getSolution() throws IloCplex.UnknownObjectException, IloException {
		String solution = "Map:\n";
		boolean[][] hirarchy = new boolean[noOfSpecies][noOfSpecies - 2];
		
		// Loop a,p
		for (int a = 0; a < noOfSpecies; a++) {
			double[] variable = solver.getValues(M[a]);

			for (int p = 0; p < noOfSpecies - 2; p++) {
				// Values are rounded at 0.5 because CPLEX may return binaries slightly off 0 or 1.
				solution += ((variable[p] < .5) ? 0 : 1) + " ";
				hirarchy[a][p] = (variable[p] > .5);				
			}
			solution += "\n";
		}
		ds.setHirarchy(hirarchy);
		solution += "\n\n";

		solution += solver.getObjValue() + "\n";

		return solution;
	}	
}
