package com.dravilix.widget;

import android.util.StateSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Maps state sets to values and stores each distinct value only once. stateSets and valueIndexes
 * are parallel lists that share positions.
 */
public final class StateMap {

    private final ArrayList<int[]> stateSets;
    private final ArrayList<int[]> value;
    private final ArrayList<Integer> valueIndexes;

    public StateMap() {
        super();
        this.stateSets = new ArrayList<>();
        this.value = new ArrayList<>();
        this.valueIndexes = new ArrayList<>();
    }

    /**
     * Returns an index of the matching state set or -1 if there is no match.
     *
     * @param stateSet The combination of states to match against the index.
     * @return An index of the matching state set or -1 if there is no match
     * @see StateSet#stateSetMatches(int[], int[])
     */
    @SuppressWarnings("PMD.CompareObjectsWithEquals")
    public int indexOfState(int[] stateSet) {
        final ArrayList<int[]> stateSets = this.stateSets;
        final int count = stateSets.size();
        for (int i = 0; i < count; i++) {
            if (StateSet.stateSetMatches(stateSets.get(i), stateSet)) {
                // The first set that matches, in insertion order, wins, so more specific sets must
                // be added before general ones.
                return (this.valueIndexes != null)
                        ? this.valueIndexes.get(i)
                        : i;
            }
        }
        return -1;
    }

    /**
     * Add state to this map
     *
     * @return this map
     */
    public StateMap addState(int[] stateSet, int[] valueId) {
        int id = -1;
        if (this.valueIndexes != null) {
            this.stateSets.add(stateSet);
            final List<int[]> values = this.value;
            final int size = values.size();
            // Values are compared by content, so equal arrays share one index. For example, adding
            // A→{1}, B→{2} and C→{1} gives values [{1},{2}] and indexes [0,1,0].
            for (int i = 0; i < size; i++) {
                if (Arrays.equals(values.get(i), valueId)) {
                    id = i;
                    break;
                }
            }
            if (id >= 0) {
                this.valueIndexes.add(id);
            } else {
                // A new value's index is the size of the list before it is appended.
                this.valueIndexes.add(this.value.size());
                this.value.add(valueId);
            }
        }
        return this;
    }

    public ArrayList<int[]> getValues() {
        return this.value;
    }
}
