/*
 * Finds, with CPLEX, a node map of the species that displays every triple marked consistent in the
 * data set while keeping the total number of triples set to 1 as small as possible. T holds one
 * 0/1 variable per triple. Consistent triples are fixed to 1 and their rival topologies to 0, and
 * a lazy rule forces a triple to 1 whenever some node holds two species without the third. M maps
 * species to nodes; N and C tie shared membership and nesting to M. solve() builds and runs the
 * model, and getSolution() prints the map and stores it as the data set's hierarchy.
 */
package ixnolin.solver.cplex;

import ilog.concert.IloException;
import ilog.concert.IloIntExpr;
import ilog.concert.IloIntVar;
import ilog.concert.IloNumExpr;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;

import ixnolin.dao.Parameters;
import ixnolin.dataset.MultiGeneFamilySpeciesDataSet;
import ixnolin.util.NullOutputStream;

public class CplexMinimalTriplesLeastResolvedTreeSolver extends CplexAbstractSolver {
	// leat resolved tree variables
	private IloIntVar T[][][]; // triples;
	private IloIntVar M[][]; // Map from sepcies to nodes
	private IloIntVar N[][][]; // On node reoccurrence
	private IloIntVar C[][][]; // conflict
	
	private int timelimit;
	
	public CplexMinimalTriplesLeastResolvedTreeSolver(MultiGeneFamilySpeciesDataSet ds, Parameters parameters) throws IloException {
		super(ds, parameters);
		timelimit = parameters.getTimelimitLRT();
	}

	public String solve() throws IloException {
		solver.setName("CplexMinimalTrippleTreeSolver");

		// Global triple variables
		{
			// set triple variables
			this.T = new IloIntVar[noOfSpecies][noOfSpecies][noOfSpecies];

			for (int a = 0; a < noOfSpecies; a++) {
				for (int b = a + 1; b < noOfSpecies; b++) {
					for (int c = 0; c < noOfSpecies; c++) {
						if ((a != c) && (b != c)) {
							T[a][b][c] = solver.boolVar("T_(" + a + "," + b + "|" + c + ")");
						}
					}
				}
			}

			// triple constraints
			for (int a = 0; a < noOfSpecies; a++) {
				for (int b = a + 1; b < noOfSpecies; b++) {
					for (int c = 0; c < noOfSpecies; c++) {
						if ((a != c) && (b != c)) {
							if (ds.getConsistentTriple(a, b, c)) {
								// ab|c is fixed to 1 and its rivals ac|b and bc|a to 0. getT sorts
								// the first pair, so getT(a,c,b) reads T[c][a][b] when c < a.
								solver.addEq(this.getT(a, b, c), 1);
								solver.addEq(this.getT(a, c, b), 0);
								solver.addEq(this.getT(b, c, a), 0);
							}

						}
					}
				}
			}
		}

		// leat resolved tree variables
		{
			// There are noOfSpecies - 2 candidate nodes, one per column.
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
							// 0 <= M[a][p] + M[b][p] - 2N <= 1 forces N[a][b][p] to 1 exactly when
							// both a and b are in node p.
							IloIntExpr expr = solver.sum(solver.prod(-2, N[a][b][p]), M[a][p], M[b][p]);
							solver.addRange(0, expr, 1);
						}
					}
				}
			}

			for (int a = 0; a < noOfSpecies; a++) {
				for (int b = a + 1; b < noOfSpecies; b++) {
					for (int c = 0; c < noOfSpecies; c++) {
						if ((a != c) && (b != c)) { // only consistent triples
							if (ds.getConsistentTriple(a, b, c)) {

								// For each consistent ab|c, the number of nodes sharing a and b
								// must exceed the mean of the ac and bc counts by at least 1.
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

			// C[p][q][0] flags a species in q but not p, [1] one in p but not q, and [2] one in
			// both.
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
						// At most two flags means nodes p and q are disjoint or one contains the
						// other.
						solver.addLe(solver.sum(C[p][q]), 2);
					}
				}
			}
			
			
			
			{ // a and b sharing a node without c implies the triple ab|c
				for (int p = 0; p < noOfSpecies - 2; p++) {
					for (int a = 0; a < noOfSpecies; a++) {
						for (int b = a + 1; b < noOfSpecies; b++) {
							for (int c = 0; c < noOfSpecies; c++) {
								if ((a != c) && (b != c)) {
									{
										// If a and b are in node p and c is not, the sum is 3 -
										// T[a][b][c], so that triple must be 1; otherwise the row
										// is at most 2 and always holds. CPLEX checks lazy rows
										// only on candidate solutions.
										IloRange expr = solver.le(solver.sum(
																		M[a][p], 
																		M[b][p], 
																		solver.sum(1, solver.negative(M[c][p])), 
																		solver.negative(T[a][b][c])
															), 2);
										solver.addLazyConstraint(expr);
									}
								}
							}
						}
					}
				}
			}
			

			// M is monotone decreasing
			for (int p = 0; p < noOfSpecies - 3; p++) {
				IloNumExpr expr1 = solver.constant(0);
				IloNumExpr expr2 = solver.constant(0);
				for (int a = 0; a < noOfSpecies; a++) {
					// Columns are read as binary numbers with species 0 as the highest bit, e.g.
					// species 0 and 2 of four score 8 + 2 = 10.
					long factor = 1L << (noOfSpecies - 1 - a);

					expr1 = solver.sum(expr1, solver.prod(factor, M[a][p]));
					expr2 = solver.sum(expr2, solver.prod(factor, M[a][p + 1]));
				}

				// Columns only need to be non-increasing, so duplicate columns are allowed and
				// empty columns (score 0) collect at the end.
				solver.addGe(expr1, expr2);
			}
		}

		// Goal Function: Minimize #triples
		{
			IloIntExpr tripleCount = solver.constant(0);
			for (int a = 0; a < noOfSpecies; a++) {
				for (int b = a + 1; b < noOfSpecies; b++) {
					for (int c = 0; c < noOfSpecies; c++) {
						if ((a != c) && (b != c)) {
							// Counts the fixed consistent triples plus every triple the node map
							// forces to 1, so minimising keeps extra triples to a minimum.
							tripleCount = solver.sum(tripleCount, T[a][b][c]);
						}
					}
				}
			}

			objFn = tripleCount;
			solver.addMinimize(objFn);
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

		solver.end();
		return solution;
	}

	private String getSolution() throws IloCplex.UnknownObjectException, IloException {
		// The objective is an integer count; rounding removes solver tolerance.
		String solution = "No of triples: " + (int) Math.round(solver.getObjValue()) + "\n";
		solution += "Map:\n";
		
		boolean[][] hirarchy = new boolean[noOfSpecies][noOfSpecies - 2];
		
		// Loop a,p
		for (int a = 0; a < noOfSpecies; a++) {
			double[] variable = solver.getValues(M[a]);

			for (int p = 0; p < noOfSpecies - 2; p++) {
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

	/**
	 * Sorts the first two species, so getT(5,2,0) returns T[2][5][0].
	 */
	public IloIntVar getT(int x, int y, int z) {
		return T[(x < y) ? x : y][(x > y) ? x : y][z];
	}
}
