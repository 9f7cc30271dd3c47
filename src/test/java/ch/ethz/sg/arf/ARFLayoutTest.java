/*
 * Checks ARFLayout on small directed graphs. Each test adds vertices to one shared graph, sets up
 * the layout in a 600 by 600 area with initialize, runs advancePositions a fixed number of times,
 * and then compares copied positions.
 */
package ch.ethz.sg.arf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.DirectedSparseEdge;
import edu.uci.ics.jung.graph.impl.DirectedSparseGraph;
import edu.uci.ics.jung.graph.impl.DirectedSparseVertex;
import edu.uci.ics.jung.utils.UserData;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.Collections;

import org.junit.Test;

public class ARFLayoutTest {

	private DirectedSparseGraph graph = new DirectedSparseGraph();
	private ARFLayout layout = new ARFLayout(graph);

	private Vertex add() {
		return graph.addVertex(new DirectedSparseVertex());
	}

	private void run(int steps) {
		for(int i = 0; i < steps; i++){
			layout.advancePositions();
		}
	}

	private Point2D at(Vertex v) {
		// A copy, because the layout's steps move a vertex's coordinates in place and would also
		// change a point that is kept for later comparison.
		return (Point2D) layout.getLocation(v).clone();
	}

	@Test
	public void edgesPullCloserAndTheFixedVertexStays() {
		Vertex a = add(), b = add(), c = add(), d = add();
		graph.addEdge(new DirectedSparseEdge(a, b));
		graph.addEdge(new DirectedSparseEdge(d, c));
		// FIXED makes advancePositions skip a, so its point after 500 steps must equal the one
		// taken before.
		a.setUserDatum(ARFLayout.FIXED, Boolean.TRUE, UserData.CLONE);
		layout.setAttraction(0.1);
		layout.initialize(new Dimension(600, 600));
		Point2D fixed = at(a);
		run(500);
		assertEquals(fixed, at(a));
		// Pairs joined by an edge pull with weight 1 and come to rest about sqrt(3600) = 60 apart,
		// while unjoined pairs pull with only 0.1, so each joined pair should end up closer than
		// an unjoined one.
		assertTrue(at(a).distance(at(b)) < at(a).distance(at(c)));
		assertTrue(at(c).distance(at(d)) < at(b).distance(at(d)));
	}

	@Test
	public void updatePlacesANewVertexAndStartsAgain() {
		Vertex a = add(), b = add();
		graph.addEdge(new DirectedSparseEdge(a, b));
		layout.initialize(new Dimension(600, 600));
		// After 2000 steps the pair has settled, and advancePositions returns at once; update must
		// clear that state, or c would not move in the step below.
		run(2000);
		Vertex c = add();
		graph.addEdge(new DirectedSparseEdge(b, c));
		layout.update();
		Point2D placed = at(c);
		// c's neighbour b has coordinates, so update places c within 10 of b on each axis, at most
		// about 14.1 away.
		assertTrue(placed.distance(at(b)) < 20);
		run(1);
		assertNotEquals(placed, at(c));
	}

	@Test
	public void excludedVerticesStayOutAndPositionsPull() {
		Vertex v = add(), excluded = add();
		// Being listed under EXCLUDE keeps this vertex out of the active list, so it never moves.
		graph.setUserDatum(SGUserData.EXCLUDE, Collections.singleton(excluded), UserData.SHARED);
		v.setUserDatum(SGUserData.POSITION, new Point2D.Double(100, 100), UserData.SHARED);
		layout.initialize(new Dimension(600, 600));
		Point2D before = at(excluded);
		run(100);
		assertEquals(before, at(excluded));
		// v is the only active vertex, so the pull toward POSITION is its only force; each step
		// moves it the full offset, capped at 20, so it reaches (100, 100) well within 100 steps.
		assertTrue(at(v).distance(100, 100) < 1);
	}
}
