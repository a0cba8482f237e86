package a.a.a;

/**
 * Stand-in for Luban's CompressionPredicate (minified a.a.a.b; Luban is not served by any
 * registry here): a = apply, whether the file at this path is to be compressed.
 */
public interface b {
    boolean a(String path);
}
