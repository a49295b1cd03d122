/* Stand-in for the in-app billing helper's Purchase (see IabHelper). */
package com.example.android.trivialdrivesample.util;

public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "Purchase:" + sku;
	}
}
