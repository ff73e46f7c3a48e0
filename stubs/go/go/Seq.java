// Stand-in for the Java runtime part of the Go mobile binding that tun2socks.Tun2socks imports.
// touch() loads the stand-in core, libgojni (stubs/gojni.c); the reference calls keep the Java
// objects that the core holds, by the core's reference number.
package go;

import java.util.HashMap;
import java.util.Map;

public class Seq {
    private static final Map<Integer, Proxy> goRefs = new HashMap<>();

    static {
        System.loadLibrary("gojni");
    }

    public interface Proxy {
        int incRefnum();
    }

    public static void touch() {
    }

    public static synchronized void trackGoRef(int refnum, Proxy proxy) {
        goRefs.put(refnum, proxy);
    }

    public static synchronized void incGoRef(int refnum, Proxy proxy) {
        goRefs.put(refnum, proxy);
    }
}
