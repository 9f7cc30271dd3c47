/*
 * Swing panel that shows an ANetModel through a JUNG viewer driven by an ARFLayout, with zoom,
 * scope and location controls beneath it. resetNetworkModel loads a model class by name, focuses
 * it on a start id and installs a fresh layout in the viewer. After that, each handler calls into
 * the model (focus, jumpTo or setScope) and then layout.update(). Picking a vertex or entering an
 * id refocuses the model and writes the focused id into the text field. Moving the slider
 * re-expands the view around the current focus.
 */
package ch.ethz.sg.arf.netbrowser;

import ch.ethz.sg.arf.ARFLayout;

import edu.uci.ics.jung.graph.ArchetypeVertex;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.decorators.VertexStringer;
import edu.uci.ics.jung.visualization.PluggableRenderer;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.CrossoverScalingControl;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ScalingControl;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;

/**
 * JPanel embedding the ARF {@link ARFLayout function} and the {@link VisualizationViewer}
 *
 */
public class NetworkBrowserPanel extends JPanel implements ItemListener {
	
	DefaultModalGraphMouse gm = new DefaultModalGraphMouse();
	private ANetModel network = null;
	private ARFLayout layout = null;
	private PluggableRenderer renderer = new PluggableRenderer();
	private VisualizationViewer visualizationViewer = null;
	private JScrollPane jScrollPane = null;
	private JPanel controlPanel = null;
	private JPanel scopePanel = null;
	private JSlider scopeSlider = null;
	private JPanel gotoPanel = null;
	private JTextField gotoTextField = null;
	private JButton gotoButton = null;
	private JPanel zoomPanel = null;
	private final ScalingControl scaler = new CrossoverScalingControl();
	private JButton zoomInButton = null;
	private JButton zoomOutButton = null;
	
	/**
	 * public constructor
	 */
	public NetworkBrowserPanel() {
		// Must run before initialize(): it creates the slider, and it creates the viewer once
		// layout is already set. The lazy getters in initialize() then reuse those instances
		// instead of building a viewer while layout is still null.
		resetNetworkModel("ch.ethz.sg.arf.netbrowser.NetModelExample", "1");
		initialize();
	  	// draw the node label
    	renderer.setVertexStringer(new VertexStringer() {
			// Nodes display their LABEL_ID value, which createVertex sets to the same string as
			// the id.
			public String getLabel(ArchetypeVertex v) {
				return (String) v.getUserDatum(ANetModel.LABEL_ID);
		}});
    	visualizationViewer.getPickedState().addItemListener(this);
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		this.setSize(1024, 200);
		this.add(getControlPanel(), BorderLayout.SOUTH);
		this.add(getJScrollPane(), BorderLayout.CENTER);
	}

	/**
	 * This method initializes visualizationViewer	
	 * 	
	 * @return edu.uci.ics.jung.visualization.VisualizationViewer	
	 */
	private VisualizationViewer getVisualizationViewer() {
		if (visualizationViewer == null) {
			visualizationViewer = new VisualizationViewer(layout, renderer);
		}
		return visualizationViewer;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return	javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if(jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getVisualizationViewer());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes controlPanel	
	 * 	
	 * @return	javax.swing.JPanel	
	 */
	private JPanel getControlPanel() {
		if(controlPanel == null) {
			controlPanel = new JPanel();
			controlPanel.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
			controlPanel.add(getZoomPanel(), null);
			controlPanel.add(getScopePanel(), null);
			controlPanel.add(getGotoPanel(), null);
		}
		return controlPanel;
	}

	

	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e) {
		// Only selections act. Deselections are ignored, and items that are not vertices fall
		// through.
		if(e.getID() != ItemEvent.ITEM_STATE_CHANGED){
			return;
		}
		if(e.getStateChange() != ItemEvent.SELECTED){
			return;
		}
		if(e.getItem() instanceof Vertex){
			Vertex vertex = (Vertex) e.getItem();
			gotoNode(vertex);
			return;
		}
	}
	
	private void gotoNode(Vertex vertex) {
		// The model is refocused first, so its expansion and sweep have settled the vertex set
		// before focus(Vertex) updates the layout.
		network.focus(vertex);
		focus(vertex);
	}

	private void focus(Vertex vertex) {
		// Reads ID_ID rather than the label, so the text field holds a value that jumpTo can look
		// up again.
		String id = vertex.getUserDatum(ANetModel.ID_ID).toString();
		gotoTextField.setText(id);
		// re-init layout
		layout.update();
	}

	private void gotoNode(String id) {
		network.jumpTo(id);
		// jumpTo may create the vertex for id, so the focus is read back from the model.
		focus(network.getFocusedVertex());
	}


	/**
	 * This method initializes scopePanel	
	 * 	
	 * @return	javax.swing.JPanel	
	 */
	private JPanel getScopePanel() {
		if(scopePanel == null) {
			scopePanel = new JPanel();
			scopePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "scope", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null));
			scopePanel.add(getScopeSlider(), null);
		}
		return scopePanel;
	}

	/**
	 * This method initializes scopeSlider	
	 * 	
	 * @return	javax.swing.JSlider	
	 */
	private JSlider getScopeSlider() {
		if(scopeSlider == null) {
			scopeSlider = new JSlider();
			scopeSlider.setMajorTickSpacing(1);
			// The minimum and the value are set while the default maximum still allows them,
			// giving a range of 1 to 4 that starts at 1. The value is set before the listener
			// exists, so no change event fires here.
			scopeSlider.setMinimum(1);
			scopeSlider.setMinorTickSpacing(1);
			scopeSlider.setPaintTicks(true);
			scopeSlider.setValue(1);
			scopeSlider.setSnapToTicks(true);
			scopeSlider.setMaximum(4);
			scopeSlider.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					// setScope refocuses the current vertex at the new depth and sweeps the rest.
					// For example, moving to 1 keeps only the focus and its direct neighbours.
					network.setScope(scopeSlider.getValue());
					layout.update();
				}
			});
		}
		return scopeSlider;
	}

	/**
	 * This method initializes gotoPanel	
	 * 	
	 * @return	javax.swing.JPanel	
	 */
	private JPanel getGotoPanel() {
		if(gotoPanel == null) {
			gotoPanel = new JPanel();
			gotoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "location", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null));
			gotoPanel.add(getGotoTextField(), null);
			gotoPanel.add(getGoButton(), null);
		}
		return gotoPanel;
	}

	/**
	 * This method initializes gotoTextField	
	 * 	
	 * @return	javax.swing.JTextField	
	 */
	private JTextField getGotoTextField() {
		if(gotoTextField == null) {
			gotoTextField = new JTextField();
			gotoTextField.setColumns(16);
		}
		return gotoTextField;
	}

	/**
	 * This method initializes gotoButton	
	 * 	
	 * @return	javax.swing.JButton	
	 */
	private JButton getGoButton() {
		if(gotoButton == null) {
			gotoButton = new JButton();
			gotoButton.setText("go");
			gotoButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					// The typed text reaches jumpTo unchanged, so an id that is not yet shown gets
					// a new vertex.
					gotoNode(gotoTextField.getText());
				}
			});
		}
		return gotoButton;
	}

	/**
	 * This method initializes zoomPanel	
	 * 	
	 * @return	javax.swing.JPanel	
	 */
	private JPanel getZoomPanel() {
		if(zoomPanel == null) {
			zoomPanel = new JPanel();
			zoomPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "zoom", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), new java.awt.Color(51, 51, 51)));
			zoomPanel.add(getZoomOutButton(), null);
			zoomPanel.add(getZoomInButton(), null);
		}
		return zoomPanel;
	}

	/**
	 * This method initializes zoomInButton	
	 * 	
	 * @return	javax.swing.JButton	
	 */
	private JButton getZoomInButton() {
		if(zoomInButton == null) {
			zoomInButton = new JButton();
			zoomInButton.setText("+");
			zoomInButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Scales by 1.1 about the viewer's centre. Zoom out uses 0.9, so one press of
					// each leaves 0.99 of the scale, not 1.
					scaler.scale(visualizationViewer, 1.1f, visualizationViewer.getCenter());
				}
			});
		}
		return zoomInButton;
	}

	/**
	 * This method initializes zoomOutButton	
	 * 	
	 * @return	javax.swing.JButton	
	 */
	private JButton getZoomOutButton() {
		if(zoomOutButton == null) {
			zoomOutButton = new JButton();
			zoomOutButton.setText("-");
			zoomOutButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					scaler.scale(visualizationViewer, 0.9f, visualizationViewer.getCenter());
				}
			});
		}
		return zoomOutButton;
	}

	/**
	 * @param className class defining the network; must extend <code>ANetModel</code>
	 * @param startId id of the initial focused vertex
	 */
	public void resetNetworkModel(String className, String startId) {
		try {
			// The class needs a public no-argument constructor. A missing class, a failing
			// constructor, or a class that is not an ANetModel all end in the catch below.
			Class claz = Class.forName(className);
			network = (ANetModel) claz.newInstance();
			// Must precede setScope, which refocuses the stored focused vertex; that vertex stays
			// null until jumpTo sets it.
			network.jumpTo(startId);
			layout = new ARFLayout(network);
			
			layout.setAttraction(0.1);
			// Applies the slider's value, which is 1 at start and replaces the model's default of
			// 2, and re-expands around the start vertex.
			network.setScope(getScopeSlider().getValue());
			// On the first call this creates the viewer with the new layout; on later calls the
			// same viewer receives it through setGraphLayout.
			getVisualizationViewer().stop();
			getVisualizationViewer().setGraphLayout(layout);
			getVisualizationViewer().restart();
			
		} catch (Exception e) {
			// Failures are only printed. Fields assigned before the failure keep their new values.
			System.err.println("Loading of " + className + " failed!");
			e.printStackTrace();
		} 
		
	}

	public ANetModel getNetwork() {
		return network;
	}

}
