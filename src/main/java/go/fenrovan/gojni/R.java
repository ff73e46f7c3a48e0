package go.fenrovan.gojni;

public final class R {
  private R() {
  } // uninstantiable.
}
