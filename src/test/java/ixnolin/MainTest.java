/*
 * Runs Main end to end on a file written by getTripleOutput, and checks the exit code of both
 * failure paths.
 */
package ixnolin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixnolin.dataset.MultiGeneFamilySpeciesDataSet;

class MainTest {

	@Test
	void printsTheTreeOfATriplesFileWrittenByGetTripleOutput(@TempDir Path dir) throws Exception {
		MultiGeneFamilySpeciesDataSet ds = new MultiGeneFamilySpeciesDataSet(4, new String[] { "A", "B", "C", "D" });
		ds.setTriple(0, 1, 2, 3);
		ds.setTriple(0, 2, 1, 1);
		ds.setTriple(0, 1, 3, 2);
		Path file = Files.writeString(dir.resolve("triples.txt"), ds.getTripleOutput());
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		assertEquals(0, Main.run(new String[] { "-lrt", "triples", file.toString() }, new PrintStream(out)));

		String printed = out.toString().trim();
		// AB|C and AB|D carry 5 of the 6 weight among the three resolutions of each {A,B,x}, which
		// gives 0.8333 for the cluster {A,B}; C and D hang directly from the root.
		assertTrue(printed.endsWith("\n((A,B)0.8333333333333334,C,D)0.8333333333333334;"), printed);
	}

	@Test
	void aMissingFileGivesTheUsage(@TempDir Path dir) throws Exception {
		// The first call fails to read the file; the second has no file argument at all.
		assertEquals(2, Main.run(new String[] { dir.resolve("none.txt").toString() }, System.out));
		assertEquals(2, Main.run(new String[0], System.out));
	}
}
