/*
 * Turns options into a Parameters object and a tree objective, reads the triples file into one
 * dataset, then runs three steps on it in a fixed order. The subset solver marks consistent
 * triples, closeConsistentTriples adds those they imply, and the chosen tree solver fills the
 * hierarchy that computeLRTree prints. Each step reads what the one before left in the dataset.
 * Bad arguments or an unreadable file return 2 before any solver runs.
 */
package ixnolin;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import ilog.concert.IloException;
import ixnolin.dao.Parameters;
import ixnolin.dataset.MultiGeneFamilySpeciesDataSet;
import ixnolin.solver.cplex.CplexMaximalConsistentSubsetSolver;
import ixnolin.solver.cplex.CplexMinimalNodesLeastResolvedTreeSolver;
import ixnolin.solver.cplex.CplexMinimalTriplesLeastResolvedTreeSolver;

/**
 * Reads a triples file as getTripleOutput writes it, picks a maximal consistent subset, closes it,
 * finds a least resolved tree and prints each step's result, the Newick tree last.
 */
public class Main {

	private static final String USAGE = "usage: java -jar target/ixnolin.jar [-v] [-s SUPPORT] [-tmcs SECONDS] [-tlrt SECONDS] [-lrt nodes|triples] TRIPLES_FILE";

	public static void main(String[] args) throws IloException {
		int status = run(args, System.out);
		if (status != 0) {
			System.exit(status);
		}
	}

	/**
	 * Prints to out so that tests can capture the output; solver failures are not caught here and
	 * propagate as IloException.
	 */
	static int run(String[] args, PrintStream out) throws IloException {
		Parameters parameters = new Parameters();
		String lrt = "nodes";
		MultiGeneFamilySpeciesDataSet ds;
		try {
			String file = null;
			// An option missing its value makes args[++i] throw ArrayIndexOutOfBoundsException,
			// which is handled below as a usage error; any other word becomes the file, and the
			// last such word wins.
			for (int i = 0; i < args.length; i++) {
				switch (args[i]) {
				case "-v" -> parameters.setVerbose(true);
				case "-s" -> parameters.setSupport(Double.parseDouble(args[++i]));
				case "-tmcs" -> parameters.setTimelimitMCS(Integer.parseInt(args[++i]));
				case "-tlrt" -> parameters.setTimelimitLRT(Integer.parseInt(args[++i]));
				case "-lrt" -> lrt = args[++i];
				default -> file = args[i];
				}
			}
			if (!lrt.equals("nodes") && !lrt.equals("triples")) {
				throw new IllegalArgumentException(lrt);
			}
			// With no file argument, file is null and Path.of throws NullPointerException, which
			// also ends in the usage path.
			ds = read(Path.of(file));
		} catch (IOException | RuntimeException e) {
			System.err.println(USAGE);
			return 2;
		}

		out.println("Maximal consistent subset:");
		out.println(new CplexMaximalConsistentSubsetSolver(ds, parameters).solve());

		ds.closeConsistentTriples();
		out.println("Closure: " + ds.getNoOfConsistentTriples() + " consistent triples\n");

		out.println("Least resolved tree (" + lrt + "):");
		if (lrt.equals("nodes")) {
			out.println(new CplexMinimalNodesLeastResolvedTreeSolver(ds, parameters).solve(0, ds.getNoOfSpecies() - 2));
		} else {
			out.println(new CplexMinimalTriplesLeastResolvedTreeSolver(ds, parameters).solve());
		}

		out.println(ds.computeLRTree());
		return 0;
	}

	/**
	 * Reads "#NoOfSpecies", "#SpeciesNames" (tab-separated) and "#Triples" ("A,B|C<TAB>count").
	 */
	static MultiGeneFamilySpeciesDataSet read(Path file) throws IOException {
		List<String> lines = Files.readAllLines(file);
		int noOfSpecies = Integer.parseInt(lines.get(lines.indexOf("#NoOfSpecies") + 1).trim());
		// split drops trailing empty strings, so the line A, tab, B, tab, C, tab written by
		// getTripleOutput gives three names.
		String[] speciesNames = lines.get(lines.indexOf("#SpeciesNames") + 1).split("\t");
		MultiGeneFamilySpeciesDataSet ds = new MultiGeneFamilySpeciesDataSet(noOfSpecies, speciesNames);
		for (String line : lines.subList(lines.indexOf("#Triples") + 1, lines.size())) {
			if (!line.isBlank()) {
				// Splitting on comma, pipe and tab turns 0,1|2 tab 2.0 into 0, 1, 2 and 2.0.
				String[] fields = line.trim().split("[,|\t]");
				ds.setTriple(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2]),
						Double.parseDouble(fields[3]));
			}
		}
		return ds;
	}
}
