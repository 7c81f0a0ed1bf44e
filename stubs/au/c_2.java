// Stand-in for the colour picker library: holds the kind of swatch it draws.
package au;

public class c_2 {
    public enum a_2 {
        CIRCLE
    }
}
