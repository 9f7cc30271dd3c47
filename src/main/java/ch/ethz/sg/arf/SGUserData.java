package ch.ethz.sg.arf;

/**
 * this class defines constants for the user data keys used in the ARF applet. The
 * keys for the user data in Vertex and Edge seem to have the same name space. Therefore
 * it is useful to keep track of the used keys here.
 */
public class SGUserData {

    /** the key used with the vertex's temporary id */
    public static final String IDTEMP = "_idtemp";
    /** the key used with the vertex's id */
    public static final String ID = "__id";
    /** the key used with the vertex's associated label */
    public static final String LABEL = "__G_label";
    /** the key used with the vertex's associated fill color */
    public static final String FILLCOLOR = "__G_fillcolor";
    /** color of the vertex */
    public static final String COLOR = "__G_color";
    /** the key used with the associated weight */
    public static final String WEIGHT = "_weight";
    /** the value saved with this key corresonds to the vertex's radius */
    public static final String RADIUS = "__G_radius";
    /** used for simulating 3D: vertex has shadow under it */
    public static final String SHADOWED = "__G_shadowed";
    /** the key used with the associated width */
    public static final String WIDTH = "__G_width";
    
    /** this key can contain nodes to exclude from the layout */
    public static final String EXCLUDE = "__exclude";
    /** this key can contain a position to be approached by the force function */
	public static final String POSITION = "__position";
}
