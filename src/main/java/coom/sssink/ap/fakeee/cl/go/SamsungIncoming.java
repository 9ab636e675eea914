package coom.sssink.ap.fakeee.cl.go;

/**
 * Incoming-call screen for the "github" call style; it rings, shows and answers as incomingCall does.
 */
public class SamsungIncoming extends incomingCall {
}
