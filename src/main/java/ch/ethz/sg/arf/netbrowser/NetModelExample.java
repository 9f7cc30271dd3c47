/*
 * Serves a random directed test network to ANetModel. The constructor builds a hidden 200-vertex
 * graph and indexes each vertex by a numeric string label. Both edge queries look a label up and
 * return the labels of its in- or out-neighbours, which the model then uses as vertex ids.
 */
package ch.ethz.sg.arf.netbrowser;

import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.DirectedSparseEdge;
import edu.uci.ics.jung.graph.impl.DirectedSparseGraph;
import edu.uci.ics.jung.graph.impl.DirectedSparseVertex;
import edu.uci.ics.jung.utils.UserData;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Random;
import java.util.Set;

/**
 * NetModel based on testing graph
 */
public class NetModelExample extends ANetModel {
	
	protected DirectedSparseGraph graph = new DirectedSparseGraph();
	protected Hashtable<String, Vertex> vertexTable = new Hashtable<String, Vertex>();
	
	public NetModelExample() {
		
		Vertex[] verteces = new Vertex[200];
		for (int i=0; i < verteces.length; i++) {
			verteces[i] = graph.addVertex(new DirectedSparseVertex());
		}
		Random rnd = new Random();
		// Two passes of 200 accepted edges give 400 edges. i advances only when an edge is added,
		// so self-loops and pairs that are already joined are simply redrawn. No seed is set, so
		// each instance differs.
		for (int c=0; c<2; c++) {
			for (int i = 0; i < verteces.length;) {
				int index1 = rnd.nextInt(verteces.length);
				int index2 = rnd.nextInt(verteces.length);
				if (verteces[index2].findEdge(verteces[index1])!=null) continue;
				if (index1 == index2) continue;
				graph.addEdge(new DirectedSparseEdge(verteces[index2], verteces[index1]));
				i++;
			}
		}
		
		Set<Vertex> vertices = graph.getVertices();
		int c=0;
		for (Vertex vertex : vertices) {
			// Labels run "0" to "199" in the vertex set's iteration order.
			String label = "" + c++;
			vertex.setUserDatum("label",label, UserData.CLONE);
			vertexTable.put(label, vertex);
		}		
	}
	
	protected Set<String> getInEdges(String label){
		Vertex vertex = vertexTable.get(label);
		Set<String> edgeNodeIds = new HashSet<String>();
		// An unknown label yields an empty set, so the model adds no edges for it.
		if(vertex != null){
			Set<Edge> edges = vertex.getInEdges();
			for(Edge edge : edges){
				edgeNodeIds.add((String)edge.getOpposite(vertex).getUserDatum("label"));
			}
			return edgeNodeIds;
		}else{
			return edgeNodeIds;
		}
	}

	protected Set<String> getOutEdges(String label) {
		Vertex vertex = vertexTable.get(label);
		Set<String> edgeNodeIds = new HashSet<String>();
		if(vertex != null){
			Set<Edge> edges = vertex.getOutEdges();
			for(Edge edge : edges){
				edgeNodeIds.add((String)edge.getOpposite(vertex).getUserDatum("label"));
			}
			return edgeNodeIds;
		}else{
			return edgeNodeIds;
		}
	}
}
