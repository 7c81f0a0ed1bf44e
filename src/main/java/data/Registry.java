package data;

/**
 * StartActivity makes one of these before it reads a promoted-apps response; it holds nothing.
 */
public class Registry {
}
