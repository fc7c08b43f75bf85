// Stand-in for the app's backend: a failed answer (non-zero status, reason in desc).
package server;

public class Failure extends Exception {
    /** Status of most failures. */
    public static final int FAILED = 1;
    /** Status when the sessionId is not a live session. */
    public static final int NO_SESSION = 2;

    public final int status;

    public Failure(String desc) {
        this(FAILED, desc);
    }

    public Failure(int status, String desc) {
        super(desc);
        this.status = status;
    }
}
