/*
 * Holds the data for one gene family over a fixed species list: each gene's species name,
 * per-species gene index lists derived from it, an orthology matrix, score matrices, any number of
 * Boolean cograph matrices, a triple list and a cograph edit distance. The constructor only
 * records the species. init must then be called with the gene-to-species names; it sets the gene
 * count, sizes the orthology matrix and builds the index lists. The setters replace fields
 * directly and never recompute these derived values.
 */
package ixnolin.dataset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ixnolin.dao.Triple;

public class GeneFamily {
	
	private int noOfSpecies;
	private int noOfGenes;
	private int noOfSpeciesInGeneFamily;
	
	private String[] speciesNames;
	private String[] geneSpeciesAssociation;
	private Map<String, Integer> inverseSpeciesIds;
	private String geneTree;
	private String[] geneNames;
	
	private List<Integer>[] genesOfSpecies;
	
	private double[][] orthologyMatrix;
	
	private double[][] bitscores;
	private double[][] evalues;
	
	private List<Boolean[][]> cographs;
	
	List<Triple> triples;
	
	private int cographEditDistance;
	
	/**
	 * Until init runs, genesOfSpecies and inverseSpeciesIds stay null and the orthology matrix is
	 * 0 by 0; bitscores and evalues stay null until their setters are called.
	 */
	public GeneFamily(int noOfSpecies, String[] speciesNames){
		this.noOfSpecies = noOfSpecies;
		this.speciesNames = speciesNames;
		geneSpeciesAssociation = new String[0];
		noOfGenes = 0;
		geneTree = null;
		geneNames = null;
		
		orthologyMatrix = new double[0][0];
		
		cographEditDistance = 0;
		
		cographs = new ArrayList<Boolean[][]>();
		
		triples = new ArrayList<Triple>();
	}
	
	/**
	 * Gene ids are positions in geneSpeciesAssociation; calling init again discards any orthology
	 * values, gene tree and gene names already set.
	 */
	public void init(String[] geneSpeciesAssociation){
		
		this.geneSpeciesAssociation = geneSpeciesAssociation;
		noOfGenes = geneSpeciesAssociation.length;
		geneTree = null;
		geneNames = null;
		
		orthologyMatrix = new double[noOfGenes][noOfGenes];
		
		// create inverse speciesId map
		inverseSpeciesIds = new TreeMap<String, Integer>();
		for(int i=0; i<noOfSpecies; i++){
			inverseSpeciesIds.put(speciesNames[i],i);
		}

		// calculate genesOfSpecies
		genesOfSpecies = new ArrayList[noOfSpecies];
		for(int i=0; i<noOfSpecies; i++){
			genesOfSpecies[i] = new ArrayList<Integer>(); 
		}

		for(int i=0; i<geneSpeciesAssociation.length; i++){
			// get speciesId for specific gene
			int speciesId = inverseSpeciesIds.get(geneSpeciesAssociation[i]);
			genesOfSpecies[speciesId].add(i);
		}
		
		// counter for gene species
		noOfSpeciesInGeneFamily = 0;
		for(List<Integer> genes:genesOfSpecies){
			if(genes.size()>0){
				noOfSpeciesInGeneFamily++;
			}
		}
	}

	public int getNoOfSpecies() {
		return noOfSpecies;
	}

	public void setNoOfSpecies(int noOfSpecies) {
		this.noOfSpecies = noOfSpecies;
	}

	public int getNoOfGenes() {
		return noOfGenes;
	}

	public void setNoOfGenes(int noOfGenes) {
		this.noOfGenes = noOfGenes;
	}
	
	public int getNoOfSpeciesInGeneFamily() {
		return noOfSpeciesInGeneFamily;
	}

	public void setNoOfSpeciesInGeneFamily(int noOfSpeciesInGeneFamily) {
		this.noOfSpeciesInGeneFamily = noOfSpeciesInGeneFamily;
	}

	public String[] getSpeciesNames() {
		return speciesNames;
	}

	public String[] getGeneSpeciesAssociation() {
		return geneSpeciesAssociation;
	}

	public void setSpeciesIds(String[] speciesNames) {
		this.speciesNames = speciesNames;
	}

	public String getGeneTree() {
		return geneTree;
	}

	public void setGeneTree(String geneTree) {
		this.geneTree = geneTree;
	}

	public String[] getGeneNames() {
		return geneNames;
	}

	public void setGeneNames(String[] geneNames) {
		this.geneNames = geneNames;
	}

	public List<Integer>[] getGenesOfSpecies() {
		return genesOfSpecies;
	}
	
	/**
	 * An id at or above noOfSpecies yields a new empty list that is not stored, so adding to it
	 * leaves this family unchanged; a negative id still throws.
	 */
	public List<Integer> getGenesOfSpecies(int speciesId) {
		if(speciesId<noOfSpecies){
			return genesOfSpecies[speciesId];
		}else{
			return new ArrayList<Integer>();
		}
	}

	public void setGenesOfSpecies(List<Integer>[] genesOfSpecies) {
		this.genesOfSpecies = genesOfSpecies;
	}

	public double[][] getOrthologyMatrix() {
		return orthologyMatrix;
	}

	public void setOrthologyMatrix(double[][] orthologyMatrix) {
		this.orthologyMatrix = orthologyMatrix;
	}

	public double[][] getBitscores() {
		return bitscores;
	}

	public void setBitscores(double[][] bitscores) {
		this.bitscores = bitscores;
	}

	public double[][] getEvalues() {
		return evalues;
	}

	public void setEvalues(double[][] evalues) {
		this.evalues = evalues;
	}
	
	public Boolean[][] getCograph(int i) {
		return cographs.get(i);
	}

	public List<Boolean[][]> getCographs() {
		return cographs;
	}

	public void addCograph(Boolean[][] cograph) {
		this.cographs.add(cograph);
	}
	
	public List<Triple> getTriples() {
		return triples;
	}

	public void setTriples(List<Triple> triples) {
		this.triples = triples;
	}

	public int getCographEditDistance(){
		return cographEditDistance;
	}
	
	public void setCographEditDistance(int cographEditDistance) {
		this.cographEditDistance = cographEditDistance;
	}
	
	/**
	 * Scans speciesNames by string equality, so it returns the first matching index, and -1 when
	 * the gene's name is not in the list.
	 */
	public int getSpeciesIdFromGene(int geneId){
		for(int i=0;i<noOfSpecies;i++){
			if(getGeneSpeciesAssociation()[geneId].equals(speciesNames[i]))
				return i;
		}
		return -1;
	}
	
}
