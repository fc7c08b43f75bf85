// Stand-in for the app's backend: one endpoint of the server stand-in.
package server;

/** One path under /snsbang/; answers with a Reply or throws a Failure. */
public interface Api {
    Reply handle(Request r) throws Failure;
}
