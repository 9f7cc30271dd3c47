package ch.ethz.sg.arf.netbrowser;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class NetworkBrowserFrame extends JFrame {

	private JPanel jContentPane = null;
	private NetworkBrowserPanel networkBrowserPanel = null;

	/**
	 * Created once, on first call.
	 */
	private NetworkBrowserPanel getNetworkBrowserPanel() {
		if(networkBrowserPanel == null){
			networkBrowserPanel = new NetworkBrowserPanel();
		}
		return networkBrowserPanel;
	}

	/**
	 * Exactly two arguments select a model class and a start id. Otherwise the panel's built-in
	 * example model stays.
	 */
	public static void main(String[] args) {
		NetworkBrowserFrame frame = new NetworkBrowserFrame();
		if(args.length == 2) {
			frame.setNetwork(args[0], args[1]);
		}
		frame.setVisible(true);
	}

	/**
	 * @param className network model class implementation, subclass of <code>ANetModel</code>
	 * @param startId Id of the vertex on which initial focus should be put
	 */
	public void setNetwork(String className, String startId) {
		// The field is set by this point because the constructor already built the panel through
		// getJContentPane. The title then shows the loaded model class.
		networkBrowserPanel.resetNetworkModel(className, startId);
		this.setTitle(networkBrowserPanel.getNetwork().getClass().getName());
	}

	/**
	 * 
	 * This is the default constructor
	 */
	public NetworkBrowserFrame() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(720, 720);
		this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		this.setContentPane(getJContentPane());
		this.setTitle("Network Browser");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if(jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getNetworkBrowserPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

}
