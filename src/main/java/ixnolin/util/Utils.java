package ixnolin.util;

import java.util.List;

import ixnolin.dataset.MultiGeneFamilySpeciesDataSet;

/**
 * Support values of the nodes of a least resolved tree.
 */
public class Utils {

	/**
	 * Share of the dataset's triple weight that lies on consistent triples; 0 without triples.
	 */
	public static double computeSupport(MultiGeneFamilySpeciesDataSet ds){
		double total = ds.getNoOfTriples();
		if(total<=0){
			return 0;
		}
		int noOfSpecies = ds.getNoOfSpecies();
		double consistent = 0;
		for(int A=0; A<noOfSpecies; A++)
			for(int B=A+1;B<noOfSpecies;B++)
				for(int C=0;C<noOfSpecies;C++){
					if (!(A==C || A==B))
						if(ds.getConsistentTriple(A, B, C)){
							consistent += ds.getTriple(A, B, C);
						}
				}
		return consistent / total;
	}

	/**
	 * Support of the cluster childIds: the weight of ab|c over a<b inside and c outside it,
	 * divided by the weight of all three resolutions of these {a,b,c}; 0 when that is 0.
	 */
	public static double computeSubtreeSupport(List<Integer> childIds, double[][][] triples, int noOfSpecies){
		double inside = 0;
		double all = 0;
		for(int a:childIds)
			for(int b:childIds)
				if(a<b)
					for(int c=0; c<noOfSpecies; c++){
						if(!childIds.contains(c)){
							inside += triples[a][b][c];
							all += triples[a][b][c] + triples[Math.min(a, c)][Math.max(a, c)][b] + triples[Math.min(b, c)][Math.max(b, c)][a];
						}
					}
		if(all>0){
			return inside / all;
		}
		return 0;
	}
}
