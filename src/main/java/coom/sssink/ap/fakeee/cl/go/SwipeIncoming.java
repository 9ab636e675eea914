package coom.sssink.ap.fakeee.cl.go;

/**
 * Incoming-call screen for the "facebook" call style; it rings, shows and answers as incomingCall does.
 */
public class SwipeIncoming extends incomingCall {
}
