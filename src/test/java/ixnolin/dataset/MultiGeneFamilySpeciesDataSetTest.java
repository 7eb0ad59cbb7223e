/*
 * Exercises the dataset's triple weights, consistency marks, closure, tree output and text formats
 * on small species sets.
 */
package ixnolin.dataset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MultiGeneFamilySpeciesDataSetTest {

	private static MultiGeneFamilySpeciesDataSet dataSet() {
		return new MultiGeneFamilySpeciesDataSet(4, new String[] { "A", "B", "C", "D" });
	}

	@Test
	void countsTriplesInBothOrdersOfTheFirstTwoSpecies() {
		MultiGeneFamilySpeciesDataSet ds = dataSet();
		ds.addTriple(0, 1, 2);
		ds.addTriple(1, 0, 2);
		ds.addTriple(1, 1, 2);
		ds.setTriple(3, 2, 0, 1.5);
		ds.setTriple(0, 2, 1, 2);

		// AB|C was added in both orders, so it counts 2; the total 5.5 = 2 + 1.5 + 2 shows that
		// addTriple(1, 1, 2) adds no weight.
		assertEquals(2, ds.getTriple(1, 0, 2));
		assertEquals(1.5, ds.getTriple(2, 3, 0));
		assertEquals(3, ds.getNoOfDistinctTriples());
		assertEquals(5.5, ds.getNoOfTriples());
		// Support 0.5 is AB|C's 2 over the 4 of AB|C, AC|B and BC|A; AB|D has no weight, so its
		// support is 0.
		assertEquals(0.5, ds.getSupport(1, 0, 2));
		assertEquals(0, ds.getSupport(0, 1, 3));
		assertEquals(6, ds.getTripleList().size());

		assertEquals(0, ds.getNoOfEnrichedTriples());
		ds.addEnrichedTriple(0, 1, 3);
		assertEquals(1, ds.getNoOfEnrichedTriples());

		ds.setCosistentTriple(0, 1, 2, true);
		assertEquals(1, ds.getNoOfConsistentTriples());
	}

	@Test
	void closeConsistentTriplesAddsTheImpliedTriples() {
		MultiGeneFamilySpeciesDataSet ds = dataSet();
		ds.setCosistentTriple(0, 1, 2, true);
		ds.setCosistentTriple(0, 2, 3, true);

		ds.closeConsistentTriples();

		assertTrue(ds.getConsistentTriple(0, 1, 3));
		assertTrue(ds.getConsistentTriple(1, 2, 3));
		assertFalse(ds.getConsistentTriple(0, 3, 1));
		// AB|C and AC|D imply AB|D and BC|D, so the two given and the two implied make four; AD|B
		// does not follow.
		assertEquals(4, ds.getNoOfConsistentTriples());
	}

	@Test
	void computeLRTreeWritesTheHierarchyWithSupportValues() {
		MultiGeneFamilySpeciesDataSet ds = dataSet();
		// Before any hierarchy is set, every species hangs directly from the root and no value is
		// printed.
		assertEquals("(A,B,C,D);", ds.computeLRTree());

		ds.setTriple(0, 1, 2, 3);
		ds.setTriple(0, 2, 1, 1);
		ds.setTriple(0, 1, 3, 2);
		ds.setCosistentTriple(0, 1, 2, true);
		ds.setCosistentTriple(0, 1, 3, true);
		// Rows are species and columns are clusters: column 0 holds A, B and C, and column 1 holds
		// A and B, which gives the nested tree below.
		ds.setHirarchy(new boolean[][] { { true, true }, { true, true }, { true, false }, { false, false } });

		// {A,B,C} has AB|D only (1.0); {A,B} has AB|C and AB|D against AC|B (5 of 6)
		assertEquals("(((A,B)0.8333333333333334,C)1.0,D)0.8333333333333334;", ds.computeLRTree());
	}

	@Test
	void writesTriplesAndCographs() {
		MultiGeneFamilySpeciesDataSet ds = new MultiGeneFamilySpeciesDataSet(3, new String[] { "A", "B", "C" });
		ds.setTriple(0, 1, 2, 2);
		GeneFamily family = new GeneFamily(3, ds.getSpeciesNames());
		family.init(new String[] { "A", "C" });
		family.addCograph(new Boolean[][] { { false, true }, { true, false } });
		ds.addGeneFamilies(family);

		// Each name ends with a tab and the names are followed by a blank line; each triple
		// appears once as a,b|c, then a tab and its weight, the format Main.read parses.
		assertEquals("#NoOfSpecies\n3\n#SpeciesNames\nA\tB\tC\t\n\n#Triples\n0,1|2\t2.0\n", ds.getTripleOutput());
		assertEquals("#NoOfSpecies\n3\n#SpeciesNames\nA\tB\tC\t\n\n#GeneFamily 1\n#GeneSpeciesAssociations\nA\tC\t\n"
				+ "#Cograph\n0\t1\t\n1\t0\t\n\n", ds.getCographOutput());
	}
}
