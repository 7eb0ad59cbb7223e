package ixnolin.dao;

/**
 * The rooted triple ab|c: species a and b are closer to each other than to c.
 */
public class Triple {
	
	private int a;
	private int b;
	private int c;
	
	public Triple(int a, int b, int c){
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public int getA() {
		return a;
	}

	public int getB() {
		return b;
	}

	public int getC() {
		return c;
	}
}
