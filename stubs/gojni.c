/* Stand-in for the Go tunnel core behind tun2socks.Tun2socks (libgojni): it keeps the packet flow
 * and the VPN service it was given and whether it runs, and takes the packets it is handed.
 * No network engine: it moves no traffic. Built with gcc by build/android.sh. */
#include <jni.h>

static jobject packet_flow;
static jobject vpn_service;
static int running;
static long packets_in;

static void release(JNIEnv *env) {
    if (packet_flow) (*env)->DeleteGlobalRef(env, packet_flow);
    if (vpn_service) (*env)->DeleteGlobalRef(env, vpn_service);
    packet_flow = vpn_service = NULL;
    running = 0;
}

JNIEXPORT void JNICALL Java_tun2socks_Tun2socks__1init(JNIEnv *env, jclass cls) {
    release(env);
}

JNIEXPORT void JNICALL Java_tun2socks_Tun2socks_startV2Ray(JNIEnv *env, jclass cls, jobject flow,
        jobject service, jstring dns, jint mtu, jstring domain_name, jstring code) {
    release(env);
    packet_flow = (*env)->NewGlobalRef(env, flow);
    vpn_service = (*env)->NewGlobalRef(env, service);
    packets_in = 0;
    running = 1;
}

JNIEXPORT void JNICALL Java_tun2socks_Tun2socks_stopV2Ray(JNIEnv *env, jclass cls) {
    release(env);
}

JNIEXPORT void JNICALL Java_tun2socks_Tun2socks_inputPacket(JNIEnv *env, jclass cls, jbyteArray packet) {
    if (running) packets_in++;
}
