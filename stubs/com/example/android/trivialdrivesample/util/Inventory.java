/* Stand-in for the in-app billing helper's Inventory (see IabHelper): the owned skus. */
package com.example.android.trivialdrivesample.util;

import java.util.Set;

public class Inventory {
	private final Set<String> owned;

	Inventory(Set<String> owned) {
		this.owned = owned;
	}

	public boolean hasPurchase(String sku) {
		return owned.contains(sku);
	}
}
