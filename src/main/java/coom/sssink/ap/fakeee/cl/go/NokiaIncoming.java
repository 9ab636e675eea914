package coom.sssink.ap.fakeee.cl.go;

/**
 * Incoming-call screen for the "instagram" call style; it rings, shows and answers as incomingCall does.
 */
public class NokiaIncoming extends incomingCall {
}
