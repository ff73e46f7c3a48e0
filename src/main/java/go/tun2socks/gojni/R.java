package go.tun2socks.gojni;

public final class R {
  private R() {
  } // uninstantiable.
}
