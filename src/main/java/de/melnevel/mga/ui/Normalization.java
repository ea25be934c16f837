/*
 * Three normalization modes, each able to carry a list of integer factors set after creation.
 */
package de.melnevel.mga.ui;

import java.util.List;

public enum Normalization {
	NO, REGRESSION, FACTOR;

	/**
	 * Enum constants are single shared instances, so this list is shared program-wide and stays
	 * null until setFactors is called.
	 */
	private List<Integer> factors;

	public List<Integer> factors() {
		return this.factors;
	}

	public void setFactors(List<Integer> factors) {
		this.factors = factors;
	}
}
