/*
 * Collects gene families for one species set and keeps species-level evidence as dense arrays
 * indexed by three species ids: triple counts, enriched counts and consistency flags, with the
 * pair in the first two indices. Count updates write both pair orders, while the counting and
 * export loops read only cells whose first index is below the second. computeLRTree turns a
 * boolean hierarchy matrix, whose columns are species clusters, into a bracketed tree string. The
 * output methods render cographs and triple counts as tab-separated text.
 */
package ixnolin.dataset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ixnolin.dao.Node;
import ixnolin.dao.Triple;
import ixnolin.util.ClosureComputation;
import ixnolin.util.Utils;

public class MultiGeneFamilySpeciesDataSet {
	
	private int noOfSpecies;
	private String[] speciesNames;
	private String originalTree;
	private String buildTree;
	private String lrTree;
	
	private List<GeneFamily> geneFamilies;

	double[][][] triples;
	double[][][] enrichedTriples;
	
	boolean[][][] consistentTriples;
	boolean[][] hirarchy;
	
	/**
	 * getZeroTree reads speciesNames, so that field must be assigned first; enrichedTriples and
	 * hirarchy start null.
	 */
	public MultiGeneFamilySpeciesDataSet(int noOfSpecies, String [] speciesNames){
		this.noOfSpecies = noOfSpecies;
		this.speciesNames = speciesNames;
		originalTree = "";
		buildTree = getZeroTree();
		lrTree = getZeroTree();

		geneFamilies = new ArrayList<GeneFamily>();
		 triples = new double[this.noOfSpecies][this.noOfSpecies][this.noOfSpecies];
		consistentTriples = new boolean[this.noOfSpecies][this.noOfSpecies][this.noOfSpecies];
	}
	
	/**
	 * Joins all species under one root: names x,y,z give "(x,y,z);". The substring drops the
	 * trailing comma; with no species it drops the opening bracket instead, giving ");".
	 */
	public String getZeroTree(){
		String zeroTree = "(";
		for (String speciesName:speciesNames)
			zeroTree += speciesName+",";
		zeroTree = zeroTree.substring(0, zeroTree.length()-1);
		zeroTree += ");";
		return zeroTree;
	}
	

	public int getNoOfSpecies() {
		return noOfSpecies;
	}


	public void setNoOfSpecies(int noOfSpecies) {
		this.noOfSpecies = noOfSpecies;
	}


	public String[] getSpeciesNames() {
		return speciesNames;
	}

	public void setSpeciesNames(String[] speciesNames) {
		this.speciesNames = speciesNames;
	}


	public String getOriginalTree() {
		return originalTree;
	}


	public void setOriginalTree(String originalTree) {
		this.originalTree = originalTree;
	}

	public String getBuildTree() {
		return buildTree;
	}

	public void setBuildTree(String buildTree) {
		this.buildTree = buildTree;
	}

	public String getLrTree() {
		return lrTree;
	}

	public void setLrTree(String lrTree) {
		this.lrTree = lrTree;
	}

	public List<GeneFamily> getGeneFamilies() {
		return geneFamilies;
	}

	public void setGeneFamilies(List<GeneFamily> geneFamilies) {
		this.geneFamilies = geneFamilies;
	}

	public Iterator<GeneFamily> getGeneFamilyIterator(){
		return geneFamilies.iterator();
	}

	public boolean addGeneFamilies(GeneFamily geneFamily) {
		return geneFamilies.add(geneFamily);
	}
	

	public double[][][] getTriples() {
		return triples;
	}


	public void setTriples(double[][][] triples) {
		this.triples = triples;
	}

	public double getTriple(int a, int b, int c){
		return triples[a][b][c];		
	}
	
	/**
	 * Writes both pair orders so either can be read back; unlike addTriple, it also writes when
	 * indices coincide.
	 */
	public void setTriple(int a, int b, int c, double triple){
		triples[a][b][c] = triple;
		triples[b][a][c] = triple;
	}
	
	/**
	 * Each call adds one to both pair orders; triples with a repeated species are ignored, and a
	 * null array is first allocated as all zeros.
	 */
	public void addTriple(int a, int b, int c){
		if(triples==null)
			triples = new double[this.noOfSpecies][this.noOfSpecies][this.noOfSpecies];
		if (a!=b && a!=c && b!=c){
			triples[a][b][c]++;
			triples[b][a][c]++;
		}
	}
	

	/**
	 * Counts positive cells, not their values; looping B from A+1 reads each mirrored pair once.
	 */
	public int getNoOfDistinctTriples(){
		int noOfTriples = 0;
		for(int A=0; A<noOfSpecies; A++)
			for(int B=A+1;B<noOfSpecies;B++)
				for(int C=0;C<noOfSpecies;C++){
					if (!(A==C || A==B))				 
						if(triples[A][B][C]>0){
							noOfTriples++;
						}
				}
		return noOfTriples;
	}
	
	public double getNoOfTriples(){
		double noOfTriples = 0;
		for(int A=0; A<noOfSpecies; A++)
			for(int B=A+1;B<noOfSpecies;B++)
				for(int C=0;C<noOfSpecies;C++){
					if (!(A==C || A==B))				 
						if(triples[A][B][C]>0){
							noOfTriples += triples[A][B][C];
						}
				}
		return noOfTriples;
	}


	public double[][][] getEnrichedTriples() {
		return enrichedTriples;
	}


	public void setEnrichedTriples(double[][][] enrichedTriples) {
		this.enrichedTriples = enrichedTriples;
	}


	public void addEnrichedTriple(int a, int b, int c) {
		if(enrichedTriples==null)
			enrichedTriples = new double[this.noOfSpecies][this.noOfSpecies][this.noOfSpecies];
		if (a!=b && a!=c && b!=c){
			enrichedTriples[a][b][c]++;
			enrichedTriples[b][a][c]++;
		}
		
	}


	public double getNoOfEnrichedTriples() {
		double noOfTriples = 0;
		if(enrichedTriples!=null){
			for(int A=0; A<noOfSpecies; A++)
				for(int B=A+1;B<noOfSpecies;B++)
					for(int C=0;C<noOfSpecies;C++){
						if (!(A==C || A==B))				 
							if(enrichedTriples[A][B][C]>0){
								noOfTriples += enrichedTriples[A][B][C];
							}
					}
			return noOfTriples;
		}
		return noOfTriples;
	}


	/**
	 * Each of the three pairings of {A,B,C} is read with its smaller index first, and the result
	 * is the A,B pairing's share: counts 3 for A,B, 1 for A,C and 0 for B,C give 3/4 = 0.75. If
	 * all three are zero, it returns 0 instead of dividing.
	 */
	public double getSupport(int A, int B, int C) {
		double sum = triples[A<B?A:B][A<B?B:A][C] + triples[A<C?A:C][A<C?C:A][B] + triples[B<C?B:C][B<C?C:B][A];
		if(sum>0){
			return (triples[A<B?A:B][A<B?B:A][C] / sum );
		}else{
			return 0;
		}
	}
	
	public boolean[][][] getConsistentTriples() {
		return consistentTriples;
	}


	public void setConsistentTriples(boolean[][][] consistentTriples) {
		this.consistentTriples = consistentTriples;
	}


	public boolean getConsistentTriple(int A, int B, int C) {
		return consistentTriples[A][B][C];	
	}
	
	/**
	 * Sets only the given index order, while the counting and closure loops read only cells with A
	 * below B.
	 */
	public void setCosistentTriple(int A, int B, int C, boolean value) {
		consistentTriples[A][B][C] = value;	
	}
	
	public int getNoOfConsistentTriples(){
		int noOfTriples = 0;
		for(int A=0; A<noOfSpecies; A++)
			for(int B=A+1;B<noOfSpecies;B++)
				for(int C=0;C<noOfSpecies;C++){
					if (!(A==C || A==B))				 
						if(consistentTriples[A][B][C]){
							noOfTriples++;
						}
				}
		return noOfTriples;
	}


	/**
	 * Collects each flagged triple with A below B, passes the list to
	 * ClosureComputation.getClosure and flags every triple it returns; cells already true are
	 * never cleared.
	 */
	public void closeConsistentTriples() {
		List<Triple> tripleList = new ArrayList<Triple>();
		
		for(int A=0; A<noOfSpecies; A++)
			for(int B=A+1;B<noOfSpecies;B++)
				for(int C=0;C<noOfSpecies;C++){
					if (!(A==C || A==B))				 
						if(consistentTriples[A][B][C]){
							tripleList.add(new Triple(A,B,C));
						}
				}
		
		tripleList = ClosureComputation.getClosure(tripleList);
		
		for (Triple t:tripleList){
			setCosistentTriple(t.getA(), t.getB(), t.getC(), true);
		}
		
	}


	public boolean[][] getHirarchy() {
		return hirarchy;
	}
	
	public void setHirarchy(boolean[][] hirarchy) {
		this.hirarchy = hirarchy;
	}
	
	/**
	 * With no hierarchy, it returns buildTree and leaves lrTree unchanged. Otherwise the root
	 * covers all species and carries Utils.computeSupport of this set. Each accepted hierarchy
	 * column becomes an inner node carrying its subtree support. A final pass gives every node a
	 * named leaf for each of its species not covered by a child.
	 */
	public String computeLRTree(){
		if(hirarchy==null){
			return buildTree;
		}
		
		List<Integer> childIds = new ArrayList<Integer>();
		for(int i=0;i<noOfSpecies;i++){
			childIds.add(i);
		}
		Node root = new Node(null, childIds);
		String value = String.valueOf(Utils.computeSupport(this));
		root.setValue(value);
		
		List<Node> nodes = new ArrayList<Node>();
		nodes.add(root);
		
		// Only the first noOfSpecies-2 columns are read. prevChildIds starts from the previous
		// column's set, or from all species at first, whether or not that set became a node.
		for(int p=0; p<noOfSpecies-2; p++){
			List<Integer> prevChildIds = new ArrayList<Integer>();
			prevChildIds.addAll(childIds);
			
			childIds = new ArrayList<Integer>();
			for(int a=0; a<noOfSpecies; a++){
				if(hirarchy[a][p]){
					childIds.add(a);
					prevChildIds.remove(new Integer(a));
				}
			}
			
			// A column becomes a node only if it has at least two species, not all of them, and
			// does not contain the whole previous set. With four species, column 0 = {0,1} leaves
			// {2,3} and is added, while column 1 = {0,1,2} removes all of {0,1} and is skipped.
			if(!prevChildIds.isEmpty() && childIds.size()>1 && childIds.size()<noOfSpecies){
				Iterator<Node> iter = nodes.iterator();
				Node child = new Node(null, childIds);
				value = String.valueOf(Utils.computeSubtreeSupport(childIds,triples, noOfSpecies));
				child.setValue(value);	
				while(iter.hasNext()){
					Node node = iter.next();
					// New nodes go to the front, so the parent is the most recently added node
					// holding the cluster's first species; the root holds all species, so a parent
					// is always found.
					if(node.getChildIds().contains(childIds.get(0))){
						child.setParent(node);
						node.getChildren().add(child);
						break;
					}				
				}
				nodes.add(0, child);
			}
		}
		
		for(Node node:nodes){
			for(int i:node.getChildIds()){
				boolean found = false;
				for(Node child: node.getChildren()){
					if(child.getChildIds().contains(i)){
						found = true;
						break;
					}
				}
				if(!found){
					childIds = new ArrayList<Integer>();
					childIds.add(i);
					Node child = new Node(node, childIds);
					child.setName(String.valueOf(speciesNames[i]));
					node.getChildren().add(child);
				}
			}
		}
		
		lrTree = root.toString()+";";
		
		return lrTree;
	}
	
	/**
	 * Writes the species header, then each family numbered from 1: its tab-separated species
	 * names, and each cograph as noOfGenes rows of 1 and 0 values, each block ending in a blank
	 * line.
	 */
	public String getCographOutput(){
		String output = "";
		output += "#NoOfSpecies\n";
		output += noOfSpecies+"\n";
		output += "#SpeciesNames\n";
		for (String speciesName:speciesNames){
			output += speciesName + "\t";
		}
		output += "\n\n";
		int counter = 1;
		for(GeneFamily family:geneFamilies){
			String gfoutput = "#GeneFamily "+counter+"\n";
			counter++;
				gfoutput += "#GeneSpeciesAssociations\n";
				for(int i=0; i<family.getNoOfGenes(); i++){
					gfoutput += family.getGeneSpeciesAssociation()[i] + "\t";
				}
				gfoutput += "\n";
				for(Boolean[][] cograph: family.getCographs()){
					gfoutput += "#Cograph\n";
					for(int i=0;i<family.getNoOfGenes();i++){
						for(int j=0;j<family.getNoOfGenes();j++){
							gfoutput += cograph[i][j]?"1\t":"0\t";
						}
						gfoutput += "\n";
					}
					gfoutput += "\n";
				}
				
			output += gfoutput;
		}
		return output;
	}
	
	/**
	 * Lists each positive count once, as a line "A,B|C" of species indices with A below B,
	 * followed by a tab and the count.
	 */
	public String getTripleOutput(){
		String output = "";
		output += "#NoOfSpecies\n";
		output += noOfSpecies+"\n";
		output += "#SpeciesNames\n";
		for (String speciesName:speciesNames){
			output += speciesName + "\t";
		}
		output += "\n\n";
		
		output += "#Triples\n";
		for(int A=0; A<noOfSpecies; A++)
			for(int B=A+1;B<noOfSpecies;B++)
				for(int C=0;C<noOfSpecies;C++){
					if (!(A==C || A==B))				 
						if(triples[A][B][C]>0){
							output += A + ","+ B +"|"+ C+ "\t"+triples[A][B][C] +"\n";
						}
				}
		
		return output;
	}
	
	/**
	 * The local list hides the field, so the array is read as this.triples. Each triple is
	 * repeated once per unit of count, rounded up: a count of 2.5 runs i = 0, 1 and 2, giving
	 * three copies.
	 */
	public List<Triple> getTripleList(){
		List<Triple> triples = new ArrayList<Triple>();
		for(int A=0; A<noOfSpecies; A++)
			for(int B=A+1;B<noOfSpecies;B++)
				for(int C=0;C<noOfSpecies;C++){
					if (!(A==C || A==B))				 
						for(int i=0; i<this.triples[A][B][C];i++)
							triples.add(new Triple(A,B,C));
				}
		return triples;
	}


}
