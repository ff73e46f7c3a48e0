/*
 * Passed to Tun2socks.startV2Ray; protect takes a file descriptor, returns boolean.
 */
package tun2socks;

public interface VpnService {
  boolean protect(long fd);
}
