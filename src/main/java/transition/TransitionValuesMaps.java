package transition;

import android.util.SparseArray;
import android.view.View;

import collection.ArrayMap;
import collection.LongSparseArray;

class TransitionValuesMaps {

    /**
     * Captured values keyed by view, plus views indexed by item id, view id and transition name
     * for matching.
     */
    final ArrayMap<Object, TransitionValues> viewValues = new ArrayMap<>();
    final LongSparseArray<View> itemIdValues = new LongSparseArray<>();
    final SparseArray<View> idValues = new SparseArray<>();
    
    final ArrayMap<String, View> nameValues = new ArrayMap<>();
}
