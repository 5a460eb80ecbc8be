/*
 * Holds the values captured for a transition, keyed by object, along with views looked up by long
 * id, by int id and by string name.
 */
package transition;

import android.util.SparseArray;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.transition.TransitionValues;

class TransitionValuesMaps {

    final ArrayMap<Object, TransitionValues> viewValues = new ArrayMap<>();
    final LongSparseArray<View> itemIdValues = new LongSparseArray<>();
    final SparseArray<View> idValues = new SparseArray<>();
    
    final ArrayMap<String, View> nameValues = new ArrayMap<>();
}
