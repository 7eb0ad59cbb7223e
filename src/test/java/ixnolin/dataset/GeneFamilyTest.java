/*
 * Checks how init maps each gene, in the order given, to the index of its species name.
 */
package ixnolin.dataset;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class GeneFamilyTest {

	@Test
	void initMapsGenesToTheirSpecies() {
		GeneFamily family = new GeneFamily(4, new String[] { "A", "B", "C", "D" });

		family.init(new String[] { "A", "C", "A" });

		assertEquals(3, family.getNoOfGenes());
		assertEquals(List.of(0, 2), family.getGenesOfSpecies(0));
		assertEquals(List.of(), family.getGenesOfSpecies(1));
		// An index beyond the four species gives an empty list, not an exception.
		assertEquals(List.of(), family.getGenesOfSpecies(7));
		assertEquals(2, family.getNoOfSpeciesInGeneFamily());
		assertEquals(2, family.getSpeciesIdFromGene(1));
	}
}
