package a.a.a;

import java.io.File;

/**
 * Stand-in for Luban's OnCompressListener (minified a.a.a.f): a() = onStart,
 * a(File) = onSuccess, a(Throwable) = onError.
 */
public interface f {
    void a();

    void a(File file);

    void a(Throwable e);
}
