package ch.ethz.sg.arf.netbrowser;

import ch.ethz.sg.arf.ARFLayout;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.DirectedSparseEdge;
import edu.uci.ics.jung.graph.impl.DirectedSparseGraph;
import edu.uci.ics.jung.graph.impl.DirectedSparseVertex;
import edu.uci.ics.jung.utils.UserData;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Abstract network model class; to be subclassed and implemented.
 * <ul>
 * <li>Method {@link ANetModel#getOutEdges} upon executing expand() will insure your edge connectivity
 * for each Vertex, composed from the IDs of referenced Vertices<BR>
 * 		<i>Example</i>: A protein with ID "P1" has {@code getOutEdges("P1")} = "P4", "P11", "P3" to other proteins with ID property originally equal to  "P4", "P11", "P3"</li>
 * </ul>
 * Optionally:
 * <ul>
 * <li>Node property {@link ANetModel#ID_ID} (a {@link String}) must be a String with a value unique for a node in the network, i.e. ID uniquely identifying a node in a network.</li>
 * <li>Node property {@link ANetModel#LABEL_ID} (a {@link String}) sets the labels displayed on nodes</li>
 * </ul>
 */
public abstract class ANetModel extends DirectedSparseGraph {
	
	/**
	 * Set on every vertex reached by the latest bfsExpand. sweep deletes every vertex that lacks
	 * it.
	 */
	private static final String MARK_ID = "__mark";
	
	public static final String ID_ID = "__id";
	public static final String LABEL_ID = "__label";
	
	/**
	 * Hop limit for bfsExpand. With 2, the focus and its direct neighbours are expanded, and
	 * vertices two hops away are kept but not expanded.
	 */
	private int scope = 2;
	/**
	 * Maps ID_ID values to the vertices currently in this graph, so expand reuses an existing
	 * vertex instead of creating a second one for the same id.
	 */
	private Hashtable<String, Vertex> vertexTable = new Hashtable<String, Vertex>();
	private Vertex focusedVertex = null;
	
	/**
	 * layout focus first on this vertex, then expand() it and sweep()
	 * 
	 * @param v Vertex on which layout should be focused
	 */
	public void focus(Vertex v) {
		this.focusedVertex  = v;
		// Clears the marks and FIXED flags of the previous focus first. Otherwise old vertices
		// would survive the sweep and stay pinned. v must not be null, because setUserDatum on it
		// then throws NullPointerException.
		deMark();
		v.setUserDatum(ARFLayout.FIXED, new Boolean(true), UserData.CLONE);
		bfsExpand(v, 0);
		sweep();
	}
	
	/**
	 * convenience method: tries to jump to a node defined by
	 * {@link ANetModel#ID_ID} property
	 * 
	 * @param id {@link ANetModel#ID_ID} property for a node which should be focused
	 */
	public void jumpTo(String id) {
		// Reuses the vertex shown for id, and creates one only when there is none.
		Vertex v = vertexTable.get(id);
		if(v == null){
			v = createVertex(id);
		}
		focus(v);
	}
	
	
	private void deMark() {
		Set<Vertex> vertices = this.getVertices();
		for(Vertex vertex: vertices){
			vertex.removeUserDatum(MARK_ID);
			vertex.removeUserDatum(ARFLayout.FIXED);
		}
	}
	
	/**
	 * expand a vertex: add the incoming and outgoing edges if not already existing
	 * @param v Vertex to be expanded
	 */
	protected void expand(Vertex v) {
		// The subclass is queried with the ID_ID value, not with LABEL_ID.
		String id = (String) v.getUserDatum(ID_ID);

		Set<String> neighborIds = this.getInEdges(id);
		for(String neighborId : neighborIds){
			Vertex neighbor = vertexTable.get(neighborId);
			if(neighbor == null){
				neighbor = createVertex(neighborId);
			}
			// An edge is added only when none exists in that direction, so expanding a vertex
			// twice adds no duplicate edges.
			if(neighbor.findEdge(v) == null){
				this.addEdge(new DirectedSparseEdge(neighbor, v));
			}
		}
		
		neighborIds = this.getOutEdges(id);
		for(String neighborId : neighborIds){
			Vertex neighbor = vertexTable.get(neighborId);
			if(neighbor == null){
				neighbor = createVertex(neighborId);
			}
			if(v.findEdge(neighbor) == null){
				this.addEdge(new DirectedSparseEdge(v, neighbor));
			}
		}
		
	}
	
	/**
	 * To be implemented by deriving classes. Must returns a set of Vertex properties
	 * {@link ANetModel#ID_ID} values associated with {@link Vertex directed edges} incoming into the
	 * 'vertex' differing from 'vertex'. The set must be 'directed': the edges must start at a node that is
	 * not the currently reported one and go to the currently reported one. All vertices reported by
	 * invocations of this method must have the property {@link ANetModel#ID_ID}.
	 * <i>Example</i>: {@code getInEdges("PT1") = {"PT3","PT4"}} should result in edges
	 * <ul>
	 *   <li>PT3 -> PT1</li>
	 *   <li>PT4 -> PT1</li>
	 * </ul>
	 * 
	 * @param id {@link ANetModel#ID_ID} value of the {@link Vertex} whose incoming {@link Vertex edge}
	 * 				neighbours should be reported
	 * @return A set of <code>String</code> {@link ANetModel#ID_ID} properties associated with the vertices
	 * 			referenced by adjacent incoming edges
	 * 			
	 */
	protected abstract Set<String> getInEdges(String id);


	/**
	 * To be implemented by deriving classes. Must returns a set of Vertex propertyies
	 * {@link ANetModel#ID_ID} values associated with {@link Vertex directed edges} outgoing into the
	 * 'vertex' differing from 'vertex'. The set must be 'directed': the edges must start at a node that is
	 * currently reported one and go to some other node having {@link ANetModel#ID_ID} being reported.
	 * All vertices reported by invocations of this method must have the property {@link ANetModel#ID_ID}.
	 * <i>Example</i>: {@code getOutEdges("PT1") = {"PT3","PT4"}} should result in edges
	 * <ul>
	 *   <li>PT1 -> PT3</li>
	 *   <li>PT1 -> PT4</li>
	 * </ul>
	 * 
	 * @param id {@link ANetModel#ID_ID} value of the {@link Vertex} whose outgoing {@link Vertex edge}
	 * 				neighbours should be reported
	 * @return A set of <code>String</code> {@link ANetModel#ID_ID} properties associated with the vertices
	 * 			referenced by adjacent outgoing edges
	 * 			
	 */
	protected abstract Set<String> getOutEdges(String id);

	/**
	 * to be called by the implementation if no vertex for a certain node id exists yet
	 * @param id id of new node
	 * @return the new vertex
	 */
	protected Vertex createVertex(String id) {
		// The id and the displayed label both start as id. A later put with the same id replaces
		// the table entry.
		Vertex v = addVertex(new DirectedSparseVertex());
		v.setUserDatum(ID_ID, id, UserData.CLONE);
		v.setUserDatum(LABEL_ID, id, UserData.CLONE);
		vertexTable.put(id, v);
		return v;
	}
	
	private void sweep() {
		Set<Vertex> vertices = getVertices();
		Set<Vertex> rVertices = new HashSet<Vertex>();
		// Removal happens in a second loop so the vertex set is not changed while it is iterated.
		for(Vertex vertex: vertices){
			if(!isMarked(vertex)){
				rVertices.add(vertex);
			}
		}
		for(Vertex vertex: rVertices){
			removeVertex(vertex);
			// Dropping the table entry makes a later expand create a fresh vertex for this id.
			vertexTable.remove(vertex.getUserDatum(ID_ID));
		}
	}

	private boolean isMarked(Vertex v) {
		if(v.getUserDatum(MARK_ID) != null){
			return true;
		}
		return false;
	}
	
	/**
	 * Marks first, so vertices at the scope limit are kept by sweep even though they are not
	 * expanded. There is no visited check: a vertex reached on several paths below the limit is
	 * expanded again, and expand tolerates this.
	 */
	private void bfsExpand(Vertex v, int level) {
		mark(v);
		if(level >= scope){
			return;
		}
		expand(v);
		Set<Vertex> neighbors = v.getNeighbors();
		for(Vertex vertex: neighbors){
			bfsExpand(vertex, level + 1);
		}
	}
	
	private void mark(Vertex v) {
		// With REMOVE, the mark is not carried over to copies of the vertex.
		v.setUserDatum(MARK_ID, new Boolean(true), UserData.REMOVE);
	}
	
	/**
	 * returns the current scope of presented linked nodes when expanding
	 * a node
	 * 
	 * @return scope size
	 */
	public int getScope() {
		return scope;
	}
	
	/**
	 * set the new scope radius, expanded nodes get pruned accordingly
	 * @param i scope size
	 */
	public void setScope(int i) {
		// Refocuses on the current vertex to prune or grow the view. focusedVertex must already
		// have been set by focus or jumpTo.
		scope = i;
		this.focus(this.focusedVertex);
	}
	
	/**
	 * returns focused vertex
	 * @return focused vertex
	 */
	public Vertex getFocusedVertex() {
		return focusedVertex;
	}
	
}
