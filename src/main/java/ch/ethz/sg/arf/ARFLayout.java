package ch.ethz.sg.arf;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.utils.UserData;
import edu.uci.ics.jung.visualization.AbstractLayout;
import edu.uci.ics.jung.visualization.Coordinates;
import edu.uci.ics.jung.visualization.LayoutMutable;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Set;

/**
 * Force-directed layout of attractive and repulsive forces (ARF). Every vertex is pulled toward
 * every other vertex, with weight 1 along an edge and with the attraction weight where no edge
 * joins them, and pushed away from it by a force that falls with distance. The relaxer thread of
 * the viewer calls {@link #advancePositions()}; {@link #update()} places vertices new to the
 * graph and starts the iteration again.
 */
public class ARFLayout extends AbstractLayout implements LayoutMutable {

	/** vertices carrying this datum (the focus of an ANetModel) stay where they are */
	public static final String FIXED = "_ch.ethz.sg.jung.visualisation.FIXED";
	/** strength of the push; two vertices joined by an edge come to rest at its square root */
	private static final double REPULSION = 3600;
	/** the longest move of a vertex in one step */
	private static final double MAX_MOVE = 20;
	/** the iteration has settled once no vertex moves farther than this in a step */
	private static final double SETTLED = 0.5;

	private double attraction = 0.1;
	private volatile boolean settled = false;

	public ARFLayout(Graph g) {
		super(g);
	}

	/**
	 * @param attraction weight of the pull between two vertices that no edge joins
	 */
	public void setAttraction(double attraction) {
		this.attraction = attraction;
		settled = false;
	}

	public boolean isIncremental() {
		return true;
	}

	/**
	 * The viewer's relaxer thread ends for good once this answers true, so the layout never
	 * reports done: once settled, {@link #advancePositions()} does nothing until the next
	 * {@link #update()}.
	 */
	public boolean incrementsAreDone() {
		return false;
	}

	protected synchronized void initialize_local() {
		settled = false;
	}

	protected void initialize_local_vertex(Vertex v) {
	}

	/**
	 * Gives coordinates to the vertices new to the graph, beside a neighbour that has some or else
	 * at random, and starts the iteration again.
	 */
	public synchronized void update() {
		Dimension size = getCurrentSize();
		for (Vertex v : vertices()) {
			if (getCoordinates(v) != null) {
				continue;
			}
			Coordinates c = new Coordinates(Math.random() * size.width, Math.random() * size.height);
			for (Object n : v.getNeighbors()) {
				Coordinates placed = getCoordinates((Vertex) n);
				if (placed != null) {
					c.setLocation(placed.getX() + Math.random() * 20 - 10, placed.getY() + Math.random() * 20 - 10);
					break;
				}
			}
			v.addUserDatum(getBaseKey(), c, UserData.REMOVE);
		}
		settled = false;
	}

	/**
	 * One step of the force function. The graph may change on another thread meanwhile: the step
	 * works on a copy of the vertex set and skips vertices without coordinates or no longer in the
	 * graph. It holds the lock of {@link #update()}, so a step that ends settled cannot hide an
	 * update made during it.
	 */
	public synchronized void advancePositions() {
		if (settled) {
			return;
		}
		Collection excluded = (Collection) getGraph().getUserDatum(SGUserData.EXCLUDE);
		if (excluded == null) {
			excluded = Collections.EMPTY_SET;
		}
		List<Vertex> active = new ArrayList<Vertex>();
		for (Vertex v : vertices()) {
			if (v.getGraph() == getGraph() && getCoordinates(v) != null && !excluded.contains(v)) {
				active.add(v);
			}
		}
		double longest = 0;
		try {
			for (Vertex v : active) {
				if (isLocked(v) || v.getUserDatum(FIXED) != null) {
					continue;
				}
				longest = Math.max(longest, move(v, active));
			}
		} catch (ConcurrentModificationException e) {
			return; // the graph changed under this step; the next one sees it as it is
		}
		settled = longest < SETTLED;
	}

	/** moves v by the force on it and returns the distance moved */
	private double move(Vertex v, List<Vertex> active) {
		Coordinates c = getCoordinates(v);
		Set neighbors = v.getNeighbors();
		double fx = 0, fy = 0, weights = 0;
		for (Vertex u : active) {
			if (u == v) {
				continue;
			}
			Coordinates o = getCoordinates(u);
			double dx = o.getX() - c.getX(), dy = o.getY() - c.getY();
			double d2 = dx * dx + dy * dy;
			if (d2 < 1) {
				dx = Math.random() - 0.5;
				dy = Math.random() - 0.5;
				d2 = 1;
			}
			double w = neighbors.contains(u) ? 1 : attraction;
			fx += w * dx - REPULSION * dx / d2;
			fy += w * dy - REPULSION * dy / d2;
			weights += w;
		}
		Point2D target = (Point2D) v.getUserDatum(SGUserData.POSITION);
		if (target != null) {
			fx += target.getX() - c.getX();
			fy += target.getY() - c.getY();
			weights += 1;
		}
		if (weights == 0) {
			return 0;
		}
		double mx = fx / weights, my = fy / weights;
		double length = Math.sqrt(mx * mx + my * my);
		if (length > MAX_MOVE) {
			mx *= MAX_MOVE / length;
			my *= MAX_MOVE / length;
		}
		Dimension size = getCurrentSize();
		double x = c.getX(), y = c.getY();
		c.setX(Math.max(0, Math.min(size.width, x + mx)));
		c.setY(Math.max(0, Math.min(size.height, y + my)));
		return c.distance(x, y);
	}

	/** a copy of the graph's vertex set, taken again when the graph changes while it is copied */
	private List<Vertex> vertices() {
		while (true) {
			try {
				return new ArrayList<Vertex>(getGraph().getVertices());
			} catch (ConcurrentModificationException e) {
			}
		}
	}
}
