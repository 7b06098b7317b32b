/*
 * Plain holder for a guild member's name, class and ep, gp, pr.
 */
package com.mibenex.epgpfeed;

public class Player {
	public String memberClass;
	public String memberName;
	public double ep;
	public double gp;
	public double pr;
}
