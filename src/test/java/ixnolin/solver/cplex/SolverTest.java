/*
 * Runs the three solvers on four species, and checks both the text each solve returns and what it
 * leaves in the dataset.
 */
package ixnolin.solver.cplex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ixnolin.dao.Parameters;
import ixnolin.dataset.MultiGeneFamilySpeciesDataSet;

class SolverTest {

	private static MultiGeneFamilySpeciesDataSet dataSet() {
		return new MultiGeneFamilySpeciesDataSet(4, new String[] { "A", "B", "C", "D" });
	}

	@Test
	void maximalConsistentSubsetKeepsTheHeavierOfTwoConflictingTriples() throws Exception {
		MultiGeneFamilySpeciesDataSet ds = dataSet();
		ds.setTriple(0, 1, 2, 3);
		ds.setTriple(0, 2, 1, 1);
		ds.setTriple(0, 2, 3, 2);

		String result = new CplexMaximalConsistentSubsetSolver(ds, new Parameters()).solve();

		// AB|C (3) conflicts with AC|B (1) but agrees with AC|D (2), so the best subset weighs 3 +
		// 2 = 5, which is printed last.
		assertEquals("Triples:\n0,1|2\n0,2|3\n2 triples\n\n\n5.0\n", result);
		assertTrue(ds.getConsistentTriple(0, 1, 2));
		assertTrue(ds.getConsistentTriple(0, 2, 3));
		assertFalse(ds.getConsistentTriple(0, 2, 1));
	}

	@Test
	void maximalConsistentSubsetLeavesOutTriplesBelowTheSupportCutoff() throws Exception {
		MultiGeneFamilySpeciesDataSet ds = dataSet();
		ds.setTriple(0, 1, 2, 2);
		ds.setTriple(0, 2, 1, 1);
		ds.setTriple(1, 2, 0, 1);
		Parameters parameters = new Parameters();
		parameters.setSupport(0.6);

		// Among A, B and C the supports are 2/4 = 0.5, 1/4 and 1/4, all below the 0.6 cutoff, so
		// no triple is eligible and the objective is 0.
		String result = new CplexMaximalConsistentSubsetSolver(ds, parameters).solve();

		assertEquals("Triples:\n0 triples\n\n\n0.0\n", result);
		assertEquals(0, ds.getNoOfConsistentTriples());
	}

	@Test
	void minimalNodesTreeGroupsTheSpeciesOfTheConsistentTriples() throws Exception {
		MultiGeneFamilySpeciesDataSet ds = dataSet();
		ds.setCosistentTriple(0, 1, 2, true);
		ds.setCosistentTriple(0, 1, 3, true);

		String result = new CplexMinimalNodesLeastResolvedTreeSolver(ds, new Parameters()).solve(0, 2);

		// Each Map row is a species and each column a cluster; A and B share the first cluster,
		// the second is unused, and the objective is 1.0.
		assertEquals("Map:\n1 0 \n1 0 \n0 0 \n0 0 \n\n\n1.0\n", result);
		assertArrayEquals(new boolean[] { true, false }, ds.getHirarchy()[1]);
		// No triple has any weight, so both support values are 0.0.
		assertEquals("((A,B)0.0,C,D)0.0;", ds.computeLRTree());
	}

	@Test
	void minimalNodesTreeIsNoneWhenNoTreeFitsTheBounds() throws Exception {
		MultiGeneFamilySpeciesDataSet ds = dataSet();
		ds.setCosistentTriple(0, 1, 2, true);

		// With both bounds 0 no tree is found, so solve returns none and the hierarchy stays null.
		assertEquals("none", new CplexMinimalNodesLeastResolvedTreeSolver(ds, new Parameters()).solve(0, 0));
		assertNull(ds.getHirarchy());
	}

	@Test
	void minimalTriplesTreeImpliesTheFewestTriples() throws Exception {
		MultiGeneFamilySpeciesDataSet ds = dataSet();
		ds.setCosistentTriple(0, 1, 2, true);

		String result = new CplexMinimalTriplesLeastResolvedTreeSolver(ds, new Parameters()).solve();

		// the cluster {A, B} implies AB|C and AB|D
		assertEquals("No of triples: 2\nMap:\n1 0 \n1 0 \n0 0 \n0 0 \n\n\n2.0\n", result);
		assertTrue(ds.getHirarchy()[0][0]);
	}

	@Test
	void minimalTriplesTreeIsNoneForConflictingConsistentTriples() throws Exception {
		MultiGeneFamilySpeciesDataSet ds = dataSet();
		ds.setCosistentTriple(0, 1, 2, true);
		// AB|C and AC|B cannot both hold in one tree, so no hierarchy satisfies them.
		ds.setCosistentTriple(0, 2, 1, true);

		assertEquals("none", new CplexMinimalTriplesLeastResolvedTreeSolver(ds, new Parameters()).solve());
	}
}
