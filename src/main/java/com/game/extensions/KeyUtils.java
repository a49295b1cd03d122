/*
 * Builds a string by appending the additive-sequence terms reached at the steps listed in number,
 * then returns its last 16 characters.
 */
package com.game.extensions;

public class KeyUtils {
	public static String createKey() {
		String s = "";
		int[] number = { 1, 3, 5, 7, 12, 16, 20, 24, 27, 35, 39, 42, 47 };
		int index = 0;
    	int temp = 3;
		int pre = 1;
		// walk the sequence 1, 3, 4, 7, 11, ... and append the terms at the listed steps
		for(int i = 0; i < 42; i++){
			int tmp = pre + temp;
			boolean contains = false;
			// i stops at 41, so the last match is step 39 and index never passes 11, staying
			// inside number.
			if(i == number[index]) {
				contains = true;
				index++;										        
			}
			
			if(contains){
				s += tmp;
			}
			pre = temp;
			temp = tmp;
		}		
		int len = s.length();
		String resString = s.substring(len - 16, len);

		return resString;
	}
}
