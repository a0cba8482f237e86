package top.zibin.luban;

/**
 * Stand-in for Luban's CompressionPredicate (Luban is not served by any registry here): apply,
 * whether the file at this path is to be compressed.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
