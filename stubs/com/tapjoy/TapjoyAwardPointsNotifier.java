/* Stand-in for Tapjoy's TapjoyAwardPointsNotifier (Tapjoy is not part of this project). */
package com.tapjoy;

public interface TapjoyAwardPointsNotifier {
	void getAwardPointsResponse(String currencyName, int pointTotal);

	void getAwardPointsResponseFailed(String error);
}
