/*
 * Checks ANetModel through ChainModel, the chain of ids 0 to 9. After jumpTo, focus and setScope,
 * the model must hold exactly the ids within the scope of the focus, and only the focus may carry
 * ARFLayout.FIXED. NetworkBrowserTest reuses the static helpers ids and vertex.
 */
package ch.ethz.sg.arf.netbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import ch.ethz.sg.arf.ARFLayout;

import edu.uci.ics.jung.graph.Vertex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ANetModelTest {

	/** the ids of the model's vertices, sorted, with repeats */
	static List<String> ids(ANetModel model) {
		List<String> ids = new ArrayList<String>();
		for(Object v : model.getVertices()){
			ids.add((String) ((Vertex) v).getUserDatum(ANetModel.ID_ID));
		}
		// Sorting makes the result comparable with a list literal whatever order the model
		// returns; repeats are kept so that a doubled vertex fails the comparison.
		Collections.sort(ids);
		return ids;
	}

	static Vertex vertex(ANetModel model, String id) {
		for(Object v : model.getVertices()){
			if(id.equals(((Vertex) v).getUserDatum(ANetModel.ID_ID))){
				return (Vertex) v;
			}
		}
		// Null when no vertex has that id.
		return null;
	}

	@Test
	public void keepsTheVerticesWithinScopeOfTheFocus() {
		ChainModel model = new ChainModel();
		model.jumpTo("5");
		// With the scope the model starts with, focusing 5 keeps the ids two steps away on each
		// side.
		assertEquals(Arrays.asList("3", "4", "5", "6", "7"), ids(model));
		model.setScope(1);
		assertEquals(Arrays.asList("4", "5", "6"), ids(model));
		model.focus(vertex(model, "6"));
		assertEquals(Arrays.asList("5", "6", "7"), ids(model));
		assertEquals("6", model.getFocusedVertex().getUserDatum(ANetModel.LABEL_ID));
		for(Object v : model.getVertices()){
			Object fixed = ((Vertex) v).getUserDatum(ARFLayout.FIXED);
			// FIXED must be set on the focus and nowhere else, so the layout pins only the focused
			// vertex.
			assertEquals(v == model.getFocusedVertex(), fixed != null);
		}
	}

	@Test
	public void goingToAShownIdReusesItsVertex() {
		ChainModel model = new ChainModel();
		model.jumpTo("1");
		model.setScope(1);
		model.focus(vertex(model, "2"));
		Vertex shown = vertex(model, "1");
		model.jumpTo("1");
		// Jumping to an id that is already shown must reuse the same vertex object.
		assertSame(shown, model.getFocusedVertex());
		model.setScope(2);
		// The chain ends at 0, so scope 2 around 1 reaches only one id below it and two above.
		assertEquals(Arrays.asList("0", "1", "2", "3"), ids(model));
	}
}
