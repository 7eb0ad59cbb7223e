package ixnolin.dao;

/**
 * Settings of a run. Time limits are in seconds and the support is a share of the three
 * resolutions of a species set; 0 means no limit and no cutoff.
 */
public class Parameters {
	
	private int timelimitMCS;
	private int timelimitLRT;
	private double support;
	private boolean verbose;

	public int getTimelimitMCS() {
		return timelimitMCS;
	}

	public void setTimelimitMCS(int timelimitMCS) {
		this.timelimitMCS = timelimitMCS;
	}

	public int getTimelimitLRT() {
		return timelimitLRT;
	}

	public void setTimelimitLRT(int timelimitLRT) {
		this.timelimitLRT = timelimitLRT;
	}

	public double getSupport() {
		return support;
	}

	public void setSupport(double support) {
		this.support = support;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}
}
