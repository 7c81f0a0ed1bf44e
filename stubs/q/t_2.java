// Stand-in for the sticker library's log tag holder.
package q;

public class t_2 {
    public static final String a = "StickerView";
}
