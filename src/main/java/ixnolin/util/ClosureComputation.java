package ixnolin.util;

import java.util.ArrayList;
import java.util.List;

import ixnolin.dao.Triple;

/**
 * Closes a set of triples under the rule "ab|c and ac|d imply ab|d and bc|d".
 */
public class ClosureComputation {

	/**
	 * Returns the given triples and all they imply, each once with A<B.
	 */
	public static List<Triple> getClosure(List<Triple> triples){
		int noOfSpecies = 0;
		for(Triple t:triples){
			noOfSpecies = Math.max(noOfSpecies, Math.max(t.getA(), Math.max(t.getB(), t.getC())) + 1);
		}
		
		// closed[a][b][c] holds ab|c for a<b
		boolean[][][] closed = new boolean[noOfSpecies][noOfSpecies][noOfSpecies];
		for(Triple t:triples){
			set(closed, t.getA(), t.getB(), t.getC());
		}
		
		boolean changed = true;
		while(changed){
			changed = false;
			for(int A=0; A<noOfSpecies; A++)
				for(int B=0; B<noOfSpecies; B++)
					for(int C=0; C<noOfSpecies; C++)
						for(int D=0; D<noOfSpecies; D++){
							if(A!=B && A!=C && A!=D && B!=C && B!=D && C!=D
									&& get(closed, A, B, C) && get(closed, A, C, D)){
								changed |= set(closed, A, B, D);
								changed |= set(closed, B, C, D);
							}
						}
		}
		
		List<Triple> closure = new ArrayList<Triple>();
		for(int A=0; A<noOfSpecies; A++)
			for(int B=A+1; B<noOfSpecies; B++)
				for(int C=0; C<noOfSpecies; C++){
					if(closed[A][B][C]){
						closure.add(new Triple(A,B,C));
					}
				}
		return closure;
	}
	
	private static boolean get(boolean[][][] closed, int a, int b, int c){
		return closed[Math.min(a, b)][Math.max(a, b)][c];
	}
	
	// Returns true when the triple is new.
	private static boolean set(boolean[][][] closed, int a, int b, int c){
		if(get(closed, a, b, c)){
			return false;
		}
		closed[Math.min(a, b)][Math.max(a, b)][c] = true;
		return true;
	}
}
