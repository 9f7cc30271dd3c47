package ch.ethz.sg.arf.netbrowser;

import java.util.HashSet;
import java.util.Set;

/**
 * A model for the tests: the ids "0" to "9" in a chain, each with an edge to the next.
 */
public class ChainModel extends ANetModel {

	protected Set<String> getInEdges(String label) {
		return neighbour(Integer.parseInt(label) - 1);
	}

	protected Set<String> getOutEdges(String label) {
		return neighbour(Integer.parseInt(label) + 1);
	}

	private Set<String> neighbour(int i) {
		Set<String> ids = new HashSet<String>();
		if(i >= 0 && i < 10){
			ids.add("" + i);
		}
		return ids;
	}
}
