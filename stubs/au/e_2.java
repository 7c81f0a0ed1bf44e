// Stand-in for the colour picker library: the listener told of each colour the user taps.
package au;

public interface e_2 {
    void a(int selectedColor);
}
