/*
 * Drives the browser's Swing panel the way a user would, by finding its components in the tree:
 * typing an id and clicking go, picking a vertex in the viewer, moving the scope slider and
 * pressing the zoom buttons. After each action the tests check the model's focus and ids, and
 * assertLaidOut checks that the viewer still uses an ARFLayout with a location for every vertex.
 * Each test assigns panel, and the After method stops the viewer found in it.
 */
package ch.ethz.sg.arf.netbrowser;

import static ch.ethz.sg.arf.netbrowser.ANetModelTest.ids;
import static ch.ethz.sg.arf.netbrowser.ANetModelTest.vertex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.ethz.sg.arf.ARFLayout;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.visualization.PluggableRenderer;
import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/** Runs the window's parts as the frame joins them; needs a display. */
public class NetworkBrowserTest {

	private NetworkBrowserPanel panel;

	@After
	public void stop() {
		// Stops the viewer so that its relaxer thread does not keep stepping the layout after the
		// test.
		viewer().stop();
	}

	/** the first component of the type (and with the text, for a button) below c */
	private <T extends Component> T find(Container c, Class<T> type, String text) {
		for(Component child : c.getComponents()){
			// Pass text only with a button type, since the text check casts the child to
			// AbstractButton.
			if(type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))){
				// The search is depth first in component order, and a matching child is returned
				// before its own children are searched.
				return type.cast(child);
			}
			if(child instanceof Container){
				T found = find((Container) child, type, text);
				if(found != null){
					return found;
				}
			}
		}
		// Null when nothing below c matches.
		return null;
	}

	private VisualizationViewer viewer() {
		return find(panel, VisualizationViewer.class, null);
	}

	private String focusId() {
		return (String) panel.getNetwork().getFocusedVertex().getUserDatum(ANetModel.ID_ID);
	}

	private void assertLaidOut() {
		assertTrue(viewer().getGraphLayout() instanceof ARFLayout);
		for(Object v : panel.getNetwork().getVertices()){
			assertNotNull(viewer().getGraphLayout().getLocation((Vertex) v));
		}
	}

	private NetworkBrowserPanel chainPanel() {
		panel = new NetworkBrowserPanel();
		// Loads the model by class name with the focus on 5; the ids 4 to 6 that the tests then
		// expect show a scope of 1.
		panel.resetNetworkModel(ChainModel.class.getName(), "5");
		return panel;
	}

	@Test
	public void startsOnTheExampleModel() {
		NetworkBrowserFrame frame = new NetworkBrowserFrame();
		panel = find(frame.getContentPane(), NetworkBrowserPanel.class, null);
		ANetModel network = panel.getNetwork();
		assertTrue(network instanceof NetModelExample);
		assertEquals("1", focusId());
		assertEquals(1, network.getScope());
		// At scope 1 the model holds the focus and its neighbours and nothing else.
		assertEquals(network.getFocusedVertex().numNeighbors() + 1, network.numVertices());
		PluggableRenderer renderer = (PluggableRenderer) viewer().getRenderer();
		assertEquals("1", renderer.getVertexStringer().getLabel(network.getFocusedVertex()));
		assertLaidOut();
	}

	@Test
	public void setNetworkLoadsAModelClassOrKeepsTheExample() {
		NetworkBrowserFrame frame = new NetworkBrowserFrame();
		panel = find(frame.getContentPane(), NetworkBrowserPanel.class, null);
		ANetModel example = panel.getNetwork();
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures System.err to read the failure message; the finally block restores it even if
		// setNetwork throws.
		System.setErr(new PrintStream(printed));
		try {
			frame.setNetwork("no.such.Model", "1");
		} finally {
			System.setErr(err);
		}
		assertTrue(printed.toString().contains("Loading of no.such.Model failed!"));
		// A failed load keeps the example model and leaves the title unchanged.
		assertSame(example, panel.getNetwork());
		assertEquals(NetModelExample.class.getName(), frame.getTitle());
		frame.setNetwork(ChainModel.class.getName(), "3");
		assertEquals(ChainModel.class.getName(), frame.getTitle());
		assertEquals("3", focusId());
	}

	@Test
	public void embeddedPanelShowsTheModelItIsGiven() {
		chainPanel();
		assertTrue(panel.getNetwork() instanceof ChainModel);
		assertEquals(Arrays.asList("4", "5", "6"), ids(panel.getNetwork()));
		assertLaidOut();
	}

	@Test
	public void goFocusesTheTypedId() {
		chainPanel();
		find(panel, JTextField.class, null).setText("8");
		// Clicking go reads the text field and refocuses on 8, which leaves 7 to 9 at scope 1.
		find(panel, AbstractButton.class, "go").doClick();
		assertEquals("8", focusId());
		assertEquals(Arrays.asList("7", "8", "9"), ids(panel.getNetwork()));
		assertLaidOut();
	}

	@Test
	public void pickingAVertexFocusesIt() {
		chainPanel();
		Vertex picked = vertex(panel.getNetwork(), "6");
		// Picking in the viewer must focus the vertex and also write its id into the text field.
		viewer().getPickedState().pick(picked, true);
		assertSame(picked, panel.getNetwork().getFocusedVertex());
		assertEquals("6", find(panel, JTextField.class, null).getText());
		assertEquals(Arrays.asList("5", "6", "7"), ids(panel.getNetwork()));
		assertLaidOut();
	}

	@Test
	public void theSliderSetsTheScope() {
		chainPanel();
		// The slider value becomes the scope, so scope 3 around 5 gives ids 2 to 8.
		find(panel, JSlider.class, null).setValue(3);
		assertEquals(3, panel.getNetwork().getScope());
		assertEquals(Arrays.asList("2", "3", "4", "5", "6", "7", "8"), ids(panel.getNetwork()));
		assertLaidOut();
	}

	@Test
	public void zoomButtonsScaleTheView() {
		chainPanel();
		VisualizationViewer viewer = viewer();
		// The zoom may act on either the view or the layout transformer, so the overall scale is
		// the product of both.
		double scale = viewer.getViewTransformer().getScale() * viewer.getLayoutTransformer().getScale();
		find(panel, AbstractButton.class, "+").doClick();
		double in = viewer.getViewTransformer().getScale() * viewer.getLayoutTransformer().getScale();
		// Each press of + scales by 1.1, which is checked to within 1e-3.
		assertEquals(scale * 1.1, in, 1e-3);
		find(panel, AbstractButton.class, "-").doClick();
		double out = viewer.getViewTransformer().getScale() * viewer.getLayoutTransformer().getScale();
		// For -, only the direction of the change is checked, not the factor.
		assertTrue(out < in);
	}
}
