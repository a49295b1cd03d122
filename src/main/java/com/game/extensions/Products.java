/*
 * Plain holder for a product's name, type code, short name and price.
 */
package com.game.extensions;

public class Products {
	public String name;
	public String type = "1";
	public String shortName;
	public double money;

	public Products(String n, String t, String st, double m) {
		name = n;
		type = t;
		shortName = st;
		money = m;
	}
}
