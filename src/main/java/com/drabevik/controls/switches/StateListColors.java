/*
 * Maps view state sets to colour sets, and the first matching state wins. With default colours
 * there is one wildcard entry, addStateColors does nothing, and changeState returns 0 for any
 * state. Without defaults, each added state maps to an index, and equal colour arrays share one
 * entry.
 */
package com.drabevik.controls.switches;

import android.util.StateSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StateListColors {

	private final ArrayList<int[]> statesList = new ArrayList<int[]>();
	private final ArrayList<int[]> colorsList = new ArrayList<int[]>();
	/**
	 * Null in default mode; otherwise it runs parallel to statesList and holds each state's index
	 * into colorsList.
	 */
	private final ArrayList<Integer> matchStateColor;

	public StateListColors(){
		this(null);
	}

	public StateListColors(int[] defaultColors){

		if(defaultColors != null){
			statesList.add(StateSet.WILD_CARD);
			colorsList.add(defaultColors);
			matchStateColor = null;
		}else{
			matchStateColor = new ArrayList<Integer>();
		}
	}

	/**
	 * Compares array contents, not identity.
	 */
	private static int getIdFromList(List<int[]> list, int[] array){
		int count = list.size();

		for(int i = 0; i < count; i++){
			final int[] a = list.get(i);
			if(Arrays.equals(a, array))
				return i;
		}

		return -1;
	}

	public StateListColors addStateColors(int[] stateSet, int[] colorsSet) {

		if(matchStateColor != null){
			statesList.add(stateSet);

			// For example, adding A to red, B to blue and C to red gives colours [red, blue] and
			// indices [0, 1, 0].
			int alreadyHasIdx = getIdFromList(colorsList, colorsSet);

			if(alreadyHasIdx > -1){
				matchStateColor.add(alreadyHasIdx);
			}else{
				matchStateColor.add(colorsList.size());
				colorsList.add(colorsSet);
			}
		}

		return this;
	}

	public int changeState(int[] newState) {

		int stateLength = statesList.size();
		int i = 0;

		// More specific states should be added before general ones.
		for(i = 0; i < stateLength; i++){
			int[] states = statesList.get(i);

			if(StateSet.stateSetMatches(states, newState)){
				if(matchStateColor != null){
					int match = matchStateColor.get(i);
					return match;
				}

				return i;
			}
		}

		// -1 when no state matches, for example when none were added.
		return -1;
	}

	public ArrayList<int[]> getColorsList(){
		return this.colorsList;
	}
}
